/*
 * Open base class that carries the JSON "_id" value as its id property.
 */
package com.welraro.zaplife.model.api.common

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class IdModel(@SerializedName("_id") val id: String) : Serializable {

}
