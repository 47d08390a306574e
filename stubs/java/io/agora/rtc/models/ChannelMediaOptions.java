// Stand-in for Agora RTC 3.x's ChannelMediaOptions, not the real library: the subscription options given
// when an RtcChannel is joined. No media flows through the stand-in, so they are only kept.
package io.agora.rtc.models;

public class ChannelMediaOptions {
    public boolean autoSubscribeAudio = true;
    public boolean autoSubscribeVideo = true;
}
