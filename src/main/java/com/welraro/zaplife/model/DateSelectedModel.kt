package com.welraro.zaplife.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * monthOfYear is zero-based, as the date picker gives it.
 */
class DateSelectedModel(
    @SerializedName("dayOfMonth") var dayOfMonth: Int,
    @SerializedName("monthOfYear") var monthOfYear: Int,
    @SerializedName("year") var year: Int
) : Serializable
