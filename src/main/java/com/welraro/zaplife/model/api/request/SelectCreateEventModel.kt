/*
 * Holds one selected user's entry for event creation, with position, percentage and user details;
 * every field is nullable, mutable and null until assigned or parsed.
 */
package com.welraro.zaplife.model.api.request

import com.google.gson.annotations.SerializedName
import com.welraro.zaplife.model.api.response.UserInfoModel
import java.io.Serializable

class SelectCreateEventModel : Serializable {
    @SerializedName("position")
    var position: Int? = null
    /**
     * The JSON key is "_id", so renaming this property leaves the wire name unchanged.
     */
    @SerializedName("_id")
    var selectedUserId: String? = null
    @SerializedName("selectedUser")
    var selectedUser: UserInfoModel? = null
    @SerializedName("percentagePosition")
    var percentagePosition: Int?= null
    @SerializedName("percentage")
    var percentage: Int? = null
}
