/*
 * Creates HomeFragment with the listener this factory holds and leaves every other class name to
 * the base factory.
 */
package com.welraro.zaplife.factory

import androidx.fragment.app.Fragment
import com.welraro.zaplife.factory.base.BaseFactory
import com.welraro.zaplife.fragment.HomeFragment
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.listener.HomeActivityListener

class HomeActivityFactory(val homeActivityListener: HomeActivityListener) : BaseFactory() {

    override fun instantiate(classLoader: ClassLoader, className: String): Fragment {

        LogHelper.debug(TAG, "instantiate: className- $className")

        val fragment: Fragment = when (className) {

            // The listener reaches HomeFragment only through this constructor call, so every
            // HomeFragment created by this factory shares the same listener instance.
            HomeFragment::class.java.name -> HomeFragment(homeActivityListener)

            else -> super.instantiate(classLoader, className)

        }

        return fragment
    }
}
