/*
 * Waits 1.5 seconds after the view is ready, then routes through the host StartActivity. A
 * logged-in user gets the content-loading service started and moves on toward home. Anyone else
 * gets the logo moved and the sign-in fragment loaded. The delayed runnable is removed in
 * onDestroyView and also checks isActive, so a closed screen does not route.
 */
package com.welraro.zaplife.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.StartActivity
import com.welraro.zaplife.fragment.base.BaseFragment
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.LogHelper

/**
 * Shows the logo that StartActivity centres, then sends a logged-in user home and everyone else to
 * sign in.
 */
class SplashFragment : BaseFragment() {

    private val splashRunnable = Runnable {
        if (isActive) {
            goNext()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_splash, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // 1500 ms delay, posted on the view so that removeCallbacks on the same view can cancel
        // it.
        view?.postDelayed(splashRunnable, 1500L)
    }

    private fun goNext() {
        // Returns when there is no activity; a host of another type makes the cast throw.
        val startActivity = activity as StartActivity? ?: return
        if (AppHelper.isUserLoggedIn()) {
            LogHelper.debug(TAG, "goNext: home")
            startActivity.startLoadAppContentService()
            // The second of StartActivity's two pending callbacks; the intent handling gives the
            // other one.
            startActivity.callCheckAndGoToHomeActivityAfterAuthentication()
        } else {
            LogHelper.debug(TAG, "goNext: sign in")
            startActivity.changeLogoPosition()
            startActivity.loadSignInFragment(false, true)
        }
    }

    override fun onDestroyView() {
        // Removes the pending delay, so a destroyed view does not route later.
        view?.removeCallbacks(splashRunnable)
        super.onDestroyView()
    }
}
