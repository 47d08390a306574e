/*
 * Holds an app error sent over the socket; Gson maps the JSON key flag to appErrorType.
 */
package com.welraro.zaplife.model.socket

import com.google.gson.annotations.SerializedName
import com.welraro.zaplife.enums.SocketAppErrorType
import java.io.Serializable

class SocketAppErrorModel(
    @SerializedName("flag") var appErrorType: SocketAppErrorType?,
    @SerializedName("message") val message: String?
) : Serializable
