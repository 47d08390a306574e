/*
 * Holds one user's profile from a JSON response, with the id kept by IdModel. Gson fills each
 * property from its SerializedName key and leaves null any key the response lacks, so any field
 * may be null after parsing.
 */
package com.welraro.zaplife.model.api.response

import android.view.View
import com.google.gson.annotations.SerializedName
import com.welraro.zaplife.enums.InvitationStatusType
import com.welraro.zaplife.model.api.common.IdModel
import java.io.Serializable

class UserInfoModel(id: String) : IdModel(id), Serializable {

    @SerializedName("url")
    var url: String? = null

    @SerializedName("invitationStatus")
    var invitationStatusType: InvitationStatusType? = null

    @SerializedName("image")
    var image: String? = null

    @SerializedName("uid")
    var uid: Int? = null

    /**
     * Filled from the JSON key "name"; renaming the property leaves parsing intact, but editing
     * the annotation string does not.
     */
    @SerializedName("name")
    var username: String? = null

    @SerializedName("paypal")
    var paypalModel: PaypalModel? = null

    @SerializedName("stripe")
    var stripeModel: StripeModel? = null

    @SerializedName("bio")
    var bio: String? = null

    @SerializedName("isLive")
    var isOnline: Boolean? = null

    @SerializedName("images")
    var profileImages: ArrayList<ProfileImageModel>? = null

    @SerializedName("following")
    var followings: Long? = null

    @SerializedName("followers")
    var followers: Long? = null

    @SerializedName("tokens")
    var tokens: Long? = null

    @SerializedName("percentage")
    var percentage: Int? = null

    @SerializedName("stageRating")
    var stageRating: Int? = null

    /**
     * Transient keeps this View out of Gson and Java serialization, so the object still serializes
     * although a View is not Serializable.
     */
    @Transient
    var givenStageRatingView: View? = null

    @Transient
    var givenStageRating: Int? = null

    @SerializedName("imageThumbnail")
    var thumbnail: String? = null

    @SerializedName("current")
    var current: Boolean? = null

    @SerializedName("email")
    var email: String? = null

    /**
     * The private setter means only Gson, writing by reflection, sets this from outside the class.
     */
    @SerializedName("blockByMe")
    var isBlockedByMe: Boolean? = null
        private set

    @SerializedName("blockByOther")
    var isBlockedByOther: Boolean? = null
        private set

    @SerializedName("isFollowing")
    var isFollowing: Boolean? = null

}
