/*
 * Pairs a name with a value of any type T, each mapped to the JSON key of the same name.
 */
package com.welraro.zaplife.model.api.common

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class NameValueModel<T>(
    @SerializedName("name") val name: String,
    @SerializedName("value") val value: T
) : Serializable
