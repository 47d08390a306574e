/*
 * Creates WebviewFragment with a nullable home listener and a toolbar flag that are fixed when the
 * factory is constructed, so each WebviewFragment it makes gets the same pair. Other class names
 * fall back to FragmentFactory's default reflective creation.
 */
package com.welraro.zaplife.factory

import androidx.fragment.app.Fragment
import com.welraro.zaplife.factory.base.BaseFactory
import com.welraro.zaplife.fragment.WebviewFragment
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.listener.HomeFragmentListener

class WebviewActivityFactory(
    val homeFragmentListener: HomeFragmentListener?,
    val shouldShowToolbar: Boolean
) : BaseFactory() {
    override fun instantiate(classLoader: ClassLoader, className: String): Fragment {

        LogHelper.debug(TAG, "instantiate: className- $className")

        return when (className) {
            WebviewFragment::class.java.name -> {
                WebviewFragment(homeFragmentListener, shouldShowToolbar)
            }
            else -> {
                super.instantiate(classLoader, className)
            }
        }
    }
}
