/*
 * Hosts a stack of child screens inside the home container and decides which child to add from a
 * LoadFragmentModel's type. Each child is built by class name through the child manager's fragment
 * factory, given a Bundle of arguments, and passed with the container's id to
 * addFragmentWithoutAnimation. Call order matters: onCreate installs HomeFragmentFactory before
 * super.onCreate, and onActivityCreated then reads the "loadFragmentModel" argument and shows the
 * first child only on a fresh start. The internal on...Success methods route results to
 * currentFragment, or to fragmentBeforeCurrent for cancellations, and only when that screen is of
 * a type that can use them.
 */
package com.welraro.zaplife.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welraro.zaplife.R
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.enums.HomeFragmentType
import com.welraro.zaplife.factory.HomeFragmentFactory
import com.welraro.zaplife.fragment.base.BaseHomeFragment
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.helper.SharedPreferencesHelper
import com.welraro.zaplife.listener.HomeActivityListener
import com.welraro.zaplife.model.LoadFragmentModel
import com.welraro.zaplife.model.api.common.IdNameValueModel
import com.welraro.zaplife.model.api.response.EventModel
import com.welraro.zaplife.model.api.response.UserInfoModel

/**
 * The listener may be null, in which case onSelectTabAndShowFragment does nothing.
 */
