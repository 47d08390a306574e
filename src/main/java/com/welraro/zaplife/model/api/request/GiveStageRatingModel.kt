/*
 * Request body sending a rating value and the uid it applies to, both as integers.
 */
package com.welraro.zaplife.model.api.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GiveStageRatingModel(@SerializedName("uid") val uid: Int,
                           @SerializedName("rating") val rating: Int) : Serializable
