/*
 * Request body listing event organizers as SelectCreateEventModel objects under the organizers
 * key.
 */
package com.welraro.zaplife.model.api.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CreateOrUpdateEventOrganizerModel(@SerializedName("organizers") val organizers: List<SelectCreateEventModel>) : Serializable
