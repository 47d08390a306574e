/*
 * Matches HomeActivityFactory: HomeFragment gets this factory's HomeActivityListener, and every
 * other class name goes to the base factory.
 */
package com.welraro.zaplife.factory

import androidx.fragment.app.Fragment
import com.welraro.zaplife.factory.base.BaseFactory
import com.welraro.zaplife.fragment.HomeFragment
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.listener.HomeActivityListener

class HomeSecondActivityFactory(val homeActivityListener: HomeActivityListener) : BaseFactory() {

    override fun instantiate(classLoader: ClassLoader, className: String): Fragment {

        LogHelper.debug(TAG, "instantiate: className- $className")

        val fragment: Fragment = when (className) {

            // Each match builds a new HomeFragment, and the same listener instance is passed to
            // all of them.
            HomeFragment::class.java.name -> HomeFragment(homeActivityListener)

            else -> super.instantiate(classLoader, className)

        }

        return fragment
    }
}
