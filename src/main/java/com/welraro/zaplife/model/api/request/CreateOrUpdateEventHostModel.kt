/*
 * Request body carrying the list of host strings under the hosts key.
 */
package com.welraro.zaplife.model.api.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CreateOrUpdateEventHostModel(@SerializedName("hosts") val hosts: List<String>) : Serializable
