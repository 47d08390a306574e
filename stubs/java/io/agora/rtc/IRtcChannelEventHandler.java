// Stand-in for Agora RTC 3.x's IRtcChannelEventHandler, not the real library: the callbacks of a further
// channel (RtcChannel) that the app registers. The stand-in RtcChannel calls them on the main thread.
package io.agora.rtc;

public abstract class IRtcChannelEventHandler {

    public void onJoinChannelSuccess(RtcChannel rtcChannel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcChannel rtcChannel, IRtcEngineEventHandler.RtcStats stats) {
    }

    public void onUserJoined(RtcChannel rtcChannel, int uid, int elapsed) {
    }

    public void onUserOffline(RtcChannel rtcChannel, int uid, int reason) {
    }

    public void onChannelError(RtcChannel rtcChannel, int err) {
    }
}