class HomeFragment(private val listener: HomeActivityListener?)
    : BaseHomeFragment(listener) {

    /**
     * Built with this fragment, and installed on childFragmentManager in onCreate, so every
     * instantiate call below goes through it.
     */
    private val fragmentFactory = HomeFragmentFactory(this@HomeFragment)

    /**
     * Called by the EVENT_DETAIL_FRAGMENT branch and by showEventDetail; a null model returns
     * without adding anything.
     */
    private fun addEventDetailFragment(eventModel: EventModel?) {
        if (eventModel == null) {
            return
        }

        val childFragmentFactory = childFragmentManager.fragmentFactory

        // activity!! throws if the fragment is not attached, so this must only run while it is
        // attached to an activity.
        val fragment = childFragmentFactory.instantiate(
            activity!!.classLoader,
            EventDetailFragment::class.java.name)
                as EventDetailFragment

        // putSerializable requires EventModel to be Serializable; the model is stored under the
        // key "eventModel".
        fragment.arguments = Bundle().apply {
            putSerializable("eventModel", eventModel)
        }

        // requireView throws before onCreateView or after the view is destroyed; the container's
        // own id is what addFragmentWithoutAnimation receives.
        requireView().findViewById<FrameLayout>(R.id.flFragmentContainerHome)
            .also { addFragmentWithoutAnimation(it.id, fragment) }
    }

    /**
     * Adds at most one child per call; branches whose screen needs a model return silently when
     * that model is null, and a type with no branch adds nothing.
     */
    private fun showFragmentByType(loadFragmentModel: LoadFragmentModel) {
        when(loadFragmentModel.homeFragmentType) {
            HomeFragmentType.POST_FRAGMENT -> {
                val childFragmentFactory = childFragmentManager.fragmentFactory

                val fragment = childFragmentFactory.instantiate(
                    activity!!.classLoader,
                    PostFragment::class.java.name)
                        as PostFragment

                // Arguments are set to an empty Bundle rather than left null, so the child always
                // receives a non-null Bundle.
                fragment.arguments = Bundle()

                requireView().findViewById<FrameLayout>(R.id.flFragmentContainerHome)
                    .also { addFragmentWithoutAnimation(it.id, fragment) }
            }
            HomeFragmentType.EXPLORE_FRAGMENT -> {
                val childFragmentFactory = childFragmentManager.fragmentFactory

                val fragment = childFragmentFactory.instantiate(
                    activity!!.classLoader,
                    ExploreFragment::class.java.name)
                        as ExploreFragment

                fragment.arguments = Bundle()

                requireView().findViewById<FrameLayout>(R.id.flFragmentContainerHome)
                    .also { addFragmentWithoutAnimation(it.id, fragment) }
            }
            HomeFragmentType.NOTIFICATION_FRAGMENT -> {
                val childFragmentFactory = childFragmentManager.fragmentFactory

                val fragment = childFragmentFactory.instantiate(
                    activity!!.classLoader,
                    NotificationFragment::class.java.name)
                        as NotificationFragment

                fragment.arguments = Bundle()

                requireView().findViewById<FrameLayout>(R.id.flFragmentContainerHome)
                    .also { addFragmentWithoutAnimation(it.id, fragment) }
            }
            HomeFragmentType.OWN_PROFILE_FRAGMENT -> {
                val childFragmentFactory = childFragmentManager.fragmentFactory

                val fragment = childFragmentFactory.instantiate(
                    activity!!.classLoader,
                    OwnProfileFragment::class.java.name)
                        as OwnProfileFragment

                fragment.arguments = Bundle()

                requireView().findViewById<FrameLayout>(R.id.flFragmentContainerHome)
                    .also { addFragmentWithoutAnimation(it.id, fragment) }
            }
            // Delegated so that the null and blocked-user checks in showOtherProfileFragment also
            // apply here.
            HomeFragmentType.OTHER_PROFILE_FRAGMENT -> {
                showOtherProfileFragment(loadFragmentModel.userInfoModel)
            }
            HomeFragmentType.EVENT_DETAIL_FRAGMENT -> {
                addEventDetailFragment(loadFragmentModel.eventModel)
            }
            // Same guard as addEventDetailFragment: nothing is shown without an event model.
            HomeFragmentType.EVENT_MEMBER_FRAGMENT -> {
                val eventModel = loadFragmentModel.eventModel
                if (eventModel == null) {
                    return
                }

                val childFragmentFactory = childFragmentManager.fragmentFactory

                val fragment = childFragmentFactory.instantiate(
                    activity!!.classLoader,
                    EventMemberFragment::class.java.name)
                        as EventMemberFragment

                fragment.arguments = Bundle().apply {
                    putSerializable("eventModel", eventModel)
                }

                requireView().findViewById<FrameLayout>(R.id.flFragmentContainerHome)
                    .also { addFragmentWithoutAnimation(it.id, fragment) }
            }
            HomeFragmentType.USER_FOLLOW_FRAGMENT -> {
                val userInfoModel = loadFragmentModel.userInfoModel
                // Only userInfoModel is checked; userFollowType is stored as it is, even when
                // null.
                val userFollowType = loadFragmentModel.userFollowType
                if (userInfoModel == null) {
                    return
                }

                val childFragmentFactory = childFragmentManager.fragmentFactory

                val fragment = childFragmentFactory.instantiate(
                    activity!!.classLoader,
                    UserFollowFragment::class.java.name)
                        as UserFollowFragment

                fragment.arguments = Bundle().apply {
                    putSerializable("userInfoModel", userInfoModel)
                    putSerializable("userFollowType", userFollowType)
                }

                requireView().findViewById<FrameLayout>(R.id.flFragmentContainerHome)
                    .also { addFragmentWithoutAnimation(it.id, fragment) }
            }
            HomeFragmentType.GIFT_HISTORY_FRAGMENT -> {
                val childFragmentFactory = childFragmentManager.fragmentFactory

                val fragment = childFragmentFactory.instantiate(
                    activity!!.classLoader,
                    GiftHistoryFragment::class.java.name)
                        as GiftHistoryFragment

                fragment.arguments = Bundle()

                requireView().findViewById<FrameLayout>(R.id.flFragmentContainerHome)
                    .also { addFragmentWithoutAnimation(it.id, fragment) }
            }
        }
    }

    /**
     * Used by the OTHER_PROFILE_FRAGMENT branch and by showUserProfile, so both share the two
     * guards below.
     */
    private fun showOtherProfileFragment(userInfoModel: UserInfoModel?) {
        if (userInfoModel == null) {
            return
        }

        // When checkUserNotBlocked returns false, the profile is not opened.
        if (!checkUserNotBlocked(userInfoModel)) {
            return
        }

        val childFragmentFactory = childFragmentManager.fragmentFactory

        val fragment = childFragmentFactory.instantiate(
            activity!!.classLoader,
            OtherProfileFragment::class.java.name)
                as OtherProfileFragment

        fragment.arguments = Bundle().apply {
            putSerializable("userInfoModel", userInfoModel)
        }

        requireView().findViewById<FrameLayout>(R.id.flFragmentContainerHome)
            .also { addFragmentWithoutAnimation(it.id, fragment) }
    }

    /**
     * Passes every argument unchanged to the base implementation.
     */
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

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Called with status true, type ALL and no message or views.
        enableDisableViews(
            true, EnableDisableType.ALL,
            null,
            null,
            null,
            null
        )

        // Read even on restore, so missing arguments or a missing key throw here although the
        // value is only used on a fresh start.
        val loadFragmentModel = arguments!!
            .getSerializable("loadFragmentModel") as LoadFragmentModel

        // After recreation the child manager restores its own children; adding the first screen
        // again would stack a duplicate on top.
        if (savedInstanceState == null) {
            showFragmentByType(loadFragmentModel)
        }
    }

    /**
     * Only a non-null model whose status is exactly "published" continues; anything else is
     * dropped.
     */
    internal fun onAddNewEventSuccess(eventModel: EventModel?) {
        if (eventModel == null || eventModel.status != "published") {
            return
        }

        // Reaches only the screen on top; if a different screen is current, the new event is not
        // added anywhere.
        val fragment = currentFragment
        if (fragment is ExploreFragment) {
            fragment.addNewCreatedEventToList(eventModel)
        } else if (fragment is OwnProfileFragment) {
            fragment.callToAddNewCreatedEvent(eventModel)
        }
    }

    /**
     * Cancellation comes from the event's detail, so it is passed to the screen under the detail,
     * when that is one of the three list screens. Other screens ignore it.
     */
    internal fun onCancelEventSuccess(eventModel: EventModel?) {
        if (eventModel == null) {
            return
        }

        // Explore uses cancelEventFromList, while Post and OwnProfile both use callToRemoveEvent.
        val fragment = fragmentBeforeCurrent
        if (fragment is ExploreFragment) {
            fragment.cancelEventFromList(eventModel)
        } else if (fragment is PostFragment) {
            fragment.callToRemoveEvent(eventModel)
        } else if (fragment is OwnProfileFragment) {
            fragment.callToRemoveEvent(eventModel)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before super.onCreate, which restores child fragments; set afterwards,
        // restored children would not be created by this factory.
        childFragmentManager.fragmentFactory = fragmentFactory

        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Uses the profile saved in SharedPreferencesHelper; the !! throws if it is null while
     * OwnProfileFragment is current.
     */
    internal fun onEditProfileSuccess() {
        val fragment = currentFragment
        if (fragment is OwnProfileFragment) {
            fragment.updateUserInfoModelAndDataInUI(
                SharedPreferencesHelper.userInfoModel!!
            )
        }
    }

    /**
     * Categories reach ExploreFragment only if it is current; otherwise they are logged and
     * discarded.
     */
    internal fun onLoadCategories(categories: ArrayList<IdNameValueModel>?) {
        LogHelper.debug(TAG, "onLoadCategories")

        val fragment = currentFragment
        if (fragment is ExploreFragment) {
            fragment.onLoadCategories(categories)
        }
    }

    /**
     * Children ask for new screens through this override, which takes the same path as the initial
     * screen.
     */
    override fun onLoadFragment(loadFragmentModel: LoadFragmentModel) {
        showFragmentByType(loadFragmentModel)
    }

    override fun onSelectTabAndShowFragment(index: Int) {
        listener?.onSelectTabAndShowFragment(index)
    }

    /**
     * An update is applied only while EventDetailFragment is on top; otherwise it is dropped.
     */
    internal fun onUpdateEventSuccess(eventModel: EventModel?) {
        if (eventModel == null) {
            return
        }

        val fragment = currentFragment
        if (fragment is EventDetailFragment) {
            fragment.onUpdateEvent(eventModel)
        }
    }

    /**
     * Token values are read fresh from SharedPreferencesHelper rather than passed in, and go to
     * whichever of the two token screens is current.
     */
    internal fun onUpdateTokenSuccess() {
        val fragment = currentFragment
        if (fragment is OwnProfileFragment) {
            fragment.updateTokenInUserInfoModelAndDataInUI(
                SharedPreferencesHelper.userTokens
            )
        } else if (fragment is GiftHistoryFragment) {
            fragment.onUpdateTokenDataInUI(
                SharedPreferencesHelper.userTokens
            )
        }
    }

    /**
     * Delegates to the base class, leaving only the first child in the stack.
     */
    internal fun resetToInitial() {
        removeAllFragmentsExceptFirst()
    }

    /**
     * Builds a model from the id alone, so the null guard in addEventDetailFragment always passes
     * and the detail screen receives only the id.
     */
    internal fun showEventDetail(eventId: String) {
        LogHelper.debug(TAG, "showEventDetail: eventId- $eventId")

        EventModel(eventId).also {
            addEventDetailFragment(it)
        }
    }

    internal fun showUserProfile(userId: String) {
        LogHelper.debug(TAG, "showUserProfile: userId- $userId")

        // Opening one's own id returns here, so this path never shows the current user as another
        // user's profile.
        if (userId == SharedPreferencesHelper.userId) {
            return
        }

        UserInfoModel(userId).also {
            showOtherProfileFragment(it)
        }
    }
}
