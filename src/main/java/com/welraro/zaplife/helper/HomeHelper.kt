/*
 * Keeps one shared home-activity listener for the whole process. It is null until
 * updateHomeListener sets it, and it stays until replaced.
 */
package com.welraro.zaplife.helper

import com.welraro.zaplife.listener.HomeActivityListener

object HomeHelper {
    private var homeListener: HomeActivityListener? = null

    internal fun getHomeListener(): HomeActivityListener? {
        return homeListener
    }

    internal fun updateHomeListener(homeListener: HomeActivityListener?) {
        this.homeListener = homeListener
    }
}
