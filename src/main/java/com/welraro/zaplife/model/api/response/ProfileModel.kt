/*
 * Pairs a user's info with the conversation id Gson reads from the same response.
 */
package com.welraro.zaplife.model.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ProfileModel(

    @SerializedName("user")
    val userInfo: UserInfoModel,

    @SerializedName("conversationId")
    val conversationId: String

) : Serializable
