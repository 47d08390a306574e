/*
 * Stores a chosen time as mutable hourOfDay and minute integers, mapped by Gson to keys of the
 * same names.
 */
package com.welraro.zaplife.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class TimeSelectedModel(
    @SerializedName("hourOfDay") var hourOfDay: Int,
    @SerializedName("minute") var minute :Int
) :Serializable
