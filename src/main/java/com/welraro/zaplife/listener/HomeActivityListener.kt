package com.welraro.zaplife.listener

import com.welraro.zaplife.model.api.common.IdNameValueModel
import com.welraro.zaplife.model.api.response.EventModel

interface HomeActivityListener {
    fun onCallGoBack()
    fun onSelectTabAndShowFragment(index: Int)
    fun onCancelEventSuccess(eventModel: EventModel)
    fun onLoadCategories(categories: ArrayList<IdNameValueModel>?)
}
