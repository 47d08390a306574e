package com.welraro.zaplife.listener

import io.agora.rtc.IRtcEngineEventHandler

interface AgoraMainChannelListener {
    fun onJoinMainChannelSuccess(channel: String, uid: Int, elapsed: Int)
    fun onMainError(error: Int)
    fun onMainFirstLocalVideoFrame(width: Int, height: Int, elapsed: Int)
    fun onMainFirstRemoteVideoFrame(uid: Int, width: Int, height: Int, elapsed: Int)
    fun onMainLeaveChannel(stats: IRtcEngineEventHandler.RtcStats)
    fun onMainUserJoined(uid: Int, elapsed: Int)
    fun onMainUserOffline(uid: Int, reason: Int)
}
