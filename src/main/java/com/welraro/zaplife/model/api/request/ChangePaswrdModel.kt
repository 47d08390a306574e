/*
 * Request body for changing a password: the old one, which may be null, and the new password with
 * its confirmation, each under its own key.
 */
package com.welraro.zaplife.model.api.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ChangePaswrdModel(@SerializedName("oldPassword") val oldPassword: String?,
                        @SerializedName("newPassword") val paswrd: String,
                        @SerializedName("confirmNewPassword") val confirmPaswrd: String) : Serializable
