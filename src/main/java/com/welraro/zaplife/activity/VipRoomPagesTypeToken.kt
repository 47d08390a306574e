/*
 * Gson type token that captures the full generic type PaginatedResponse<VipRoomModel>, so a
 * paginated VIP room response can be deserialized despite type erasure.
 */
package com.welraro.zaplife.activity

import com.google.gson.reflect.TypeToken
import com.welraro.zaplife.model.api.common.PaginatedResponse
import com.welraro.zaplife.model.api.response.VipRoomModel

class VipRoomPagesTypeToken : TypeToken<PaginatedResponse<VipRoomModel>>()
