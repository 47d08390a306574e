/*
 * Holds per-field validation errors for a profile update, with one nullable ErrorMessageModel per
 * JSON key.
 */
package com.welraro.zaplife.model.api.error

import com.google.gson.annotations.SerializedName
import com.welraro.zaplife.model.api.common.ErrorMessageModel

import java.io.Serializable

/**
 * Several properties differ from their keys: collegeName reads "college_name", lat reads
 * "lattitude", lng reads "longitude" and countryCode reads "country_code". Changing a key string
 * changes which property Gson fills.
 */
class UpdateProfileErrorModel(
    @SerializedName("name") val name: ErrorMessageModel?,
    @SerializedName("college_name") val collegeName: ErrorMessageModel?,
    @SerializedName("address") val address: ErrorMessageModel?,
    @SerializedName("lattitude") val lat: ErrorMessageModel?,
    @SerializedName("longitude") val lng: ErrorMessageModel?,
    @SerializedName("bio") val bio: ErrorMessageModel?,
    @SerializedName("country_code") val countryCode: ErrorMessageModel?,
    @SerializedName("phone") val phone: ErrorMessageModel?,
    @SerializedName("isoCode") val isoCode: ErrorMessageModel?,
    @SerializedName("gender") val gender: ErrorMessageModel?
) : Serializable
