/*
 * Supplies nine home-screen fragments, each built with the one HomeFragmentListener given to this
 * factory, so all of them report to the same listener. The requested class name is logged, then
 * matched against each fragment's fully qualified name. Anything unmatched goes to the base
 * factory's instantiate. A fragment added to this when must also take the listener in its
 * constructor to fit the pattern.
 */
package com.welraro.zaplife.factory

import androidx.fragment.app.Fragment
import com.welraro.zaplife.factory.base.BaseFactory
import com.welraro.zaplife.fragment.EventDetailFragment
import com.welraro.zaplife.fragment.EventMemberFragment
import com.welraro.zaplife.fragment.ExploreFragment
import com.welraro.zaplife.fragment.GiftHistoryFragment
import com.welraro.zaplife.fragment.NotificationFragment
import com.welraro.zaplife.fragment.OtherProfileFragment
import com.welraro.zaplife.fragment.OwnProfileFragment
import com.welraro.zaplife.fragment.PostFragment
import com.welraro.zaplife.fragment.UserFollowFragment
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.listener.HomeFragmentListener

/**
 * homeFragmentListener is held for the factory's lifetime and reused on every instantiate call;
 * nothing here replaces it.
 */
class HomeFragmentFactory(val homeFragmentListener: HomeFragmentListener) : BaseFactory() {

    override fun instantiate(classLoader: ClassLoader, className: String): Fragment {

        LogHelper.debug(TAG, "instantiate: className- $className")

        val fragment: Fragment = when (className) {

            PostFragment::class.java.name -> PostFragment(homeFragmentListener)

            ExploreFragment::class.java.name -> ExploreFragment(homeFragmentListener)

            NotificationFragment::class.java.name -> NotificationFragment(homeFragmentListener)

            OwnProfileFragment::class.java.name -> OwnProfileFragment(homeFragmentListener)

            OtherProfileFragment::class.java.name -> OtherProfileFragment(homeFragmentListener)

            UserFollowFragment::class.java.name -> UserFollowFragment(homeFragmentListener)

            EventDetailFragment::class.java.name -> EventDetailFragment(homeFragmentListener)

            EventMemberFragment::class.java.name -> EventMemberFragment(homeFragmentListener)

            GiftHistoryFragment::class.java.name -> GiftHistoryFragment(homeFragmentListener)

            else -> super.instantiate(classLoader, className)

        }

        return fragment
    }
}
