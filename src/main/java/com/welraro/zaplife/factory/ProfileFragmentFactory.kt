/*
 * Works like PostFragmentFactory: EventListFragment receives the home fragment listener and the
 * API count listener, and other names go to the base factory.
 */
package com.welraro.zaplife.factory

import androidx.fragment.app.Fragment
import com.welraro.zaplife.factory.base.BaseFactory
import com.welraro.zaplife.fragment.EventListFragment
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.listener.ApiCountListener
import com.welraro.zaplife.listener.HomeFragmentListener

class ProfileFragmentFactory(val homeFragmentListener: HomeFragmentListener, val apiCountListener: ApiCountListener) : BaseFactory() {

    override fun instantiate(classLoader: ClassLoader, className: String): Fragment {

        LogHelper.debug(TAG, "instantiate: className- $className")

        val fragment: Fragment = when (className) {

            // Because the match is on the exact class name, this factory and PostFragmentFactory
            // can each serve EventListFragment with their own listener pair.
            EventListFragment::class.java.name -> EventListFragment(homeFragmentListener, apiCountListener)

            else -> super.instantiate(classLoader, className)

        }

        return fragment
    }
}
