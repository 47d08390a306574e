/*
 * Builds the four create-or-update-event fragments by exact class name, each with its no-argument
 * constructor, and hands any other name to the base factory's instantiate. Each call first logs
 * the requested name, so the log shows every fragment this factory is asked for, matched or not.
 */
package com.welraro.zaplife.factory

import androidx.fragment.app.Fragment
import com.welraro.zaplife.factory.base.BaseFactory
import com.welraro.zaplife.fragment.CreateOrUpdateEventHostOneFragment
import com.welraro.zaplife.fragment.CreateOrUpdateEventHostTwoFragment
import com.welraro.zaplife.fragment.CreateOrUpdateEventInitialFragment
import com.welraro.zaplife.fragment.CreateOrUpdateEventOrganizerFragment
import com.welraro.zaplife.helper.LogHelper

class CreateOrUpdateEventActivityFactory : BaseFactory() {

    override fun instantiate(classLoader: ClassLoader, className: String): Fragment {

        LogHelper.debug(TAG, "instantiate: className- $className")

        // Names are compared with Class.getName, so a renamed or moved fragment class still
        // matches. A subclass has a different name, so it falls through to the base.
        val fragment: Fragment = when (className) {

            CreateOrUpdateEventInitialFragment::class.java.name -> CreateOrUpdateEventInitialFragment()

            CreateOrUpdateEventOrganizerFragment::class.java.name -> CreateOrUpdateEventOrganizerFragment()

            CreateOrUpdateEventHostOneFragment::class.java.name -> CreateOrUpdateEventHostOneFragment()

            CreateOrUpdateEventHostTwoFragment::class.java.name -> CreateOrUpdateEventHostTwoFragment()

            else -> super.instantiate(classLoader, className)

        }

        return fragment
    }
}
