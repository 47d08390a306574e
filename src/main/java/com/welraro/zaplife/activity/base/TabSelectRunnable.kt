/*
 * Selects the tab at index when run; an index with no tab does nothing.
 */
package com.welraro.zaplife.activity.base

import com.google.android.material.tabs.TabLayout

class TabSelectRunnable(private val layout: TabLayout, private val index: Int) : Runnable {


    override fun run() {
        layout.getTabAt(index)?.select()
    }


}
