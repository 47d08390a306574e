/*
 * Holds per-field validation errors for an event's main details, with one nullable
 * ErrorMessageModel per JSON key; a property stays null where the response gives no entry for that
 * key.
 */
package com.welraro.zaplife.model.api.error

import com.google.gson.annotations.SerializedName
import com.welraro.zaplife.model.api.common.ErrorMessageModel

import java.io.Serializable

/**
 * Property names match their JSON keys except specialGuestIds, which reads the "specialGuests"
 * key.
 */
class CreateOrUpdateEventInitialErrorModel(
    @SerializedName("name") val name: ErrorMessageModel?,
    @SerializedName("image") val image: ErrorMessageModel?,
    @SerializedName("categoryName") val categoryName: ErrorMessageModel?,
    @SerializedName("description") val description: ErrorMessageModel?,
    @SerializedName("startSeconds") val startSeconds: ErrorMessageModel?,
    @SerializedName("endSeconds") val endSeconds: ErrorMessageModel?,
    @SerializedName("admission") val admission: ErrorMessageModel?,
    @SerializedName("tokens") val tokens: ErrorMessageModel?,
    @SerializedName("hashTags") val hashTags: ErrorMessageModel?,
    @SerializedName("specialGuests") val specialGuestIds: ErrorMessageModel?
) : Serializable
