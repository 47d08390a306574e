package com.welraro.zaplife.model.api.common

import com.google.gson.annotations.SerializedName

/**
 * Selection is view state only, so it is transient and starts unselected.
 */
class IdNameValueModel(
    id: String,
    @SerializedName("name") val name: String?,
    @SerializedName("value") val value: String?
) : IdModel(id) {
    @Transient
    var isSelected: Boolean = false
}
