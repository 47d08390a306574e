/*
 * Describes one event as returned by the API. Gson fills each property from the JSON key in its
 * @SerializedName and leaves it null when the key is absent. The enum fields take their values
 * from the enums in com.welraro.zaplife.enums. The class also implements Serializable, so any
 * nested UserInfoModel must itself be serializable for Java serialization to succeed.
 */
package com.welraro.zaplife.model.api.response

import com.google.gson.annotations.SerializedName
import com.welraro.zaplife.enums.AdmissionType
import com.welraro.zaplife.enums.DanceFloorType
import com.welraro.zaplife.enums.LayoutType
import com.welraro.zaplife.enums.PrivacyType
import com.welraro.zaplife.model.api.common.IdModel
import java.io.Serializable
import java.util.ArrayList

class EventModel(id: String) : IdModel(id), Serializable {

    @SerializedName("admission")
    var admissionType: AdmissionType? = null

    @SerializedName("categoryId")
    var categoryId: String? = null

    @SerializedName("categoryName")
    var categoryName: String? = null

    /**
     * Only ids are held here, while the host1 and host2 keys below carry the host user lists.
     */
    @SerializedName("currentHost1")
    var currentHostOneId: String? = null

    @SerializedName("currentHost2")
    var currentHostTwoId: String? = null

    @SerializedName("danceFloor")
    var danceFloor: Boolean? = null

    @SerializedName("danceFloorType")
    var danceFloorType: DanceFloorType? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("endSeconds")
    var endSeconds: Long? = null

    /**
     * Marked transient, so Gson skips it by default and Java serialization drops it. It is never
     * read from JSON and comes back false after deserialization.
     */
    @Transient
    var errorOffline: Boolean = false

    @SerializedName("hashTags")
    var hashTags: ArrayList<String>? = null

    @SerializedName("host1")
    var hostOnes: ArrayList<UserInfoModel>? = null

    @SerializedName("host2")
    var hostTwos: ArrayList<UserInfoModel>? = null

    @SerializedName("image")
    var image: String? = null

    @SerializedName("isLive")
    var isLive: Boolean? = null

    @SerializedName("joined")
    var joined: Boolean? = null

    @SerializedName("joinedUsersCount")
    var joinedUsersCount: Long? = null

    @SerializedName("latestJoinedUser")
    var latestJoinedUserInfo: UserInfoModel? = null

    @SerializedName("layout")
    var layoutType: LayoutType? = null

    @SerializedName("organizersIds")
    var organizerIds: ArrayList<String>? = null

    @SerializedName("organizers")
    var organizers: ArrayList<UserInfoModel>? = null

    /**
     * Bound to the JSON key "type", not "privacyType".
     */
    @SerializedName("type")
    var privacyType: PrivacyType? = null

    @SerializedName("specialGuests")
    var specialGuests: ArrayList<UserInfoModel>? = null

    @SerializedName("startSeconds")
    var startSeconds: Long? = null

    @SerializedName("status")
    var status: String? = null

    @SerializedName("sys")
    var sys: Boolean? = null

    /**
     * Bound to "imageThumbnail", which is separate from the full "image" key.
     */
    @SerializedName("imageThumbnail")
    var thumbnail: String? = null

    @SerializedName("tintOverlayColor")
    var tintOverlayColor: Int? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("tokens")
    var tokens: Long? = null

    @SerializedName("user")
    var userInfo: UserInfoModel? = null

    @SerializedName("vipRoom")
    var vipRoom: Boolean? = null

    @SerializedName("vipRoomTokens")
    var vipRoomTokens: Long? = null

    @SerializedName("watching")
    var watching: Long? = null


}
