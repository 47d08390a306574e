/*
 * Carries the conversation id from a parsed response, null when the key is missing.
 */
package com.welraro.zaplife.model.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class InitConversationModel(@SerializedName("conversationId") val conversationId: String?) : Serializable
