/*
 * Creates UserFollowListFragment with the two listeners this factory was built with, so the
 * fragment receives them through its constructor rather than through arguments. Every other class
 * name falls back to FragmentFactory's default reflective instantiation, which needs a public
 * no-argument constructor.
 */
package com.welraro.zaplife.factory

import androidx.fragment.app.Fragment
import com.welraro.zaplife.factory.base.BaseFactory
import com.welraro.zaplife.fragment.UserFollowListFragment
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.listener.HomeFragmentListener
import com.welraro.zaplife.listener.UserFollowFragmentListener

class UserFollowFragmentFactory(
    val homeFragmentListener: HomeFragmentListener,
    val userFollowFragmentListener: UserFollowFragmentListener
) : BaseFactory() {
    override fun instantiate(classLoader: ClassLoader, className: String): Fragment {

        LogHelper.debug(TAG, "instantiate: className- $className")

        return when (className) {
            UserFollowListFragment::class.java.name -> {
                // The same two listener instances go to every UserFollowListFragment this factory
                // creates.
                UserFollowListFragment(homeFragmentListener, userFollowFragmentListener)
            }

            else -> {
                super.instantiate(classLoader, className)
            }
        }
    }
}
