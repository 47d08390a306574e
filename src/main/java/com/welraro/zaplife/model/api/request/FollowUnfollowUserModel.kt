/*
 * Request body carrying a single follow flag for a follow or unfollow call.
 */
package com.welraro.zaplife.model.api.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class FollowUnfollowUserModel(@SerializedName("follow") val follow: Boolean) : Serializable
