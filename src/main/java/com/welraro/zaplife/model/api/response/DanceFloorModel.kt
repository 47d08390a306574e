/*
 * Holds the uids and users lists plus a cached flag for a dance floor response.
 */
package com.welraro.zaplife.model.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class DanceFloorModel(
    @SerializedName("uids") val uids: ArrayList<Int>,
    @SerializedName("users") val users: ArrayList<UserInfoModel>,
    @SerializedName("cached") val cached: Boolean
) : Serializable
