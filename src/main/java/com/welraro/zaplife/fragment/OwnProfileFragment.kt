/*
 * Shows the signed-in user's own profile: a header with the avatar, follower and following counts,
 * bio, link and token balance, plus a tabbed view pager. The user model is read from
 * SharedPreferencesHelper when the activity is created. The overridden hooks of
 * BaseProfileFragment then fill the pager, the tabs and the header from that model. It is
 * assigned, and the toolbar is built from it, before super.onActivityCreated runs, so it is
 * already set during that call. All header taps share one listener gated by
 * AppHelper.shouldProceedClick, which either opens screens through HomeActivity or asks
 * homeFragmentListener to load a follow list.
 */
package com.welraro.zaplife.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.welraro.zaplife.R
import com.welraro.zaplife.activity.HomeActivity
import com.welraro.zaplife.adapter.ViewPagerAdapter
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.enums.HomeFragmentType
import com.welraro.zaplife.enums.ImageType
import com.welraro.zaplife.enums.UserFollowType
import com.welraro.zaplife.fragment.base.BaseProfileFragment
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.DialogHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.helper.MediaHelper
import com.welraro.zaplife.helper.SharedPreferencesHelper
import com.welraro.zaplife.listener.ApiCountListener
import com.welraro.zaplife.listener.HomeFragmentListener
import com.welraro.zaplife.model.LoadFragmentModel

import kotlinx.android.synthetic.main.fragment_own_profile.*

import unnamed.AppBarOffsetListener
import unnamed.EditTextHelper

