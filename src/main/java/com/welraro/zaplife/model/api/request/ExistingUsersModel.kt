/*
 * Request body sending user contacts as one string under the user_contact key.
 */
package com.welraro.zaplife.model.api.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ExistingUsersModel(@SerializedName("user_contact") val userContacts: String) : Serializable
