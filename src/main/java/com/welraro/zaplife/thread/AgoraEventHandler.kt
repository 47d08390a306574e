package com.welraro.zaplife.thread

import com.welraro.zaplife.listener.AgoraMainChannelListener
import com.welraro.zaplife.listener.AgoraSubChannelListener
import io.agora.rtc.IRtcChannelEventHandler
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcChannel
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Receives the Agora engine's callbacks (the main channel) and those of the sub channel, and hands
 * each one on to every listener registered for that channel. Callbacks come on Agora's threads.
 */
class AgoraEventHandler : IRtcEngineEventHandler() {
    private val mainListeners = CopyOnWriteArraySet<AgoraMainChannelListener>()
    private val subListeners = CopyOnWriteArraySet<AgoraSubChannelListener>()

    fun addMainEventHandler(listener: AgoraMainChannelListener) {
        mainListeners.add(listener)
    }

    fun removeMainEventHandler(listener: AgoraMainChannelListener) {
        mainListeners.remove(listener)
    }

    fun addSubEventHandler(listener: AgoraSubChannelListener) {
        subListeners.add(listener)
    }

    fun removeSubEventHandler(listener: AgoraSubChannelListener) {
        subListeners.remove(listener)
    }

    override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
        mainListeners.forEach { it.onJoinMainChannelSuccess(channel, uid, elapsed) }
    }

    override fun onError(err: Int) {
        mainListeners.forEach { it.onMainError(err) }
    }

    override fun onFirstLocalVideoFrame(width: Int, height: Int, elapsed: Int) {
        mainListeners.forEach { it.onMainFirstLocalVideoFrame(width, height, elapsed) }
    }

    override fun onFirstRemoteVideoFrame(uid: Int, width: Int, height: Int, elapsed: Int) {
        mainListeners.forEach { it.onMainFirstRemoteVideoFrame(uid, width, height, elapsed) }
    }

    override fun onLeaveChannel(stats: IRtcEngineEventHandler.RtcStats) {
        mainListeners.forEach { it.onMainLeaveChannel(stats) }
    }

    override fun onUserJoined(uid: Int, elapsed: Int) {
        mainListeners.forEach { it.onMainUserJoined(uid, elapsed) }
    }

    override fun onUserOffline(uid: Int, reason: Int) {
        mainListeners.forEach { it.onMainUserOffline(uid, reason) }
    }

    /**
     * Set on the sub RtcChannel; the channel name passed on is the RtcChannel's id.
     */
    val subChannelEventHandler: IRtcChannelEventHandler = object : IRtcChannelEventHandler() {
        override fun onJoinChannelSuccess(rtcChannel: RtcChannel, uid: Int, elapsed: Int) {
            subListeners.forEach { it.onJoinSubChannelSuccess(rtcChannel.channelId(), uid, elapsed) }
        }

        override fun onChannelError(rtcChannel: RtcChannel, err: Int) {
            subListeners.forEach { it.onSubError(err) }
        }

        override fun onLeaveChannel(rtcChannel: RtcChannel, stats: IRtcEngineEventHandler.RtcStats) {
            subListeners.forEach { it.onSubLeaveChannel(stats) }
        }

        override fun onUserJoined(rtcChannel: RtcChannel, uid: Int, elapsed: Int) {
            subListeners.forEach { it.onSubUserJoined(rtcChannel.channelId(), uid, elapsed) }
        }

        override fun onUserOffline(rtcChannel: RtcChannel, uid: Int, reason: Int) {
            subListeners.forEach { it.onSubUserOffline(uid, reason) }
        }
    }
}
