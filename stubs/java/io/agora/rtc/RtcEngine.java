// Stand-in for Agora RTC 3.x's RtcEngine (io.agora.rtc:full-sdk), not the real library, which no registry
// serves. The real engine sends and receives audio and video through Agora's cloud; that is a media engine
// and its service, not rebuilt here. No media flows and no other user is ever seen: the engine keeps the
// state the app sets (channel, preview) and answers through the IRtcEngineEventHandler given to
// create, on the main thread, as the real engine reports its own actions: onJoinChannelSuccess after
// joinChannel, onLeaveChannel after leaveChannel, and onFirstLocalVideoFrame once video is enabled and
// the local preview runs in a canvas.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.Random;

public class RtcEngine {
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final IRtcEngineEventHandler handler;
    private String channel;
    private long joinTime;
    private boolean videoEnabled;
    private VideoCanvas localCanvas;
    private long previewTime = -1;
    private boolean firstLocalFrameSent;
    private VideoEncoderConfiguration.VideoDimensions dimensions =
            new VideoEncoderConfiguration.VideoDimensions(640, 360);

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler)
            throws Exception {
        return new RtcEngine(handler);
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public RtcChannel createRtcChannel(String channelId) {
        return new RtcChannel(this, channelId);
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setClientRole(int role) {
        if (role != Constants.CLIENT_ROLE_BROADCASTER && role != Constants.CLIENT_ROLE_AUDIENCE) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        return 0;
    }

    public synchronized int joinChannel(String token, final String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        if (channel != null) {
            return -Constants.ERR_JOIN_CHANNEL_REJECTED;
        }
        channel = channelName;
        joinTime = SystemClock.elapsedRealtime();
        // Uid 0 asks the engine to pick one.
        final int uid = optionalUid != 0 ? optionalUid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
        final int elapsed = elapsedSince(joinTime);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onJoinChannelSuccess(channelName, uid, elapsed);
            }
        });
        return 0;
    }

    public synchronized int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = elapsedSince(joinTime) / 1000;
        stats.users = 1;
        channel = null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onLeaveChannel(stats);
            }
        });
        return 0;
    }

    public synchronized int enableVideo() {
        videoEnabled = true;
        postFirstLocalFrameIfShown();
        return 0;
    }

    public synchronized int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        postFirstLocalFrameIfShown();
        return 0;
    }

    public synchronized int startPreview() {
        if (previewTime < 0) {
            previewTime = SystemClock.elapsedRealtime();
        }
        postFirstLocalFrameIfShown();
        return 0;
    }

    public synchronized int stopPreview() {
        previewTime = -1;
        firstLocalFrameSent = false;
        return 0;
    }

    public synchronized int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        dimensions = config.dimensions;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    public int adjustUserPlaybackSignalVolume(int uid, int volume) {
        return volume < 0 || volume > 100 ? -Constants.ERR_INVALID_ARGUMENT : 0;
    }

    private void postFirstLocalFrameIfShown() {
        if (!videoEnabled || localCanvas == null || localCanvas.view == null || previewTime < 0
                || firstLocalFrameSent) {
            return;
        }
        firstLocalFrameSent = true;
        final int width = dimensions.width;
        final int height = dimensions.height;
        final int elapsed = elapsedSince(previewTime);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onFirstLocalVideoFrame(width, height, elapsed);
            }
        });
    }

    static int elapsedSince(long time) {
        return (int) (SystemClock.elapsedRealtime() - time);
    }
}
