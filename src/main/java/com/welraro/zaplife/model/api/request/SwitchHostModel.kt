/*
 * Carries two nullable host ids, sent as "host1" and "host2", both null until assigned.
 */
package com.welraro.zaplife.model.api.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SwitchHostModel : Serializable {
    @SerializedName("host1")
    var hostOne: String? = null
    @SerializedName("host2")
    var hostTwo: String? = null
}
