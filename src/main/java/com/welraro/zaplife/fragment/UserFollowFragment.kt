/*
 * Shows a user's followers and followings as two tabs of a ViewPager, each backed by its own
 * UserFollowListFragment. onCreate installs UserFollowFragmentFactory on the child fragment
 * manager, and onActivityCreated then creates both child pages through that factory.
 * onActivityCreated also reads the user model and an optional follow type from the arguments,
 * builds the pages, attaches custom tab views and selects the starting tab. Counts reported later
 * through onUpdateUserFollowCount are written into the TextViews taken from those tab views.
 */
package com.welraro.zaplife.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.MainThread
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import com.welraro.zaplife.R
import com.welraro.zaplife.adapter.ViewPagerAdapter
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.enums.UserFollowType
import com.welraro.zaplife.factory.UserFollowFragmentFactory
import com.welraro.zaplife.fragment.base.BaseFragment
import com.welraro.zaplife.listener.HomeFragmentListener
import com.welraro.zaplife.listener.UserFollowFragmentListener
import com.welraro.zaplife.model.api.response.UserInfoModel

import kotlinx.android.synthetic.main.fragment_user_follow.*

class UserFollowFragment(private val homeFragmentListener: HomeFragmentListener) : BaseFragment(),
    UserFollowFragmentListener {

    // Built with this fragment as its UserFollowFragmentListener, which is the interface whose
    // onUpdateUserFollowCount updates the tab titles.
    private val fragmentFactory = UserFollowFragmentFactory(homeFragmentListener, this)

    // Page and tab position of the followings list. Followers sit at 0, matching the order of the
    // addFrag calls below.
    private val followingsIndex = 1

    // These point at tvTabTitle inside the custom tab views and stay null until onActivityCreated
    // builds the tabs, so the count setters do nothing before then.
    private var followingsCountView: TextView? = null
    private var followersCountView: TextView? = null

    private var followersFragment: UserFollowListFragment? = null
    private var followingsFragment: UserFollowListFragment? = null

    private var userInfoModel: UserInfoModel? = null

    // A count of 0 or 1 uses format_follower and anything higher uses format_followers; for
    // example 1 gives the singular string and 5 the plural. The number is already filled in by
    // getString, so the outer String.format gets no extra arguments.
    fun setFollowersCount(count: Int) {
        followersCountView?.apply {
            text =
                if (count <= 1) String.format(
                    getString(R.string.format_follower, count)
                ) else String.format(
                    getString(R.string.format_followers, count)
                )
        }
    }

    fun setFollowingsCount(count: Int) {
        followingsCountView?.apply {
            text =
                if (count <= 1) String.format(
                    getString(R.string.format_following, count)
                ) else String.format(
                    getString(R.string.format_followings, count)
                )
        }
    }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {

        }

        override fun onPageSelected(position: Int) {
            when (position) {
                0 -> {

                }
                followingsIndex -> {

                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_user_follow, container, false)
    }

    // The field keeps an already set model; otherwise it is read from arguments. The `!!` throws
    // if the fragment was created without arguments.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        userInfoModel =
            userInfoModel ?: arguments!!.getSerializable("userInfoModel") as UserInfoModel?

        // toolbar
        toolbar.apply { setUpToolbarWithTitle(this, toolbar.findViewById(R.id.tvTitle), true, userInfoModel?.username) }
        toolbar.setNavigationOnClickListener { homeFragmentListener.onCallGoBack() }

        // variables for injecting arguments
        val selectedTabIndex: Int = 0

        // initiate fragments
        val followersFragmentArgs = Bundle()

        // Both children come from childFragmentManager.fragmentFactory, which onCreate has set to
        // fragmentFactory, so UserFollowFragmentFactory builds these instances.
        followersFragment =
            childFragmentManager.fragmentFactory.instantiate(
                this.activity!!.classLoader,
                UserFollowListFragment::class.java.name
            ) as UserFollowListFragment

        // The `!!` requires a UserInfoModel to be present here. The two pages differ only in
        // isFollowers: true here, false for the followings page.
        followersFragmentArgs.apply {
            putString("userId", userInfoModel!!.id)
            putBoolean("isFollowers", true)
        }

        followersFragment!!.arguments = followersFragmentArgs

        val followingsFragmentArgs = Bundle()

        followingsFragment = childFragmentManager.fragmentFactory.instantiate(
            this.activity!!.classLoader,
            UserFollowListFragment::class.java.name
        ) as UserFollowListFragment

        followingsFragmentArgs.apply {
            putString("userId", userInfoModel!!.id)
            putBoolean("isFollowers", false)
        }

        followingsFragment!!.arguments = followingsFragmentArgs

        // The add order fixes the positions: followers at 0 and followings at 1, which must match
        // followingsIndex.
        val fragmentAdapter = ViewPagerAdapter(childFragmentManager).apply {
            addFrag(followersFragment!!)
            addFrag(followingsFragment!!)
        }

        viewPager.apply {
            adapter = fragmentAdapter
            // A limit equal to the page count (2) keeps both lists alive off screen, so swiping
            // between tabs does not destroy either page.
            offscreenPageLimit = fragmentAdapter.count
            addOnPageChangeListener(pageChangeListener)
        }

        tabLayout.apply {
            setupWithViewPager(viewPager)
            // setupWithViewPager creates one tab per adapter page. Each tab gets an inflated
            // item_tab_user_followers view and starts at a count of 0 until its child reports a
            // number.
            for (index in 0 until tabCount) {
                getTabAt(index)?.let {
                    when {
                        index == 0 -> {
                            val tabView = LayoutInflater.from(this@UserFollowFragment.context)
                                .inflate(R.layout.item_tab_user_followers, null) as ViewGroup
                            followersCountView = tabView.findViewById(R.id.tvTabTitle)
                            setFollowersCount(0)
                            it.customView = tabView
                        }
                        index == followingsIndex -> {
                            val tabView = LayoutInflater.from(this@UserFollowFragment.context)
                                .inflate(R.layout.item_tab_user_followers, null) as ViewGroup
                            followingsCountView = tabView.findViewById(R.id.tvTabTitle)
                            setFollowingsCount(0)
                            it.customView = tabView
                        }
                        else -> {

                        }
                    }
                }
            }
        }

        // Only FOLLOWINGS opens the second tab. A missing or any other value falls back to
        // selectedTabIndex (0).
        val userFollowType: UserFollowType? = arguments!!.getSerializable("userFollowType") as UserFollowType?

        selectTabAndShowFragment(tabLayout, if (userFollowType == UserFollowType.FOLLOWINGS) followingsIndex else selectedTabIndex)

        enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)

        updateDataInUI()

    }

    // The factory has to be assigned before super.onCreate, because restored child fragments are
    // re-created inside super.onCreate using the manager's current factory.
    override fun onCreate(savedInstanceState: Bundle?) {
        childFragmentManager.fragmentFactory = fragmentFactory
        super.onCreate(savedInstanceState)
    }

    // Both branches forward the same arguments to the base implementation, so the result does not
    // depend on enableDisableType.
    @MainThread
    override fun enableDisableViews(
        status: Boolean,
        enableDisableType: EnableDisableType?,
        message: String?,
        swipeRefresh: SwipeRefreshLayout?,
        layoutLoadMore: View?,
        progressView: View?
    ) = when (enableDisableType) {
        EnableDisableType.ALL -> {
            super.enableDisableViews(
                status,
                enableDisableType,
                message,
                swipeRefresh,
                layoutLoadMore,
                progressView
            )
        }
        else -> {
            super.enableDisableViews(
                status,
                enableDisableType,
                message,
                swipeRefresh,
                layoutLoadMore,
                progressView
            )
        }
    }

    internal fun updateDataInUI() {

    }

    // Drops the references to the child pages when this fragment is destroyed.
    override fun onDestroy() {
        followersFragment = null
        followingsFragment = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // isActive is checked before posting and again inside the runnable, because the fragment can
    // become inactive between the post and its run on the UI thread. isFollowers true updates the
    // followers tab; false updates the followings tab.
    override fun onUpdateUserFollowCount(isFollowers: Boolean, count: Int) {
        if (isActive) {
            activity?.runOnUiThread {
                if (isActive) {
                    when {
                        isFollowers -> setFollowersCount(count)
                        !isFollowers -> setFollowingsCount(count)
                    }
                }
            }
        }
    }
}
