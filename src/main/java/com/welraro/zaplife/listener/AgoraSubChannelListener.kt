package com.welraro.zaplife.listener

import io.agora.rtc.IRtcEngineEventHandler

interface AgoraSubChannelListener {
    fun onJoinSubChannelSuccess(channel: String, uid: Int, elapsed: Int)
    fun onSubError(error: Int)
    fun onSubFirstLocalVideoFrame(width: Int, height: Int, elapsed: Int)
    fun onSubFirstRemoteVideoFrame(uid: Int, width: Int, height: Int, elapsed: Int)
    fun onSubLeaveChannel(stats: IRtcEngineEventHandler.RtcStats)
    fun onSubUserJoined(channel: String, uid: Int, elapsed: Int)
    fun onSubUserOffline(uid: Int, reason: Int)
}
