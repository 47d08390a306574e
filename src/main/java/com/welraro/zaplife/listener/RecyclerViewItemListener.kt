package com.welraro.zaplife.listener

import android.view.View
import com.welraro.zaplife.enums.ItemClickType

interface RecyclerViewItemListener {
    fun onRecyclerViewItemClick(itemClickType: ItemClickType, model: Any?, position: Int, view: View)
}
