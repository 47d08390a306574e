/*
 * Request answering an invitation, pairing a request id with a status, both fixed at construction.
 */
package com.welraro.zaplife.model.api.request

import com.google.gson.annotations.SerializedName
import com.welraro.zaplife.enums.InvitationStatusType
import java.io.Serializable

class UpdateUserRequestModel(requestId: String, status: InvitationStatusType) : Serializable {
    @SerializedName("requestId")
    val requestId: String = requestId

    /**
     * Gson writes the enum by its constant name unless the enum gives its constants their own
     * serialized names.
     */
    @SerializedName("status")
    val status: InvitationStatusType = status
}
