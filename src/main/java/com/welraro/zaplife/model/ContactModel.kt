package com.welraro.zaplife.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ContactModel(
    @SerializedName("name") val name: String?,
    @SerializedName("phoneNumber") val phoneNumber: String?,
    @SerializedName("photoThumbUri") val photoThumbUri: String?
) : Serializable {
    @SerializedName("phoneNumberForApi")
    var phoneNumberForApi: String? = null
}
