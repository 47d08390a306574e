/*
 * Pairs an unread count with one page of VIP questions read from the "ques" key; either may be
 * null.
 */
package com.welraro.zaplife.model.api.response

import com.google.gson.annotations.SerializedName
import com.welraro.zaplife.model.api.common.PaginatedResponse
import java.io.Serializable

class VipQuestionListModel(
    @SerializedName("unreadCount")
    val unReadCount: Int?,
    @SerializedName("ques")
    val paginatedResponse: PaginatedResponse<VipQuestionModel>?
) : Serializable
