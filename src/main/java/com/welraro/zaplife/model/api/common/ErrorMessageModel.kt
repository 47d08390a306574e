package com.welraro.zaplife.model.api.common

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * One field's error in an API failure, {"message": "..."}.
 */
class ErrorMessageModel(@SerializedName("message") val message: String?) : Serializable
