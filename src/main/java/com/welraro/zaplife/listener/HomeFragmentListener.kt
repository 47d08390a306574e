package com.welraro.zaplife.listener

import com.welraro.zaplife.model.LoadFragmentModel

interface HomeFragmentListener {
    fun onCallGoBack()
    fun onLoadFragment(loadFragmentModel: LoadFragmentModel)
    fun onSelectTabAndShowFragment(index: Int)
}
