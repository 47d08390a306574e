/*
 * Holds the validation error for an uploaded file, read from the "file" key, or null when absent.
 */
package com.welraro.zaplife.model.api.error

import com.google.gson.annotations.SerializedName
import com.welraro.zaplife.model.api.common.ErrorMessageModel

import java.io.Serializable

class UploadImageErrorModel(@SerializedName("file") val file: ErrorMessageModel?) : Serializable
