/*
 * Holds the validation error for the organizers key of an event create or update, or null when the
 * response gives none.
 */
package com.welraro.zaplife.model.api.error

import com.google.gson.annotations.SerializedName
import com.welraro.zaplife.model.api.common.ErrorMessageModel

import java.io.Serializable

class CreateOrUpdateEventOrganizerErrorModel(
    @SerializedName("organizers") val organizers: ErrorMessageModel?
) : Serializable
