/*
 * Request body carrying a single shoot-your-shot id, sent as "sysId".
 */
package com.welraro.zaplife.model.api.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ShootYourShotInvitationModel(sysId: String) : Serializable {
    @SerializedName("sysId")
    val sysId: String = sysId
}
