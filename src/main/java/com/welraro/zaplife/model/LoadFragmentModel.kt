package com.welraro.zaplife.model

import com.welraro.zaplife.enums.HomeFragmentType
import com.welraro.zaplife.enums.UserFollowType
import com.welraro.zaplife.model.api.response.EventModel
import com.welraro.zaplife.model.api.response.UserInfoModel

import java.io.Serializable

/**
 * Which home fragment to show, with the data it opens on.
 */
class LoadFragmentModel(fragmentType: HomeFragmentType) : Serializable {
    val homeFragmentType: HomeFragmentType = fragmentType
    var userInfoModel: UserInfoModel? = null
    var eventModel: EventModel? = null
    var userFollowType: UserFollowType? = null
}
