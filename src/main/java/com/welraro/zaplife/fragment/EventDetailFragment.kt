/*
 * Shows one event's details and lets the user act on it: RSVP, open the live screen, cancel, edit,
 * share, open profiles, and switch the current host. onActivityCreated sets up the toolbar, the
 * swipe refresh, five flexbox lists and one shared click listener. It then draws whatever
 * eventModel already holds and asks the API for the full detail. Replies come back through
 * onApiSuccess and onApiFailure, matched by the request code strings "EVENT_DETAIL",
 * "CANCEL_EVENT" and "SWITCH_HOST". A parsed reply is stored with updateEventModel, and a runnable
 * is posted to the UI thread. Confirmed dialogs start the cancel and switch-host calls.
 */
package com.welraro.zaplife.fragment

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.imageview.ShapeableImageView
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseHomeActivity
import com.welraro.zaplife.adapter.HashtagViewAdapter
import com.welraro.zaplife.adapter.HostViewAdapter
import com.welraro.zaplife.adapter.OrganizerViewAdapter
import com.welraro.zaplife.adapter.SpecialGuestViewAdapter
import com.welraro.zaplife.constant.DialogConst
import com.welraro.zaplife.enums.AdmissionType
import com.welraro.zaplife.enums.DanceFloorType
import com.welraro.zaplife.enums.DialogEventType
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.enums.EventUserType
import com.welraro.zaplife.enums.HomeFragmentType
import com.welraro.zaplife.enums.ImageType
import com.welraro.zaplife.enums.ItemClickType
import com.welraro.zaplife.enums.LayoutType
import com.welraro.zaplife.enums.NotificationType
import com.welraro.zaplife.enums.PrivacyType
import com.welraro.zaplife.fragment.base.BaseEventDetailFragment
import com.welraro.zaplife.helper.ApiHelper
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.DateTimeHelper
import com.welraro.zaplife.helper.DialogHelper
import com.welraro.zaplife.helper.FirebaseDynamicLinkHelper
import com.welraro.zaplife.helper.GsonHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.helper.MediaHelper
import com.welraro.zaplife.helper.SharedPreferencesHelper
import com.welraro.zaplife.listener.HomeFragmentListener
import com.welraro.zaplife.model.LoadFragmentModel
import com.welraro.zaplife.model.api.request.SwitchHostModel
import com.welraro.zaplife.model.api.response.EventModel
import com.welraro.zaplife.model.api.response.UserInfoModel
import com.welraro.zaplife.utils.CustomTypefaceSpan
import unnamed.CancelEventResponseRunnable
import unnamed.EventDetailResponseRunnable
import unnamed.SwitchHostResponseRunnable
import unnamed.ToolbarNavigationClickListener

/**
 * homeFragmentListener is kept so this screen can ask its host to load other fragments;
 * openUserProfile is where that happens in this class.
 */
class EventDetailFragment(private val homeFragmentListener: HomeFragmentListener) : BaseEventDetailFragment(homeFragmentListener) {
    /**
     * Built in onActivityCreated around the organizers list below. updateDataInUI refills that
     * list in place with clear and addAll and then calls notifyDataSetChanged on this adapter.
     */
    private var organizerAdapter: OrganizerViewAdapter? = null
    private var organizers: ArrayList<UserInfoModel>? = null
    private var hostOneAdapter: HostViewAdapter? = null
    /**
     * Lists for the host-one and host-two adapters; each stays empty until updateDataInUI copies
     * the event's hostOnes and hostTwos into it.
     */
    private var hostOnes: ArrayList<UserInfoModel>? = null
    private var hostTwoAdapter: HostViewAdapter? = null
    private var hostTwos: ArrayList<UserInfoModel>? = null
    /**
     * Set by showSwitchHostDialog from the tapped row's click type and read later in
     * onDialogPositiveEvent. It decides whether the chosen user goes into hostOne or hostTwo of
     * the request. It is null for any click type other than the two host ones.
     */
    private var eventUserType: EventUserType? = null

    /**
     * Turns true only after a successful EVENT_DETAIL reply and is never set back to false here.
     * Until then, taps on ivEdit are ignored.
     */
    private var detailLoaded = false

