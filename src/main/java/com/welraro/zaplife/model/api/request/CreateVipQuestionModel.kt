/*
 * Request body for one VIP question, whose text is sent under the label key.
 */
package com.welraro.zaplife.model.api.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CreateVipQuestionModel(@SerializedName("label")
                             var question: String? = null) : Serializable
