package com.welraro.zaplife.listener

import com.welraro.zaplife.model.api.response.ChatModel
import com.welraro.zaplife.model.api.response.CommentModel
import com.welraro.zaplife.model.api.response.DanceFloorModel
import com.welraro.zaplife.model.api.response.GiftModel
import com.welraro.zaplife.model.api.response.ShootYourShotModel
import com.welraro.zaplife.model.api.response.UserInfoModel
import com.welraro.zaplife.model.api.response.VipRoomModel
import com.welraro.zaplife.model.socket.SocketAppErrorModel

interface SocketListener {
    fun onSocketAgoraBroadcastingClients(agoraBroadcastingUIDs: ArrayList<Int>)
    fun onSocketAgoraClientRoleUpdateAck()
    fun onSocketAppError(appErrorModel: SocketAppErrorModel)
    fun onSocketAppMessage(message: String?)
    fun onSocketChatOnMessage(chatModel: ChatModel)
    fun onSocketConnectionChanged(isConnected: Boolean)
    fun onSocketDanceFloor(danceFloorModel: DanceFloorModel)
    fun onSocketEventCurrentHostOne(userInfoModel: UserInfoModel)
    fun onSocketEventCurrentHostTwo(userInfoModel: UserInfoModel)
    fun onSocketEventLive(isEventLive: Boolean)
    fun onSocketGiftReceive(giftModel: GiftModel)
    fun onSocketRoomGiftReceive(giftModel: GiftModel)
    fun onSocketRoomLastMessage()
    fun onSocketRoomOnMessage(commentModel: CommentModel)
    fun onSocketRoomSubscribed(roomId: String)
    fun onSocketRoomUnsubscribed()
    fun onSocketStageInvitation(args: Any)
    fun onSocketStageJoined(userInfoModel: UserInfoModel)
    fun onSocketStageLeft()
    fun onSocketSysEnded(shootYourShotId: String)
    fun onSocketSysInvitation(shootYourShotModel: ShootYourShotModel)
    fun onSocketSysInvitationAccepted(shootYourShotModel: ShootYourShotModel)
    fun onSocketSysInvitationAcceptedAck(shootYourShotModel: ShootYourShotModel)
    fun onSocketSysInvitationRejected(shootYourShotModel: ShootYourShotModel)
    fun onSocketSysResponse(shootYourShotModel: ShootYourShotModel)
    fun onSocketTokensUpdated(tokens: Long)
    fun onSocketVipRoomDeleted(vipRoomId: String)
    fun onSocketVipRoomInvitationAccepted(uId: Int)
    fun onSocketVipRoomInvitationRejected(uId: Int)
    fun onSocketVipRoomUpdated(vipRoomModel: VipRoomModel)
}
