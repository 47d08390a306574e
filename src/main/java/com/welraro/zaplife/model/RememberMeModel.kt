/*
 * Holds a remember-me flag with optional email and paswrd values, mapped by Gson to JSON keys of
 * the same names.
 */
package com.welraro.zaplife.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class RememberMeModel(
    @SerializedName("rememberMeStatus") val rememberMeStatus: Boolean,
    @SerializedName("email") val email: String?,
    @SerializedName("paswrd") val paswrd: String?
) : Serializable
