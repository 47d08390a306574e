/*
 * Creates RequestListFragment with its no-argument constructor when asked for that class name,
 * logging the request first. Every other name is handled by the base factory's instantiate.
 */
package com.welraro.zaplife.factory

import androidx.fragment.app.Fragment
import com.welraro.zaplife.factory.base.BaseFactory
import com.welraro.zaplife.fragment.RequestListFragment
import com.welraro.zaplife.helper.LogHelper

class RequestActivityFactory : BaseFactory() {

    override fun instantiate(classLoader: ClassLoader, className: String): Fragment {

        LogHelper.debug(TAG, "instantiate: className- $className")

        val fragment: Fragment = when (className) {

            RequestListFragment::class.java.name -> RequestListFragment()

            else -> super.instantiate(classLoader, className)

        }

        return fragment
    }

}
