// Stand-in for Agora RTC 3.x's RtcChannel, not the real library: a further channel made by
// RtcEngine.createRtcChannel. As with the stand-in engine, no media flows and no other user is seen; it
// answers the app's own joins and leaves through the IRtcChannelEventHandler set on it, on
// the main thread.
package io.agora.rtc;

import android.os.SystemClock;

import io.agora.rtc.models.ChannelMediaOptions;

import java.util.Random;

public class RtcChannel {
    private final RtcEngine engine;
    private final String channelId;
    private IRtcChannelEventHandler handler;
    private boolean joined;
    private long joinTime;

    RtcChannel(RtcEngine engine, String channelId) {
        this.engine = engine;
        this.channelId = channelId;
    }

    public String channelId() {
        return channelId;
    }

    public synchronized int setRtcChannelEventHandler(IRtcChannelEventHandler handler) {
        this.handler = handler;
        return 0;
    }

    public synchronized int joinChannel(String token, String optionalInfo, int optionalUid,
                                        ChannelMediaOptions options) {
        if (joined) {
            return -Constants.ERR_JOIN_CHANNEL_REJECTED;
        }
        joined = true;
        joinTime = SystemClock.elapsedRealtime();
        // Uid 0 asks the engine to pick one.
        final int uid = optionalUid != 0 ? optionalUid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
        final int elapsed = RtcEngine.elapsedSince(joinTime);
        final IRtcChannelEventHandler target = handler;
        if (target != null) {
            engine.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    target.onJoinChannelSuccess(RtcChannel.this, uid, elapsed);
                }
            });
        }
        return 0;
    }

    public synchronized int leaveChannel() {
        if (!joined) {
            return 0;
        }
        joined = false;
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = RtcEngine.elapsedSince(joinTime) / 1000;
        stats.users = 1;
        final IRtcChannelEventHandler target = handler;
        if (target != null) {
            engine.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    target.onLeaveChannel(RtcChannel.this, stats);
                }
            });
        }
        return 0;
    }

    public int setClientRole(int role) {
        if (role != Constants.CLIENT_ROLE_BROADCASTER && role != Constants.CLIENT_ROLE_AUDIENCE) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        return 0;
    }

    public int adjustUserPlaybackSignalVolume(int uid, int volume) {
        return volume < 0 || volume > 100 ? -Constants.ERR_INVALID_ARGUMENT : 0;
    }

    public synchronized int destroy() {
        joined = false;
        handler = null;
        return 0;
    }
}
