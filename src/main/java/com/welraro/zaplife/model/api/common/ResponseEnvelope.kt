/*
 * Top-level response shape with untyped data and errors payloads plus an optional message; every
 * field is nullable, so any of them may be missing.
 */
package com.welraro.zaplife.model.api.common

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ResponseEnvelope(
    @SerializedName("data") val data: Any?,
    @SerializedName("message") val message: String?,
    @SerializedName("errors") val errors: Any?
) : Serializable