    /**
     * Pull-to-refresh passes SWIPE_REFRESH, while the first load in onActivityCreated passes
     * PROGRESS_BAR, so each load disables views in its own mode.
     */
    private val refreshListener: SwipeRefreshLayout.OnRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        LogHelper.debug(TAG, "refreshContent")
        // Cancel all pending calls and reload data
        cancelAllPendingApiCalls()
        loadEventDetail(EnableDisableType.SWIPE_REFRESH)
    }

    /**
     * One listener serves all ten views wired in onActivityCreated and branches on the view id.
     * AppHelper.shouldProceedClick gates every tap, and a false result drops the tap entirely.
     */
    private val clickListener: View.OnClickListener = View.OnClickListener {
        if (AppHelper.shouldProceedClick()) {
            when (it.id) {
                R.id.btnRsvp -> clickedRsvp()

                R.id.btnTicket -> {
                    // The live screen opens only while the event's endSeconds timestamp is still
                    // in the future and its status is not "canceled". eventModel and endSeconds
                    // are force-unwrapped, so both must be set before this button can be used.
                    if (DateTimeHelper.isPastTimeStampForSeconds(eventModel!!.endSeconds!!)
                            || eventModel?.status == "canceled") {
                        showErrorMessageView(getString(R.string.live_not_available), false)
                    } else {
                        (activity as BaseHomeActivity?)?.goToEventLiveActivity(getCurrentEventModel()!!)
                    }
                }

                R.id.btnCancel -> {
                    val body = getString(R.string.dialog_body_cancel_event)
                    clickedCancel(body)
                }

                // Same end-time and canceled check as btnTicket, but the refusal uses the go-live
                // message. On success it opens the same live activity.
                R.id.btnGolive -> {
                    if (DateTimeHelper.isPastTimeStampForSeconds(eventModel!!.endSeconds!!)
                            || eventModel?.status == "canceled") {
                        showErrorMessageView(getString(R.string.go_live_not_permitted), false)
                    } else {
                        (activity as BaseHomeActivity?)?.goToEventLiveActivity(getCurrentEventModel()!!)
                    }
                }
                // Opens the image dialog with both the full image URL and the thumbnail URL, each
                // resolved through MediaHelper.getCompleteMediaUrl.
                R.id.ivEvent -> DialogHelper.showImageDialog(baseActivity, MediaHelper.getCompleteMediaUrl(eventModel?.image),
                        MediaHelper.getCompleteMediaUrl(eventModel?.thumbnail), ImageType.EVENT)

                // Sharing needs both the event and the activity. It builds an EVENT_SHARED dynamic
                // link from the event id, title, creator username and full image URL.
                R.id.ivShare -> {
                    if (eventModel != null && baseActivity != null) {
                        FirebaseDynamicLinkHelper.generateAndShareLink(baseActivity!!, NotificationType.EVENT_SHARED, eventModel!!.id,
                                null, eventModel?.title, eventModel?.userInfo?.username, MediaHelper.getCompleteMediaUrl(eventModel?.image))
                    }
                }

                // Opens the member list for the current event; eventModel must be non-null here.
                R.id.tvJoinedCount -> {
                    loadEventMemberFragment(eventModel!!)
                }

                // updateDataInUI already hides ivEdit unless the user owns an event that has not
                // ended. This check also refuses canceled events and events whose end time passes
                // while the screen is open.
                R.id.ivEdit -> {
                    if (detailLoaded) {
                        if (DateTimeHelper.isPastTimeStampForSeconds(eventModel!!.endSeconds!!)
                                || eventModel?.status == "canceled") {
                            showErrorMessageView(getString(R.string.edit_not_permitted), false)
                        } else {
                            val baseHomeActivity = activity as BaseHomeActivity?
                            baseHomeActivity?.goToUpdateEventActivity(eventModel!!, true)
                            // After the update screen is launched, the detail scroll view is moved
                            // back to the top.
                            requireView().findViewById<ScrollView>(R.id.svEventDetail).fullScroll(ScrollView.FOCUS_UP)
                        }
                    }
                }

                // Tapping the creator's or latest joiner's avatar opens their profile, except when
                // that user's id equals the stored id of the signed-in user.
                R.id.ivCreatedProfile -> {
                    val createdUser = eventModel?.userInfo
                    if (createdUser != null && createdUser.id != SharedPreferencesHelper.getUserId()) {
                        openUserProfile(createdUser)
                    }
                }

                R.id.ivLatestJoinedProfile -> {
                    val latestJoinedUser = eventModel?.latestJoinedUserInfo
                    if (latestJoinedUser != null && latestJoinedUser.id != SharedPreferencesHelper.getUserId()) {
                        openUserProfile(latestJoinedUser)
                    }
                }
            }
        }
    }

    /**
     * Wraps the user in a LoadFragmentModel of type OTHER_PROFILE_FRAGMENT and hands it to the
     * listener. Callers in this class filter out the signed-in user before calling.
     */
    private fun openUserProfile(userInfoModel: UserInfoModel) {
        val model: LoadFragmentModel = LoadFragmentModel(HomeFragmentType.OTHER_PROFILE_FRAGMENT)
        model.userInfoModel = userInfoModel
        homeFragmentListener.onLoadFragment(model)
    }

    /**
     * Only the event owner or an organizer can switch hosts. eventUserType is recorded before the
     * current check, so it is updated even when no dialog appears. The dialog appears only when
     * the tapped user's current flag is null or false. The user is passed as the dialog model and
     * comes back to onDialogPositiveEvent under the SWITCH_HOST request code.
     */
    private fun showSwitchHostDialog(itemClickType: ItemClickType, userInfoModel: UserInfoModel, msg: String) {
        if (isEventOwner() || isOrganizer()) {
            eventUserType = when (itemClickType) {
                ItemClickType.CLICK_HOST_ONE -> {
                    EventUserType.HOST_ONE
                }
                ItemClickType.CLICK_HOST_TWO -> {
                    EventUserType.HOST_TWO
                }
                else -> {
                    null
                }
            }
            if (userInfoModel.current == null || userInfoModel.current == false) {
                DialogHelper.showPositiveNegativeAlertDialog(baseActivity, DialogConst.REQUEST_CODE.SWITCH_HOST,
                        null, msg, getString(R.string.yes), getString(R.string.no),
                        userInfoModel, this)
            }
        }
    }

    /**
     * Disables views and records "EVENT_DETAIL" before the call, because the reply handlers
     * dispatch on that same string. Without a connection or an activity, it goes straight to
     * showEventDetailError, which re-enables the views. eventModel must already hold the event id.
     */
    fun loadEventDetail(enableDisableType: EnableDisableType) {
        if (isInternetConnected(true)) {
            enableDisableViews(false, enableDisableType, null,
                    requireView().findViewById(R.id.swipeRefresh),
                    null, requireView().findViewById(R.id.layoutProgress))
            addToApiRequestCodesList("EVENT_DETAIL")
            if (baseActivity == null) {
                showEventDetailError(getString(R.string.error_occurred_please_try_again))
            } else {
                ApiHelper.hitApiToGetEventDetail(baseActivity!!, "EVENT_DETAIL", eventModel!!.id, this)
            }
        } else {
            showEventDetailError(getString(R.string.no_internet_connection))
        }
    }

    /**
     * Scans the event's organizers in order and stops at the first id equal to the stored user id.
     * For example, with organizer ids 5 and 9 and a user id of 9, it returns true on the second
     * item. It returns false when there is no event or the list is null or empty.
     */
    private fun isOrganizer(): Boolean {
        var organizer = false
        if (eventModel != null) {
            val organizers = eventModel?.organizers
            if (!organizers.isNullOrEmpty()) {
                for (user: UserInfoModel in organizers) {
                    if (user.id == SharedPreferencesHelper.getUserId()) {
                        // Means user is organizer
                        organizer = true
                        break
                    }
                }
            }
        }
        return organizer
    }

    /**
     * Only forwards to the base implementation, with every argument unchanged.
     */
    override fun enableDisableViews(status: Boolean, enableDisableType: EnableDisableType?, message: String?,
                                    swipeRefresh: SwipeRefreshLayout?, layoutLoadMore: View?, progressView: View?) {
        super.enableDisableViews(status, enableDisableType, message, swipeRefresh, layoutLoadMore, progressView)
    }

    /**
     * Compares the creator's id with the stored user id. With no event or no userInfo, null is
     * what gets compared.
     */
    fun isEventOwner(): Boolean {
        val eventOwnerId = if (eventModel == null || eventModel?.userInfo == null) null
        else eventModel?.userInfo!!.id
        return (eventOwnerId == SharedPreferencesHelper.getUserId())
    }

    /**
     * The base class handles the failure first. Known request codes then route to their own error
     * display, and any other code gets only the base handling.
     */
    override fun onApiFailure(requestCode: String, errors: Any?, message: String?) {
        super.onApiFailure(requestCode, errors, message)

        when (requestCode) {
            "CANCEL_EVENT" -> showCancelEventError(message)
            "SWITCH_HOST" -> showSwitchHostError(message)
            "EVENT_DETAIL" -> showEventDetailError(message)
        }
    }

    /**
     * isActive is checked before posting and again inside the runnable, because the fragment can
     * stop being active before the posted block runs. The view arguments are null, since cancel
     * runs in LOADING_DIALOG mode without the swipe or progress views.
     */
    private fun showCancelEventError(message: String?) {
        if (isActive) {
            activity?.runOnUiThread {
                if (isActive) {
                    enableDisableViews(true, EnableDisableType.ALL, null,
                            null, null, null)
                    showErrorMessageView(message, true)
                }
            }
        }
    }

    /**
     * Passes swipeRefresh and layoutProgress so the indicators started by loadEventDetail are
     * reset along with the other views.
     */
    private fun showEventDetailError(message: String?) {
        if (isActive) {
            activity?.runOnUiThread {
                if (isActive) {
                    enableDisableViews(true, EnableDisableType.ALL, null,
                            requireView().findViewById(R.id.swipeRefresh),
                            null, requireView().findViewById(R.id.layoutProgress))
                }
                showErrorMessageView(message, true)
            }
        }
    }

    /**
     * Same pattern as showCancelEventError, for a failed or unparsable host switch.
     */
    private fun showSwitchHostError(message: String?) {
        if (isActive) {
            activity?.runOnUiThread {
                if (isActive) {
                    enableDisableViews(true, EnableDisableType.ALL, null,
                            null, null, null)
                    showErrorMessageView(message, true)
                }
            }
        }
    }

    /**
     * Each branch converts the raw data to an EventModel with GsonHelper, and a null result goes
     * to that request's error display. Otherwise updateEventModel stores the new model before the
     * UI runnable is posted. Only EVENT_DETAIL sets detailLoaded, and only the cancel runnable
     * also receives the server message.
     */
    override fun onApiSuccess(requestCode: String, data: Any, message: String?) {
        super.onApiSuccess(requestCode, data, message)

        when (requestCode) {
            "CANCEL_EVENT" -> if (isActive) {
                val eventModel = GsonHelper.convertJsonStringToJavaObject(data, EventModel::class.java) as EventModel?
                if (eventModel == null) {
                    showCancelEventError(getString(R.string.error_occurred))
                } else {
                    updateEventModel(eventModel)
                    if (isActive) {
                        activity?.runOnUiThread(CancelEventResponseRunnable(this, message, eventModel))
                    }
                }
            }

            "SWITCH_HOST" -> if (isActive) {
                val eventModel = GsonHelper.convertJsonStringToJavaObject(data, EventModel::class.java) as EventModel?
                if (eventModel == null) {
                    showSwitchHostError(getString(R.string.error_occurred))
                } else {
                    updateEventModel(eventModel)
                    if (isActive) {
                        activity?.runOnUiThread(SwitchHostResponseRunnable(this))
                    }
                }
            }

            "EVENT_DETAIL" -> if (isActive) {
                val eventModel = GsonHelper.convertJsonStringToJavaObject(data, EventModel::class.java) as EventModel?
                if (eventModel == null) {
                    showEventDetailError(getString(R.string.error_occurred))
                } else {
                    updateEventModel(eventModel)
                    detailLoaded = true
                    if (isActive) {
                        activity?.runOnUiThread(EventDetailResponseRunnable(this))
                    }
                }
            }
        }
    }

    /**
     * Creates the three empty lists. onActivityCreated calls this before building the adapters,
     * which force-unwrap these lists.
     */
    override fun initData() {
        super.initData()
        organizers = ArrayList()
        hostOnes = ArrayList()
        hostTwos = ArrayList()
    }

    /**
     * Uses INVISIBLE, so the latest-joined block keeps its space in the layout.
     * setViewsCountVisible uses GONE instead, which removes the space.
     */
    private fun setLatestJoinedInfoVisible(status: Boolean) {
        requireView().findViewById<ConstraintLayout>(R.id.clLatestJoinedInfo).visibility =
                if (status) View.VISIBLE else View.INVISIBLE
    }

    fun setViewsCountVisible(status: Boolean) {
        requireView().findViewById<View>(R.id.layoutViewsCount).visibility = if (status) View.VISIBLE else View.GONE
    }

    /**
     * The order matters. Lists must exist before adapters are built, and adapters and listeners
     * must be in place before updateDataInUI fills them. The cached model is drawn first, and only
     * then is the full detail requested.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setUpToolbarWithTitle(requireView().findViewById(R.id.toolbar),
                requireView().findViewById<Toolbar>(R.id.toolbar).findViewById(R.id.tvTitle), true,
                getString(R.string.event_detail))
        // Back navigation from the toolbar is handled by a ToolbarNavigationClickListener built
        // around this fragment.
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(ToolbarNavigationClickListener(this))

        initData()

        // Setup swipeRefresh
        setUpSwipeRefreshLayout(requireView().findViewById(R.id.swipeRefresh))

        // hashTagList and specialGuestsList come from the base class and are force-unwrapped, so
        // both must be non-null by this point.
        hashtagViewAdapter = HashtagViewAdapter(baseActivity, hashTagList!!, this)
        // Each flexbox manager lays its items out along a horizontal row, packed toward the start
        // edge.
        val hashTagLayoutManager = FlexboxLayoutManager(baseActivity)
        hashTagLayoutManager.flexDirection = FlexDirection.ROW
        hashTagLayoutManager.justifyContent = JustifyContent.FLEX_START
        with(requireView().findViewById<RecyclerView>(R.id.rvHashTags)) {
            layoutManager = hashTagLayoutManager
            itemAnimator = DefaultItemAnimator()
            adapter = hashtagViewAdapter
        }

        specialGuestViewAdapter = SpecialGuestViewAdapter(baseActivity, specialGuestsList!!, this)
        val specialGuestsLayoutManager = FlexboxLayoutManager(baseActivity)
        specialGuestsLayoutManager.flexDirection = FlexDirection.ROW
        specialGuestsLayoutManager.justifyContent = JustifyContent.FLEX_START
        with(requireView().findViewById<RecyclerView>(R.id.rvSpecialGuests)) {
            layoutManager = specialGuestsLayoutManager
            itemAnimator = DefaultItemAnimator()
            adapter = specialGuestViewAdapter
        }

        val organizerLayoutManager = FlexboxLayoutManager(baseActivity)
        organizerLayoutManager.flexDirection = FlexDirection.ROW
        organizerLayoutManager.justifyContent = JustifyContent.FLEX_START
        // The owner-or-organizer flag is computed once, from eventModel as it stands at setup.
        // Later detail refreshes do not pass a new value to this adapter here.
        organizerAdapter = OrganizerViewAdapter(baseActivity, organizers!!, isEventOwner() || isOrganizer(), this)
        with(requireView().findViewById<RecyclerView>(R.id.rvOrganizers)) {
            layoutManager = organizerLayoutManager
            itemAnimator = DefaultItemAnimator()
            adapter = organizerAdapter
        }

        val hostOneLayoutManager = FlexboxLayoutManager(baseActivity)
        hostOneLayoutManager.flexDirection = FlexDirection.ROW
        hostOneLayoutManager.justifyContent = JustifyContent.FLEX_START
        // The two host lists share HostViewAdapter and differ only in the EventUserType they are
        // given.
        hostOneAdapter = HostViewAdapter(baseActivity, hostOnes!!, this, EventUserType.HOST_ONE)
        with(requireView().findViewById<RecyclerView>(R.id.rvHostOnes)) {
            layoutManager = hostOneLayoutManager
            itemAnimator = DefaultItemAnimator()
            adapter = hostOneAdapter
        }

        val hostTwoLayoutManager = FlexboxLayoutManager(baseActivity)
        hostTwoLayoutManager.flexDirection = FlexDirection.ROW
        hostTwoLayoutManager.justifyContent = JustifyContent.FLEX_START
        hostTwoAdapter = HostViewAdapter(baseActivity, hostTwos!!, this, EventUserType.HOST_TWO)
        with(requireView().findViewById<RecyclerView>(R.id.rvHostTwos)) {
            layoutManager = hostTwoLayoutManager
            itemAnimator = DefaultItemAnimator()
            adapter = hostTwoAdapter
        }

        requireView().findViewById<ImageView>(R.id.ivEdit).setOnClickListener(clickListener)
        requireView().findViewById<ImageView>(R.id.ivEvent).setOnClickListener(clickListener)
        requireView().findViewById<ShapeableImageView>(R.id.ivCreatedProfile).setOnClickListener(clickListener)
        requireView().findViewById<ShapeableImageView>(R.id.ivLatestJoinedProfile).setOnClickListener(clickListener)
        requireView().findViewById<ImageView>(R.id.ivShare).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.tvJoinedCount).setOnClickListener(clickListener)
        requireView().findViewById<Button>(R.id.btnRsvp).setOnClickListener(clickListener)
        requireView().findViewById<Button>(R.id.btnTicket).setOnClickListener(clickListener)
        requireView().findViewById<Button>(R.id.btnCancel).setOnClickListener(clickListener)
        requireView().findViewById<Button>(R.id.btnGolive).setOnClickListener(clickListener)

        // The refresh listener is attached after the lists and click handlers are set up.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener(refreshListener)

        // Starts with all views enabled and both indicators reset before the first draw.
        enableDisableViews(true, EnableDisableType.ALL, null,
                requireView().findViewById(R.id.swipeRefresh), null,
                requireView().findViewById(R.id.layoutProgress))

        updateDataInUI()
        // The first fetch uses PROGRESS_BAR mode. Pull-to-refresh uses SWIPE_REFRESH.
        loadEventDetail(EnableDisableType.PROGRESS_BAR)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
            : View? = inflater.inflate(R.layout.fragment_event_detail, container, false)

    /**
     * Empties each list and notifies its adapter before the adapter's destroyObjects runs and its
     * reference is dropped. The base onDestroy runs last.
     */
    override fun onDestroy() {
        organizers?.clear()
        organizerAdapter?.notifyDataSetChanged()

        hostOnes?.clear()
        hostOneAdapter?.notifyDataSetChanged()

        hostTwos?.clear()
        hostTwoAdapter?.notifyDataSetChanged()

        organizerAdapter?.destroyObjects()
        organizerAdapter = null

        hostOneAdapter?.destroyObjects()
        hostOneAdapter = null

        hostTwoAdapter?.destroyObjects()
        hostTwoAdapter = null

        super.onDestroy()
    }

    /**
     * Only POSITIVE answers are handled here; every other dialog event goes to the base class.
     */
    override fun onDialogEventListener(dialogEventType: DialogEventType, requestCode: Int, model: Any?) {
        when (dialogEventType) {
            DialogEventType.POSITIVE -> onDialogPositiveEvent(requestCode, model)
            else -> super.onDialogEventListener(dialogEventType, requestCode, model)
        }
    }

    override fun onDialogPositiveEvent(requestCode: Int, model: Any?) {
        LogHelper.debug(TAG, "onDialogPositiveEvent: requestCode- $requestCode")
        when (requestCode) {
            // Confirmed cancel switches to LOADING_DIALOG and records "CANCEL_EVENT" before the
            // call. Without a connection, nothing further happens in this branch.
            DialogConst.REQUEST_CODE.CANCEL_EVENT -> {
                if (isInternetConnected(true)) {
                    enableDisableViews(false, EnableDisableType.LOADING_DIALOG, null,
                            null, null, null)
                    addToApiRequestCodesList("CANCEL_EVENT")
                    if (baseActivity == null) {
                        showCancelEventError(getString(R.string.error_occurred_please_try_again))
                    } else {
                        ApiHelper.hitApiToCancelEvent(baseActivity!!, "CANCEL_EVENT", eventModel!!.id, this)
                    }
                }
            }
            DialogConst.REQUEST_CODE.SWITCH_HOST -> {
                // The model is the UserInfoModel that showSwitchHostDialog attached to the dialog.
                val userInfoModel = model as UserInfoModel
                if (isInternetConnected(true)) {
                    enableDisableViews(false, EnableDisableType.LOADING_DIALOG, null,
                            null, null, null)
                    val hostUserModel = SwitchHostModel()
                    // Only one field of the request is filled, chosen by eventUserType. For
                    // example, a host-two row for user 42 sets hostTwo to 42 and leaves hostOne
                    // untouched. With a null eventUserType, neither field is set.
                    when (eventUserType) {
                        EventUserType.HOST_ONE -> {
                            hostUserModel.hostOne = userInfoModel.id
                        }
                        EventUserType.HOST_TWO -> {
                            hostUserModel.hostTwo = userInfoModel.id
                        }
                        else -> {
                        }
                    }
                    addToApiRequestCodesList("SWITCH_HOST")
                    if (baseActivity == null) {
                        showSwitchHostError(getString(R.string.error_occurred_please_try_again))
                    } else {
                        ApiHelper.hitApiToSwitchHost(baseActivity!!, "SWITCH_HOST", eventModel!!.id, hostUserModel, this)
                    }
                }
            }
            else -> super.onDialogPositiveEvent(requestCode, model)
        }
    }

    /**
     * Host-row clicks open the switch dialog with their own message. SHOW_USER_PROFILE skips the
     * signed-in user, and any other click type is only logged as an error.
     */
    override fun onRecyclerViewItemClick(itemClickType: ItemClickType, model: Any?, position: Int, view: View) {
        when (itemClickType) {
            ItemClickType.CLICK_HOST_ONE -> {
                showSwitchHostDialog(itemClickType, model as UserInfoModel, getString(R.string.dialog_body_switch_host_one))
            }
            ItemClickType.CLICK_HOST_TWO -> {
                showSwitchHostDialog(itemClickType, model as UserInfoModel, getString(R.string.dialog_body_switch_host_two))
            }
            ItemClickType.SHOW_USER_PROFILE -> {
                val userInfoModel = model as UserInfoModel
                if (userInfoModel.id != SharedPreferencesHelper.getUserId()) {
                    openUserProfile(userInfoModel)
                }
            }
            else -> LogHelper.error(TAG, "onRecyclerViewItemClick: itemClickType- INVALID")
        }
    }

    /**
     * The special-guest heading and its list are always shown or hidden together.
     */
    override fun onShowHideViewSpecialGuest(status: Boolean) {
        val visibility = if (status) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.tvSpecialGuests).visibility = visibility
        requireView().findViewById<RecyclerView>(R.id.rvSpecialGuests).visibility = visibility
    }

    /**
     * Member layout: only the ticket button and the top divider are shown.
     */
    override fun onShowMemberView() {
        requireView().findViewById<Button>(R.id.btnGolive).visibility = View.GONE
        requireView().findViewById<Button>(R.id.btnCancel).visibility = View.GONE
        requireView().findViewById<Button>(R.id.btnRsvp).visibility = View.GONE
        requireView().findViewById<Button>(R.id.btnTicket).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.lineTop).visibility = View.VISIBLE
    }

    /**
     * Not-available layout: all four action buttons, the divider and the edit icon are hidden.
     */
    override fun onShowNotAvailableView() {
        requireView().findViewById<Button>(R.id.btnGolive).visibility = View.GONE
        requireView().findViewById<Button>(R.id.btnCancel).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.ivEdit).visibility = View.GONE
        requireView().findViewById<Button>(R.id.btnRsvp).visibility = View.GONE
        requireView().findViewById<Button>(R.id.btnTicket).visibility = View.GONE
        requireView().findViewById<View>(R.id.lineTop).visibility = View.GONE
    }

    /**
     * Owner layout: go-live and cancel are shown, while RSVP, ticket and the divider are hidden.
     */
    override fun onShowOwnerView() {
        requireView().findViewById<Button>(R.id.btnGolive).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.btnCancel).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.btnRsvp).visibility = View.GONE
        requireView().findViewById<Button>(R.id.btnTicket).visibility = View.GONE
        requireView().findViewById<View>(R.id.lineTop).visibility = View.GONE
    }

    /**
     * Viewer layout: only RSVP and the divider are shown.
     */
    override fun onShowViewerView() {
        requireView().findViewById<Button>(R.id.btnGolive).visibility = View.GONE
        requireView().findViewById<Button>(R.id.btnCancel).visibility = View.GONE
        requireView().findViewById<Button>(R.id.btnRsvp).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.btnTicket).visibility = View.GONE
        requireView().findViewById<View>(R.id.lineTop).visibility = View.VISIBLE
    }

    override fun onUpdateDataInUI() {
        updateDataInUI()
    }

    /**
     * Redraws every field from eventModel after the base class has drawn its part. Missing values
     * mostly fall back to the n_a string, and it can run again after each successful reply.
     */
    override fun updateDataInUI() {
        super.updateDataInUI()

        // Update event detail
        val eventModel = eventModel
        val title = eventModel?.title
        requireView().findViewById<TextView>(R.id.tvEventTitle).text = title ?: getString(R.string.n_a)
        val eventThumbnailUrl = MediaHelper.getCompleteMediaUrl(eventModel?.thumbnail)
        val eventImageUrl = MediaHelper.getCompleteMediaUrl(eventModel?.image)
        if (baseActivity != null) {
            baseActivity?.let { MediaHelper.loadImage(it, requireView().findViewById(R.id.ivEvent),
                    eventThumbnailUrl, eventImageUrl, ImageType.EVENT) }
        }

        val live = eventModel?.isLive
        // A null isLive is treated the same as false.
        requireView().findViewById<ImageView>(R.id.ivLive).visibility = when (live) {
            true -> View.VISIBLE
            false -> View.INVISIBLE
            null -> View.INVISIBLE
        }

        // A missing tint color is picked at random once and written onto the model, so later
        // redraws of the same model reuse it.
        if (eventModel?.tintOverlayColor == null && eventModel != null) {
            eventModel.tintOverlayColor = AppHelper.getRandomEventTintOverlayColor(null)
        }
        val tintOverlayColor = eventModel?.tintOverlayColor!!
        val loadThumbnail = !eventModel?.thumbnail.isNullOrBlank()
        // With a thumbnail present, the overlay is fully transparent. Without one, the solid tint
        // color is shown at full opacity.
        val alpha = if (loadThumbnail) 0.0f else 1.0f
        requireView().findViewById<View>(R.id.viewTintOverlay).run {
            setBackgroundColor(tintOverlayColor)
            setAlpha(alpha)
        }

        val createdUserName = eventModel?.userInfo?.username
        requireView().findViewById<TextView>(R.id.tvCreatedName).text = createdUserName ?: getString(R.string.n_a)

        val createdUserThumbnail = MediaHelper.getCompleteMediaUrl(eventModel?.userInfo?.thumbnail)
        val createdUserImage = MediaHelper.getCompleteMediaUrl(eventModel?.userInfo?.image)

        if (baseActivity != null) {
            baseActivity?.let { MediaHelper.loadImage(it, requireView().findViewById(R.id.ivCreatedProfile),
                    createdUserThumbnail, createdUserImage, ImageType.USER) }
        }

        val startTime = eventModel?.startSeconds
        // startSeconds is converted to milliseconds before formatting; a null value shows n_a.
        requireView().findViewById<TextView>(R.id.tvDateTime).text = if (startTime != null)
            DateTimeHelper.getOptimizedFormattedDayDateTime(DateTimeHelper.convertSecondsToMilliseconds(startTime))
        else getString(R.string.n_a)

        // Show views
        if (AppHelper.shouldShowViewsCountForEvent(eventModel)) {
            setViewsCountVisible(true)
            val count = eventModel?.watching ?: 0
            requireView().findViewById<TextView>(R.id.tvViewsCount).text = count.toString()
        } else {
            setViewsCountVisible(false)
        }

        // Show privacy type
        val privacyType = eventModel?.privacyType
        val button = requireView().findViewById<Button>(R.id.btnPublic)
        button.text = when (privacyType) {
            PrivacyType.PUBLIC -> getString(R.string.public_)
            PrivacyType.PRIVATE -> getString(R.string.private_)
            else -> getString(R.string.n_a)
        }

        val category = eventModel?.categoryName
        // No n_a fallback here, so a null category leaves the field empty.
        requireView().findViewById<TextView>(R.id.tvEventCategoryValue).text = category

        // Event description: Show stylized text
        var description: String? = eventModel?.description
        if (baseActivity != null) {
            // The bold span covers only the heading text, from 0 to its length. Because it is
            // SPAN_EXCLUSIVE_EXCLUSIVE, the spacer and description appended after it stay in the
            // normal font. A null description is replaced by n_a.
            var descriptionStringBuilder = SpannableStringBuilder(getString(R.string.event_description))
            val descriptionTextTypeface = baseActivity?.let { ResourcesCompat.getFont(it, R.font.helvetica_neue_bold) }
            descriptionStringBuilder.setSpan(CustomTypefaceSpan(descriptionTextTypeface), 0,
                    descriptionStringBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            descriptionStringBuilder.append(getString(R.string.space_space))
            if (description == null) {
                description = getString(R.string.n_a)
            }
            descriptionStringBuilder.append(description)

            requireView().findViewById<TextView>(R.id.tvEventDescription).text = descriptionStringBuilder
        }

        val eventEndTime = eventModel?.endSeconds
        val tvEventEndValue = requireView().findViewById<TextView>(R.id.tvEventEndValue)
        tvEventEndValue.text = if (eventEndTime != null)
            DateTimeHelper.getOptimizedFormattedDayDateTime(DateTimeHelper.convertSecondsToMilliseconds(eventEndTime))
        else getString(R.string.n_a)

        val admissionType = eventModel?.admissionType
        val eventTokens = eventModel?.tokens

        if (baseActivity != null) {
            val tvEventAdmissionValue = requireView().findViewById<TextView>(R.id.tvEventAdmissionValue)
            // PAID shows the event's token amount formatted by AppHelper.formatTokens; any type
            // other than FREE or PAID shows n_a.
            tvEventAdmissionValue.text = when (admissionType) {
                AdmissionType.FREE -> getString(R.string.free)
                AdmissionType.PAID -> baseActivity?.let { AppHelper.formatTokens(it, eventTokens) }
                else -> getString(R.string.n_a)
            }
        }

        val eventVipRoomTokens = eventModel?.vipRoomTokens
        val isVipRoom = eventModel?.vipRoom
        if (baseActivity != null) {
            when (isVipRoom) {
                true -> {
                    // When VIP tokens are not editable, the app-wide value from AppHelper replaces
                    // the event's own vipRoomTokens. A null vipRoom leaves the previous text in
                    // place.
                    val tokens = if (!AppHelper.getIsVipTokensEditable()) AppHelper.getVipTokens() else eventVipRoomTokens
                    baseActivity?.let { requireView().findViewById<TextView>(R.id.tvVipRoomToken).text = AppHelper.formatTokens(it, tokens); }
                }

                false -> {
                    requireView().findViewById<TextView>(R.id.tvVipRoomToken).text = getString(R.string.off)
                }

                else -> {
                }
            }
        }

        val isDanceFloor = eventModel?.danceFloor
        val danceFloorType = eventModel?.danceFloorType
        // Dance floor on with a type other than DF_AUTO or DF_MANUAL, or a null flag, shows n_a.
        requireView().findViewById<TextView>(R.id.tvDanceFloorValue).text = when {
            isDanceFloor == true && danceFloorType == DanceFloorType.DF_AUTO -> getString(R.string.auto_rotation)
            isDanceFloor == true && danceFloorType == DanceFloorType.DF_MANUAL -> getString(R.string.manual_rotation)
            isDanceFloor == false -> getString(R.string.off)
            else -> getString(R.string.n_a)
        }

        val isSys = eventModel?.sys
        requireView().findViewById<TextView>(R.id.tvShootYourShotValue).text = when {
            isSys == true -> getString(R.string.on)
            isSys == false -> getString(R.string.off)
            else -> getString(R.string.n_a)
        }

        // Show organizers
        val organizers = eventModel?.organizers
        // The adapter's list is refilled in place. The count label uses the event's list size, or
        // 0 when that list is null.
        this.organizers?.let {
            it.clear()
            if (!organizers.isNullOrEmpty())
                it.addAll(organizers)
        }
        requireView().findViewById<TextView>(R.id.tvOrganizerCount).text =
                String.format(getString(R.string.format_parentheses), organizers?.size ?: 0)
        organizerAdapter?.notifyDataSetChanged()

        // Show hosts
        val hostOnes = eventModel?.hostOnes
        // Host-one list is refreshed the same way as the organizers.
        this.hostOnes?.let {
            it.clear()
            if (!hostOnes.isNullOrEmpty())
                it.addAll(hostOnes)
        }
        requireView().findViewById<TextView>(R.id.tvHostOneCount).text =
                String.format(getString(R.string.format_parentheses), hostOnes?.size ?: 0)
        hostOneAdapter?.notifyDataSetChanged()

        val hostTwos = eventModel?.hostTwos
        // Host-two list is refreshed the same way as the organizers.
        this.hostTwos?.let {
            it.clear()
            if (!hostTwos.isNullOrEmpty())
                it.addAll(hostTwos)
        }
        requireView().findViewById<TextView>(R.id.tvHostTwoCount).text =
                String.format(getString(R.string.format_parentheses), hostTwos?.size ?: 0)
        hostTwoAdapter?.notifyDataSetChanged()

        // The latest-joined block is hidden, keeping its space, when the event has no latest
        // joiner.
        if (eventModel?.latestJoinedUserInfo == null) {
            setLatestJoinedInfoVisible(false)
        } else {
            setLatestJoinedInfoVisible(true)
        }
        val layoutType = eventModel?.layoutType
        requireView().findViewById<TextView>(R.id.tvLayoutValue).text = when (layoutType) {
            LayoutType.L_HOST_1 -> getString(R.string.one_host)
            LayoutType.L_HOST_2 -> getString(R.string.two_hosts)
            else -> getString(R.string.n_a)
        }

        // The host-two heading, count, list and divider appear only for the L_HOST_2 layout.
        val visibility = if (layoutType == LayoutType.L_HOST_2) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.tvHostTwo).visibility = visibility
        requireView().findViewById<TextView>(R.id.tvHostTwoCount).visibility = visibility
        requireView().findViewById<RecyclerView>(R.id.rvHostTwos).visibility = visibility
        requireView().findViewById<View>(R.id.viewHostTwo).visibility = visibility

        requireView().findViewById<TextView>(R.id.tvLatestJoinedName).text = eventModel?.latestJoinedUserInfo?.username
        // Only the latest joiner's thumbnail URL is resolved, and it is passed as the second image
        // argument with null as the first.
        val latestJoinedTim = MediaHelper.getCompleteMediaUrl(eventModel?.latestJoinedUserInfo?.thumbnail)
        if (baseActivity != null) {
            baseActivity?.let { MediaHelper.loadImage(it, requireView().findViewById(R.id.ivLatestJoinedProfile),
                    null, latestJoinedTim, ImageType.USER) }
        }

        val usersJoined = eventModel?.joinedUsersCount
        // A null joinedUsersCount is shown as 0.
        requireView().findViewById<TextView>(R.id.tvJoinedCount).text =
                String.format(getString(R.string.format_joined_count), usersJoined ?: 0)
        requireView().findViewById<TextView>(R.id.tvRsvpLatestJoined).text = getString(R.string.rsvp_event)

        // Edit shows only for the owner when endSeconds is set and not yet past. The canceled
        // status is not checked here; the click handler checks it.
        requireView().findViewById<ImageView>(R.id.ivEdit).visibility = if (isEventOwner()
                && eventModel?.endSeconds != null
                && !DateTimeHelper.isPastTimeStampForSeconds(eventModel?.endSeconds!!))
            View.VISIBLE else View.GONE
    }
}