class OwnProfileFragment(private val homeFragmentListener: HomeFragmentListener) :
    BaseProfileFragment(homeFragmentListener),
    ApiCountListener {

    override fun onSetUpViewPager(adapter: ViewPagerAdapter) {

        //Set Up ViewPager from Base Fragment Class
        viewPagerEvents.adapter = adapter
        // The limit equals the page count, so the pager keeps every page alive instead of
        // destroying pages that scroll off screen.
        viewPagerEvents.offscreenPageLimit = adapter.count
        viewPagerEvents.addOnPageChangeListener(pageChangeListener)
        // setupWithViewPager rebuilds the tabs from the adapter, so custom tab views can only be
        // applied after this call.
        tabLayoutEventExperience.setupWithViewPager(viewPagerEvents)
    }

    /**
     * Only tabs 0 and 1 get icon selector views; any further tab keeps its default view. The
     * stored currentTabIndex is then reselected so its page is shown.
     */
    override fun setTabViewsAndShowFragment() {
        for (i in 0 until tabLayoutEventExperience.tabCount) {
            val tab = tabLayoutEventExperience.getTabAt(i)
            tab?.let {
                when (i) {
                    0 -> tab.customView = getTabView(R.drawable.selector_video)
                    1 -> tab.customView = getTabView(R.drawable.selector_calendar)
                }
            }
        }
        selectTabAndShowFragment(tabLayoutEventExperience, currentTabIndex)
    }

    /**
     * Does nothing while userInfoModel is null; otherwise it refreshes every header field and
     * finishes with the token count.
     */
    override fun onUpdateDataInUI() {
        userInfoModel?.let {
            updateToolbarTitle(toolbar.findViewById(R.id.tvTitle), it.username)

            //Load Profile Image
            val smallImageUrl = MediaHelper.getCompleteMediaUrl(it.thumbnail)
            val bigImageUrl = MediaHelper.getCompleteMediaUrl(it.image)
            baseActivity?.let { mActivity ->
                MediaHelper.loadImage(
                    mActivity,
                    ivProfileImage,
                    smallImageUrl,
                    bigImageUrl,
                    ImageType.USER
                )
            }

            //Update followers
            val followers = it.followers ?: 0L
            // The string key is passed along with the count to EditTextHelper.setCountText.
            EditTextHelper.setCountText(tvFollowersCount, "tvFollowersCount", followers)
            // A count of 0 or 1 takes the singular label, so 1 gives "follower" and 2 gives
            // "followers"; a null count is treated as 0 and also reads singular.
            tvFollowers.text =
                if (followers <= 1) getString(R.string.follower) else getString(R.string.followers)

            //Update followings
            val followings = it.followings ?: 0L
            EditTextHelper.setCountText(tvFollowingsCount, "tvFollowingsCount", followings)
            // The same 0-or-1 singular rule applies to the followings label.
            tvFollowings.text =
                if (followings <= 1) getString(R.string.following) else getString(R.string.followings)

            //Update desc
            tvDesc.text = it.bio

            //Update link
            tvLink.text = it.url

            onUpdateTokenDataInUI()
        }
    }

    /**
     * Updates only the token figure, shown as a plain number; a null token count shows as 0.
     */
    override fun onUpdateTokenDataInUI() {
        userInfoModel?.let {
            val token = it.tokens ?: 0
            tvToken.text = token.toString()
        }
    }

    /**
     * Re-enables all views and hands the swipe layout to the base handling.
     */
    override fun onStopSwipeListener() {
        enableDisableViews(
            true,
            EnableDisableType.ALL,
            null,
            swipeRefresh,
            null,
            null
        )
    }

    override fun enableDisableViews(
        status: Boolean,
        enableDisableType: EnableDisableType?,
        message: String?,
        swipeRefresh: SwipeRefreshLayout?,
        layoutLoadMore: View?,
        progressView: View?
    ) {
        super.enableDisableViews(
            status,
            enableDisableType,
            message,
            swipeRefresh,
            layoutLoadMore,
            progressView
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_own_profile, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The model is reloaded from shared preferences every time the activity is created, not
        // kept from an earlier view.
        userInfoModel = SharedPreferencesHelper.userInfoModel

        //Set Up Toolbar
        toolbar.run {
            val title = toolbar.findViewById<TextView>(R.id.tvTitle)
            // The title is the username and may be null if no user model is stored.
            setUpToolbarWithTitle(toolbar, title, true, userInfoModel?.username)
            setNavigationIcon(R.drawable.ic_side_menu_white)
            // Although the icon is a side-menu glyph, tapping it routes through goBack to
            // homeFragmentListener.onCallGoBack.
            setNavigationOnClickListener { goBack() }
        }

        super.onActivityCreated(savedInstanceState)
        //AppHeader Listener
        appBarLayout.addOnOffsetChangedListener(AppBarOffsetListener(this@OwnProfileFragment))

        //SwipeRefreshLayout Listener
        setUpSwipeRefreshLayout(swipeRefresh)

        //Profile Click Listener
        ivEdit.setOnClickListener(clickListener)
        ivProfileImage.setOnClickListener(clickListener)
        llFollowers.setOnClickListener(clickListener)
        llFollowings.setOnClickListener(clickListener)
        llRecharge.setOnClickListener(clickListener)
        tvCashOut.setOnClickListener(clickListener)
        ivRefreshToken.setOnClickListener(clickListener)

        swipeRefresh.setOnRefreshListener(refreshListener)
        // Starts with all views enabled; no swipe layout, load-more or progress view is passed
        // here.
        enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
    }

    /**
     * A tap is ignored whenever AppHelper.shouldProceedClick returns false, which guards every
     * branch below.
     */
    private val clickListener =
        View.OnClickListener { view ->
            if (AppHelper.shouldProceedClick()) {
                when (view.id) {
                    R.id.ivEdit -> {
                        LogHelper.debug(TAG, "clickedEdit")
                        getHomeActivity()?.goToEditProfileActivity()
                    }
                    R.id.ivProfileImage -> {
                        // Both URLs come from the possibly null model, and the dialog receives the
                        // full image and its thumbnail.
                        val imageUrl = MediaHelper.getCompleteMediaUrl(userInfoModel?.image)
                        val thumbUrl = MediaHelper.getCompleteMediaUrl(userInfoModel?.thumbnail)
                        DialogHelper.showImageDialog(
                            baseActivity,
                            imageUrl,
                            thumbUrl,
                            ImageType.USER
                        )
                    }
                    R.id.llFollowers -> {
                        // The follow list opens only for a positive count. A null model yields 0
                        // here, so the !! below is only reached with a non-null model.
                        if ((userInfoModel?.followers ?: 0L) > 0) {
                            val model =
                                LoadFragmentModel(
                                    fragmentType = HomeFragmentType.USER_FOLLOW_FRAGMENT
                                )
                            model.userInfoModel = userInfoModel!!
                            model.userFollowType = UserFollowType.FOLLOWERS
                            homeFragmentListener.onLoadFragment(model)
                        }
                    }
                    R.id.llFollowings -> {
                        // Same rule for followings: a null model or a zero count leaves the tap
                        // without effect.
                        if ((userInfoModel?.followings ?: 0L) > 0) {
                            val model =
                                LoadFragmentModel(
                                    fragmentType = HomeFragmentType.USER_FOLLOW_FRAGMENT
                                )
                            model.userInfoModel = userInfoModel!!
                            model.userFollowType = UserFollowType.FOLLOWINGS
                            homeFragmentListener.onLoadFragment(model)
                        }
                    }
                    R.id.llRecharge -> {
                        getHomeActivity()?.goToBuyTokenActivity()
                    }
                    R.id.tvCashOut -> {
                        // Cash out is skipped entirely when no user model is loaded.
                        if (userInfoModel != null) {
                            getHomeActivity()?.goToCashOutTokenActivity(userInfoModel!!)
                        }
                    }
                    R.id.ivRefreshToken -> {
                        // Token refresh is delegated to HomeActivity; the new value reaches the UI
                        // through onUpdateTokenDataInUI.
                        getHomeActivity()?.callToHitUpdateTokensApiProcess()
                    }
                }
            }
        }

    private fun goBack() {
        homeFragmentListener.onCallGoBack()
    }

    private fun getHomeActivity(): HomeActivity? {
        // Returns null when the fragment is detached. A host that is not a HomeActivity makes this
        // cast throw.
        return activity as HomeActivity?
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // When the click gate rejects the event, the item is reported as handled without any
        // action; otherwise it goes to the superclass.
        if (AppHelper.shouldProceedClick()) {
            return when (item.itemId) {
                else -> {
                    super.onOptionsItemSelected(item)
                }
            }
        }
        return true
    }
}
