/*
 * Runs the live screen of an event: two host video frames, a stage slot with one to ten rating
 * buttons, a dance floor of four audience frames, and a side panel that lists the event's VIP
 * rooms page by page. Socket events (host changes, stage join or leave, dance-floor lists, gifts)
 * and channel join or leave callbacks update shared state: the current host and stage user infos,
 * currentDanceFloorModel, mapUserWithRenderingPositions and isDanceFloorRequested. That state
 * decides which frame shows which video and which buttons appear. API calls are tagged with string
 * request codes, and onApiSuccess and onApiFailure switch on those same strings. Moving to a VIP
 * room or a shoot-your-shot session first stores the target model, then leaves the main channel;
 * the leave callback opens the next screen.
 */
package com.welraro.zaplife.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.reflect.TypeToken
import com.welraro.zaplife.activity.base.BaseEventLiveActivity
import com.welraro.zaplife.adapter.VipRoomAdapter
import com.welraro.zaplife.constant.DialogConst
import com.welraro.zaplife.enums.DialogEventType
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.enums.ImageType
import com.welraro.zaplife.enums.InvitationStatusType
import com.welraro.zaplife.enums.ItemClickType
import com.welraro.zaplife.enums.NotificationType
import com.welraro.zaplife.enums.UserJoinedType
import com.welraro.zaplife.helper.AgoraHelper
import com.welraro.zaplife.helper.ApiHelper
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.DateTimeHelper
import com.welraro.zaplife.helper.DialogHelper
import com.welraro.zaplife.helper.FirebaseDynamicLinkHelper
import com.welraro.zaplife.helper.GsonHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.helper.MediaHelper
import com.welraro.zaplife.helper.SharedPreferencesHelper
import com.welraro.zaplife.helper.SocketHelper
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.PlaceholderViewModel
import com.welraro.zaplife.model.RenderingViewModel
import com.welraro.zaplife.model.api.common.PaginatedResponse
import com.welraro.zaplife.model.api.request.GiveStageRatingModel
import com.welraro.zaplife.model.api.request.ShootYourShotRequestModel
import com.welraro.zaplife.model.api.request.SwitchHostModel
import com.welraro.zaplife.model.api.response.DanceFloorModel
import com.welraro.zaplife.model.api.response.EventModel
import com.welraro.zaplife.model.api.response.GiftModel
import com.welraro.zaplife.model.api.response.ShootYourShotModel
import com.welraro.zaplife.model.api.response.UserInfoModel
import com.welraro.zaplife.model.api.response.VipRoomModel
import com.welraro.zaplife.model.socket.SocketAppErrorModel
import com.welraro.zaplife.R
import kotlinx.android.synthetic.main.activity_event_live.*

class EventLiveActivity : BaseEventLiveActivity(), RecyclerViewItemListener {

    // <editor-fold desc="RecyclerView Scroll Listeners">
    private val scrollListener2 = object : RecyclerView.OnScrollListener() {
        // dx is passed because the VIP list scrolls horizontally. isAfterFetch is false so that a
        // scroll never shows the empty-list view; only a finished fetch may do that.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            checkAndLoadMoreVipRoomsData(dx, false)
        }
    }
    // </editor-fold>

    // runs once the event end time is reached
    private val eventEndRunnable = Runnable { if (isActive()) onBackPressed() }

    // <editor-fold desc="Swipe Refresh Listener">
    private val refreshListener = SwipeRefreshLayout.OnRefreshListener {
        // A pull to refresh reloads the VIP list from the first page, with the swipe spinner as
        // the loading indicator.
        refreshVipRooms(EnableDisableType.SWIPE_REFRESH)
    }
    // </editor-fold>

    // <editor-fold desc="ClickListener2">
    private val clickListener2 = View.OnClickListener { view ->
        if (!AppHelper.shouldProceedClick()) return@OnClickListener
        // Each view id maps to one handler. The four dance-floor frames pass their fixed render
        // position (1 to 4) together with the frame, so the handler can find the user shown there
        // and anchor any gift dialog to that frame.
        when (view.id) {
            R.id.clRequest -> clickedRequest()
            R.id.clStageVoting -> clickedStageVotingContainer()
            R.id.clVip -> clickedVipContainer()
            R.id.flFour -> clickedDanceFloorView(4, flFour)
            R.id.flOne -> clickedDanceFloorView(1, flOne)
            R.id.ivCreateVip -> clickedCreateVip()
            R.id.ivDanceFloorRotation -> clickedDanceFloorManualRotation()
            R.id.ivEndStage -> clickedEndStage()
            R.id.ivLive -> clickedMyVideoView()
            R.id.ivMic -> clickedMic()
            R.id.ivPutOnStage -> clickedPutOnStage()
            R.id.ivStageVotingToggle -> clickedStageVotingToggle()
            R.id.ivSwitch -> clickedSwitch()
            R.id.ivVipToggle -> clickedVipToggle()
            R.id.flHostOne -> clickedHostOneView()
            R.id.flHostTwo -> clickedHostTwoView()
            // The stage frame opens the gift dialog with the stage user's info and no uid, while
            // dance-floor frames pass a uid and no info.
            R.id.flStage -> checkAndShowGiftDialog(currentStageUserInfo, null, flStage)
            R.id.flThree -> clickedDanceFloorView(3, flThree)
            R.id.flTwo -> clickedDanceFloorView(2, flTwo)
            R.id.ivCamera -> clickedCamera()
            R.id.ivCancelSelectForStage -> clickedCancelSelectForStage()
            R.id.ivShare -> clickedShare()
            R.id.ivShootYourShot -> clickedShootYourShot()
            // All ten rating labels share one handler, which reads the rating number from the
            // label's own text.
            R.id.tvRatingEight, R.id.tvRatingFive, R.id.tvRatingFour, R.id.tvRatingNine, R.id.tvRatingOne,
            R.id.tvRatingSeven, R.id.tvRatingSix, R.id.tvRatingTen, R.id.tvRatingThree, R.id.tvRatingTwo -> clickedRating(view)
        }
    }
    // </editor-fold>

    // <editor-fold desc="Click Methods">
    private fun clickedRequest() {
        // The request list opens on the pending tab.
        goToRequestActivity(InvitationStatusType.PENDING)
    }

    private fun clickedStageVotingContainer() {
    }

    private fun clickedVipContainer() {
    }

    private fun clickedCamera() {
        callSwitchCamera()
    }

    private fun clickedCancelSelectForStage() {
        // Leaving select-for-stage mode restores full opacity and clickability on the bottom and
        // middle controls.
        setSelectForStageState(false)
    }

    private fun clickedCreateVip() {
        // VIP rooms can only be created before the event's end time; after it, only a message is
        // shown. Otherwise the create screen gets a copy of the current event model.
        if (DateTimeHelper.isPastTimeStampForSeconds(eventModel!!.endSeconds!!)) {
            showErrorMessageView(getString(R.string.creation_not_permitted), false)
        } else {
            val intent = Intent(this, CreateOrUpdateVipRoomActivity::class.java)
            intent.putExtra("eventModel", getCurrentEventModel())
            fireIntentForwardWithFinish(intent, false)
        }
    }

    private fun clickedDanceFloorManualRotation() {
        // The offline flag is checked before connectivity, so an offline event shows its own
        // message and sends no request.
        if (eventModel?.errorOffline == true) {
            showErrorMessageView(getString(R.string.event_is_offline), false)
        } else if (isInternetConnected(true)) {
            // The loading dialog keeps the views disabled until onRotateDanceFloorManuallySuccess
            // or onRotateDanceFloorManuallyFailure enables them again.
            enableDisableViews(false, EnableDisableType.LOADING_DIALOG, null, null, null, null)
            // This is the same string that onApiSuccess and onApiFailure switch on for this
            // request.
            addToApiRequestCodesList("ROTATE_DANCE_FLOOR_MANUALLY")
            ApiHelper.hitApiToRotateDanceFloorManually(this, "ROTATE_DANCE_FLOOR_MANUALLY", eventModel!!.id, this)
        }
    }

    private fun clickedDanceFloorView(renderPosition: Int, frameLayout: FrameLayout) {
        // In select-for-stage mode a tap only acts on a frame whose isSelected flag is set.
        // Tapping your own frame does nothing; tapping another user's frame sends a stage
        // invitation and ends select mode. Outside that mode the tap opens the gift dialog for the
        // user at that position.
        if (isSelectForStageMode) {
            if (frameLayout.isSelected) {
                val userUID = getRenderingPositionUID(renderPosition)
                if (userUID != SharedPreferencesHelper.getUID()) {
                    requestStageInvitation(userUID)
                    setSelectForStageState(false)
                }
            }
        } else {
            checkAndShowGiftDialog(null, getRenderingPositionUID(renderPosition), frameLayout)
        }
    }

    private fun clickedEndStage() {
        // Only the socket message is sent here; the local stage view is left unchanged by this
        // handler.
        SocketHelper.sendStageLeave()
    }

    private fun clickedHostOneView() {
        // Hosts cannot be chosen for the stage, so in select mode a tap on a host frame only shows
        // an error. Otherwise it opens the gift dialog for that host.
        if (isSelectForStageMode) {
            showErrorMessageView(getString(R.string.active_host_cannot_be_put_on_stage), false)
        } else {
            checkAndShowGiftDialog(currentHostOneUserInfo, null, flHostOne)
        }
    }

    private fun clickedHostTwoView() {
        if (isSelectForStageMode) {
            showErrorMessageView(getString(R.string.active_host_cannot_be_put_on_stage), false)
        } else {
            checkAndShowGiftDialog(currentHostTwoUserInfo, null, flHostTwo)
        }
    }

    private fun clickedMic() {
        // The mute state is toggled first so that updateMicView draws the new state.
        toggleMuteLocalAudioStream()
        updateMicView()
    }

    private fun clickedMyVideoView() {
        LogHelper.debug(TAG, "clickedMyVideoView")
        // The live button has three states: idle (neither selected nor activated), requested
        // (selected only) and running (selected and activated). The checks run in order. Readiness
        // comes first, then hosts, who are always live already. Network and socket checks apply
        // only when idle, because leaving needs no connection. Then the offline event check, and
        // finally the state-based action.
        when {
            !getReadyStatus() -> showErrorMessageView(getString(R.string.please_try_again), false)
            isUserCurrentHostOne() || isUserCurrentHostTwo() -> {
                showErrorMessageView(getString(R.string.you_are_already_live), false)
            }

            isLiveIdle() && !AppHelper.isNetworkConnected -> {
                showErrorMessageView(getString(R.string.no_internet_connection), false)
            }

            isLiveIdle() && !SocketHelper.isConnected() -> {
                showErrorMessageView(getString(R.string.unstable_internet_connection), false)
            }

            eventModel?.errorOffline ?: false -> {
                showErrorMessageView(getString(R.string.event_is_offline), false)
            }

            // Idle to requested: the request flag is set and the local engine becomes a
            // broadcaster before the server is asked. The role update is sent now only if the
            // server already lists this user on the dance floor; otherwise it is sent when
            // onSocketDanceFloor sees the user added.
            isLiveIdle() -> {
                isDanceFloorRequested = true
                switchToBroadcasterMode()
                if (isUserCurrentOnDanceFloor(currentDanceFloorModel)) {
                    SocketHelper.sendAgoraClientRoleUpdate(true)
                }
                SocketHelper.joinDanceFloor()
            }

            // Requested but not yet running: the request is dropped and the user returns to
            // audience. No role update is sent, because broadcasting never started.
            ivLive.isSelected && !ivLive.isActivated -> {
                isDanceFloorRequested = false
                switchToAudienceMode()
                SocketHelper.leaveDanceFloor()
            }

            // Running: the user's own dance-floor frame is cleared before switching to audience,
            // then the server is told that the user stopped broadcasting and left the dance floor.
            ivLive.isSelected && ivLive.isActivated -> {
                isDanceFloorRequested = false
                resetAudienceRenderingView(SharedPreferencesHelper.getUID())
                switchToAudienceMode()
                SocketHelper.sendAgoraClientRoleUpdate(false)
                SocketHelper.leaveDanceFloor()
            }
        }
    }

    private fun clickedPutOnStage() {
        DialogHelper.showEventStageParticipantDialog(this, DialogConst.REQUEST_CODE.EVENT_STAGE_PARTICIPANT, eventModel!!.id, this)
    }

    // A rating is only sent when a stage user with a uid is present, that user has no stageRating
    // yet, and there is a connection. The tapped label is selected at once and its number is
    // stored (text "7" gives 7). If the request fails, onGiveStageRatingFailure clears both; if it
    // succeeds, selectStageRating marks the label that matches the server's value.
    private fun clickedRating(view: View) {
        val stageUserInfo = currentStageUserInfo
        if (stageUserInfo != null && stageUserInfo.uid != null && stageUserInfo.stageRating == null && isInternetConnected(true)) {
            view.isSelected = true
            stageUserInfo.givenStageRatingView = view
            stageUserInfo.givenStageRating = (view as TextView).text.toString().toInt()
            val givenStageRating = stageUserInfo.givenStageRating!!
            enableDisableViews(false, EnableDisableType.LOADING_DIALOG, null, null, null, null)
            val uid = currentStageUserInfo!!.uid!!
            val requestModel = GiveStageRatingModel(uid, givenStageRating)
            addToApiRequestCodesList("GIVE_EVENT_STAGE_RATING")
            ApiHelper.hitApiToGiveEventStageRating(
                this, "GIVE_EVENT_STAGE_RATING", eventModel!!.id, requestModel, this
            )
        }
    }

    // The link is built only when an event model is loaded. It carries the event id, title, owner
    // username and full image URL.
    private fun clickedShare() {
        eventModel?.let {
            FirebaseDynamicLinkHelper.generateAndShareLink(
                this,
                NotificationType.EVENT_SHARED,
                it.id,
                null,
                it.title,
                it.userInfo?.username,
                MediaHelper.getCompleteMediaUrl(it.image)
            )
        }
    }

    private fun clickedShootYourShot() {
        goToShootYourShotListActivity()
    }

    private fun clickedStageVotingToggle() {
        // The stage-voting panel slides open or closed over 200 ms.
        toggleStageVoting(200L)
    }

    private fun clickedSwitch() {
        DialogHelper.showEventSwitchHostDialog(this, DialogConst.REQUEST_CODE.EVENT_SWITCH_HOST, eventModel!!, this)
    }

    private fun clickedVipToggle() {
        // toggleVip flips isSelected, so a true value after the call means the panel has just
        // opened. The list is reloaded only then, with the progress bar as the loading indicator.
        toggleVip(200L)
        if (ivVipToggle.isSelected) {
            refreshVipRooms(EnableDisableType.PROGRESS_BAR)
        }
    }
    // </editor-fold>

    // <editor-fold desc="Gift Methods">
    private fun resetAllRenderingViews() {
        // The current position map is copied, and the video and gift views of each assigned
        // position 1 to 4 are reset. Entries in mapUserWithRenderingPositions itself are not
        // removed here.
        val mutableMap = HashMap<Int, Int>()
        if (mapUserWithRenderingPositions != null) {
            mutableMap.putAll(mapUserWithRenderingPositions!!)
        }
        mutableMap.entries.forEach { entry ->
            val renderingPosition = entry.value
            val renderingViewModel = getRenderingViewModel(renderingPosition)
            if (renderingViewModel != null) {
                callResetRenderingView(
                    renderingViewModel.frameLayout,
                    renderingViewModel.ivGiftImage,
                    renderingViewModel.ivGiftAnimation
                )
            }
        }
        mutableMap.clear()
    }

    // Nothing happens when the uid has no render position, for example a user not shown on the
    // dance floor.
    private fun resetAudienceRenderingView(uid: Int) {
        LogHelper.debug(TAG, "callResetAudienceRenderingView: uid- $uid, frameLayout.childCount")
        if (mapUserWithRenderingPositions!!.containsKey(uid) && mapUserWithRenderingPositions!![uid] != null) {
            val renderingPosition = mapUserWithRenderingPositions!![uid]
            val renderingViewModel = getRenderingViewModel(renderingPosition!!)
            if (renderingViewModel != null) {
                LogHelper.debug(TAG, "callResetAudienceRenderingView: frameLayout.childCount- ${renderingViewModel.frameLayout.childCount}")
                callResetRenderingView(
                    renderingViewModel.frameLayout, renderingViewModel.ivGiftImage, renderingViewModel.ivGiftAnimation
                )
            }
        }
    }

    private fun resetHostOneRenderingView() {
        callResetRenderingView(flHostOne, ivHostOneGiftImage, ivHostOneGiftAnimation)
    }

    private fun resetHostTwoRenderingView() {
        callResetRenderingView(flHostTwo, ivHostTwoGiftImage, ivHostTwoGiftAnimation)
    }

    internal fun resetStageRenderingView() {
        callResetRenderingView(flStage, ivStageGiftImage, ivStageGiftAnimation)
    }

    private fun resetLiveRenderingView() {
        // When the live button is idle, the engine role is also dropped back to audience before
        // the self-preview frame is cleared.
        if (isLiveIdle()) {
            checkAndSetClientRoleAsAudience()
        }
        callResetRenderingView(flLive, null, null)
    }

    // Each of the four dance-floor placeholders gets the default audience image, because both URLs
    // are null.
    private fun resetPlaceholderImageViews() {
        (0 until 4).forEach { i ->
            val placeholderViewModel = getPlaceholderViewModel(i + 1)
            if (placeholderViewModel != null) {
                MediaHelper.loadImage(this, placeholderViewModel.ivPlaceholder, null, null, ImageType.AUDIENCE)
            }
        }
    }

    internal fun resetPlaceholderImageView(imageView: ImageView) {
        MediaHelper.loadImage(this, imageView, null, null, ImageType.AUDIENCE)
    }

    private fun callResetStagePlaceholderImageView() {
        MediaHelper.loadImage(this, ivStage, null, null, ImageType.AUDIENCE)
    }

    // The placeholder at this user's position goes back to the default image. The load is posted
    // to the UI thread because socket events may call this from another thread.
    private fun showPlaceholderForUser(uid: Int) {
        if (mapUserWithRenderingPositions!!.containsKey(uid)) {
            val renderingPosition = mapUserWithRenderingPositions!![uid]
            if (renderingPosition != null) {
                val placeholderViewModel = getPlaceholderViewModel(renderingPosition)
                if (placeholderViewModel != null && isActive()) {
                    runOnUiThread {
                        if (isActive()) resetPlaceholderImageView(placeholderViewModel.ivPlaceholder)
                    }
                }
            }
        }
    }

    // Returns the frame and gift views at the user's render position, or null when the user has no
    // position or the position is outside 1 to 4.
    private fun checkAndGetRenderingView(uid: Int): RenderingViewModel? {
        LogHelper.debug(TAG, "checkAndGetRenderingView: uid- $uid")
        if (mapUserWithRenderingPositions!!.containsKey(uid)) {
            val renderingViewModel = getRenderingViewModel(mapUserWithRenderingPositions!![uid]!!)
            if (renderingViewModel != null) {
                LogHelper.debug(TAG, "checkAndUpdateRenderingView: frameLayout.childCount- ${renderingViewModel.frameLayout.childCount}")
                return renderingViewModel
            }
        }
        return null
    }

    // Fixed mapping from render position to views. Each call builds a new holder around the same
    // views, and any position outside 1 to 4 gives null.
    private fun getRenderingViewModel(renderPosition: Int): RenderingViewModel? {
        return when (renderPosition) {
            1 -> RenderingViewModel(flOne, ivOneGiftImage, ivOneGiftAnimation)
            2 -> RenderingViewModel(flTwo, ivTwoGiftImage, ivTwoGiftAnimation)
            3 -> RenderingViewModel(flThree, ivThreeGiftImage, ivThreeGiftAnimation)
            4 -> RenderingViewModel(flFour, ivFourGiftImage, ivFourGiftAnimation)
            else -> null
        }
    }

    // Same fixed 1 to 4 mapping as getRenderingViewModel, but for the placeholder image shown
    // under each frame.
    private fun getPlaceholderViewModel(renderPosition: Int): PlaceholderViewModel? {
        return when (renderPosition) {
            1 -> PlaceholderViewModel(ivOne)
            2 -> PlaceholderViewModel(ivTwo)
            3 -> PlaceholderViewModel(ivThree)
            4 -> PlaceholderViewModel(ivFour)
            else -> null
        }
    }
    // </editor-fold>

    // <editor-fold desc="API Result Methods">
    private fun onRotateDanceFloorManuallyFailure(message: String?) {
        // Every API result handler checks isActive both before posting and inside the posted
        // block, because the screen may stop between the two. It then enables all views again,
        // which dismisses the loading state set before the request.
        if (isActive()) {
            runOnUiThread {
                if (isActive()) {
                    enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
                    showErrorMessageView(message, true)
                }
            }
        }
    }

    private fun onRotateDanceFloorManuallySuccess(message: String?) {
        if (isActive()) {
            runOnUiThread {
                if (isActive()) {
                    enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
                    showSuccessMessageView(message, true)
                }
            }
        }
    }

    private fun onSwitchHostFailure(message: String?) {
        if (isActive()) {
            runOnUiThread {
                if (isActive()) {
                    enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
                    showErrorMessageView(message, true)
                }
            }
        }
    }

    private fun onSwitchHostSuccess() {
        if (isActive()) {
            runOnUiThread {
                if (isActive()) {
                    enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
                }
            }
        }
    }

    // The optimistic selection made in clickedRating is undone, so the user can pick a rating
    // again.
    private fun onGiveStageRatingFailure(message: String?) {
        if (isActive()) {
            runOnUiThread {
                if (isActive()) {
                    enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
                    resetGivenStageRating()
                    showErrorMessageView(message, true)
                }
            }
        }
    }

    // The selection is redrawn from the stageRating the server returned, which may differ from the
    // label that was tapped.
    private fun onGiveStageRatingSuccess(message: String?) {
        if (isActive()) {
            runOnUiThread {
                if (isActive()) {
                    enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
                    selectStageRating()
                    showSuccessMessageView(message, true)
                }
            }
        }
    }
    // </editor-fold>

    // <editor-fold desc="VIP Rooms Listing Methods">
    private fun refreshVipRooms(enableDisableType: EnableDisableType?) {
        // Any VIP-list request still running is cancelled first, so a late page cannot be added to
        // the cleared list. Then the list, paging info, empty view and loading flag are reset, and
        // the first page is fetched.
        LogHelper.debug(TAG, "refreshContent")
        cancelAllSpecificPendingApiCalls("FETCH_VIP_ROOMS")
        resetVipRoomListWithAdapter()
        setVipRoomPaginatedInfoModelData(0, 0, null)
        showHideEmptyListErrorView(null, false, null)
        isVipRoomsListLoading = false
        currentEnableDisableType = enableDisableType
        loadMoreVipRooms()
    }

    private fun loadMoreVipRooms() {
        if (isInternetConnected(true)) {
            // currentEnableDisableType must be set before this runs; refreshVipRooms and
            // checkAndLoadMoreVipRoomsData both set it.
            enableDisableViews(false, currentEnableDisableType!!, null, swipeRefresh, loadMoreVipRooms, layoutProgress)
            // The page number goes up before the request is sent, and onApiFailure lowers it
            // again. For example, a failed fetch of page 3 leaves currentPage at 2, so the next
            // attempt asks for page 3 again.
            vipRoomPaginatedInfoModel.currentPage += 1
            addToApiRequestCodesList("FETCH_VIP_ROOMS")
            ApiHelper.hitApiToFetchVipRooms(
                this,
                "FETCH_VIP_ROOMS",
                eventModel!!.id,
                vipRoomPaginatedInfoModel.currentPage,
                AppHelper.pageSizeListVerticalSmall,
                this
            )
        } else {
            showVipRoomsError(getString(R.string.no_internet_connection))
        }
    }

    // Setting isVipRoomsListLoading before the request stops further scroll events from starting
    // duplicate fetches. When no more pages are due right after a fetch and the list is still
    // empty, the empty-list view is shown.
    private fun checkAndLoadMoreVipRoomsData(dx: Int, isAfterFetch: Boolean) {
        if (AppHelper.shouldLoadMore(
                vipRoomPaginatedInfoModel, dx, null, vipRoomLayoutManager!!, isVipRoomsListLoading, false
            )
        ) {
            isVipRoomsListLoading = true
            currentEnableDisableType = EnableDisableType.LOAD_MORE
            loadMoreVipRooms()
        } else if (isAfterFetch) {
            if (vipRoomsList.isNullOrEmpty()) {
                showHideEmptyListErrorView(null, true, null)
            }
        }
    }

    // Worked example: 10 rooms shown and 5 received gives notifyItemRangeInserted(10, 5), and the
    // paging info then records 15 loaded items. The list passed in is cleared, so callers hand
    // over a fresh copy.
    private fun addDataToList(list: ArrayList<VipRoomModel>) {
        val size = vipRoomsList!!.size
        vipRoomsList?.addAll(list)
        vipRoomAdapter?.notifyItemRangeInserted(size, list.size)
        list.clear()
        setVipRoomPaginatedInfoModelData(null, null, vipRoomsList!!.size)
    }

    // The loading flag is cleared on the calling thread at once, so a later scroll can retry even
    // before the error view is posted.
    private fun showVipRoomsError(message: String?) {
        if (isActive()) {
            isVipRoomsListLoading = false
            runOnUiThread {
                if (isActive()) {
                    enableDisableViews(true, EnableDisableType.ALL, null, swipeRefresh, loadMoreVipRooms, layoutProgress)
                    showErrorMessageView(message, true)
                }
            }
        }
    }
    // </editor-fold>

    // <editor-fold desc="Other Methods">
    override fun goToRequestActivity(invitationStatusType: InvitationStatusType) {
        // The target screen gets the invitation status tab and the current event model.
        val intent = Intent(this, RequestActivity::class.java)
        intent.putExtra("InvitationStatusType", invitationStatusType)
        intent.putExtra("eventModel", getCurrentEventModel())
        fireIntentForwardWithFinish(intent, false)
    }

    override fun goToShootYourShotListActivity() {
        val intent = Intent(this, ShootYourShotListActivity::class.java)
        intent.putExtra("eventModel", getCurrentEventModel())
        fireIntentForwardWithFinish(intent, false)
    }

    // requestedVipRoomModel is set when a VIP room item is clicked, before the main channel is
    // left.
    internal fun goToVipRoomLiveActivity() {
        val intent = Intent(this, VipRoomLiveActivity::class.java)
        intent.putExtra("eventModel", getCurrentEventModel())
        intent.putExtra("vipRoomModel", requestedVipRoomModel)
        fireIntentForwardWithFinish(intent, false)
    }

    // The camera button follows the role. Hosts and the stage user need to be in the broadcasting
    // UID list, and dance-floor users need only to have asked to join. Only hosts and the stage
    // user who are broadcasting get the mic button, so dance-floor users never see it. The
    // visibility change is posted to the UI thread, but updateMicView runs right away.
    internal fun updateCameraMicView() {
        if (isActive()) {
            LogHelper.debug(TAG, "updateCameraMicView: isCurrentStageMode- ${isCurrentStageMode()}, isCurrentDanceFloorMode- ${isCurrentDanceFloorMode()}")

            val isCameraEnabled = when {
                isUserCurrentHostOne() || isUserCurrentHostTwo() -> isUserInAgoraBroadcastingUIDs()
                isCurrentStageMode() -> isUserCurrentOnStage() && isUserInAgoraBroadcastingUIDs()
                isCurrentDanceFloorMode() -> isDanceFloorRequested || (isUserCurrentOnDanceFloor(currentDanceFloorModel) && isDanceFloorRequested)
                else -> false
            }
            val isMicEnabled = (isUserCurrentHostOne() || isUserCurrentHostTwo() || (isCurrentStageMode() && isUserCurrentOnStage()))
                    && isUserInAgoraBroadcastingUIDs()
            if (isActive()) {
                runOnUiThread {
                    if (isActive()) {
                        ivCamera.visibility = if (isCameraEnabled) View.VISIBLE else View.GONE
                        ivMic.visibility = if (isMicEnabled) View.VISIBLE else View.GONE
                    }
                }
            }
            updateMicView()
        }
    }

    // On top of the base screen's data, the images of both host frames are reloaded.
    override fun updateDataInUI() {
        super.updateDataInUI()
        updateHostOneView()
        updateHostTwoView()
    }

    // Thumbnail and full image URLs are both passed; with no current host one, both are null and
    // the host default image is shown.
    private fun updateHostOneView() {
        MediaHelper.loadImage(
            this, ivHostOne, MediaHelper.getCompleteMediaUrl(
                currentHostOneUserInfo?.thumbnail
            ), MediaHelper.getCompleteMediaUrl(currentHostOneUserInfo?.image), ImageType.HOST
        )
    }

    private fun updateHostTwoView() {
        MediaHelper.loadImage(
            this, ivHostTwo, MediaHelper.getCompleteMediaUrl(
                currentHostTwoUserInfo?.thumbnail
            ), MediaHelper.getCompleteMediaUrl(currentHostTwoUserInfo?.image), ImageType.HOST
        )
    }

    // A user who has just become host may still be shown on the dance floor or the stage, so that
    // old frame is cleared. The dance-floor case returns early, so only one of the two frames is
    // reset.
    private fun resetHostUserInfo(userInfoModel: UserInfoModel?) {
        if (isCurrentDanceFloorMode() && checkUserOnDanceFloor(currentDanceFloorModel, userInfoModel!!.uid!!)) {
            resetAudienceRenderingView(userInfoModel.uid!!)
            return
        }

        if (isCurrentStageMode() && checkUserOnStage(userInfoModel!!.uid!!)) {
            resetStageRenderingView()
        }
    }

    // A broadcaster already in the broadcasting UID list is shown as running; a broadcaster who
    // has only asked to join stays in the requested state; everyone else is shown as audience.
    internal fun checkAndUpdateLiveViewStatus() {
        LogHelper.debug(TAG, "checkAndUpdateLiveViewStatus")
        if (isActive()) {
            runOnUiThread {
                if (isActive()) {
                    when {
                        isCurrentClientRoleBroadcaster && isUserInAgoraBroadcastingUIDs() -> {
                            showLiveViewRunningStatus()
                        }

                        isCurrentClientRoleBroadcaster && isDanceFloorRequested -> {
                            switchToBroadcasterMode()
                        }

                        else -> {
                            switchToAudienceMode()
                        }
                    }
                }
            }
        }
    }

    private fun showLiveViewRunningStatus() {
        setLiveViewState(isSelected = true, isActivated = true)
        resetLiveRenderingView()
    }

    // The live button is idle when it is neither selected nor activated
    private fun isLiveIdle(): Boolean {
        return !ivLive.isSelected && !ivLive.isActivated
    }

    private fun setLiveViewState(isSelected: Boolean, isActivated: Boolean) {
        ivLive.isSelected = isSelected
        ivLive.isActivated = isActivated
    }

    // In dance-floor mode only viewers who are not hosts may see the VIP toggle, and only if the
    // app-wide VIP icon setting allows it and VIP is enabled. Stage voting is then hidden. In the
    // other mode the VIP toggle is hidden, and stage voting shows for anyone who is neither on
    // stage nor a host.
    internal fun callShowHideVipOrStageVotingToggleViews() {
        if (isCurrentDanceFloorMode()) {
            if (AppHelper.showVipIconStatus && !isUserCurrentHostOne() && !isUserCurrentHostTwo()) {
                setVipToggleVisible(isVipEnabled())
            } else {
                setVipToggleVisible(false)
            }
            setStageVotingToggleVisible(false)
        } else {
            setVipToggleVisible(false)
            if (!isUserCurrentOnStage() && !isUserCurrentHostOne() && !isUserCurrentHostTwo()) {
                setStageVotingToggleVisible(true)
            } else {
                setStageVotingToggleVisible(false)
            }
        }
    }

    // An open panel is closed before its toggle is hidden, so no panel is left open without a way
    // to close it.
    private fun setVipToggleVisible(status: Boolean) {
        if (ivVipToggle.isSelected) {
            collapseVipToggle()
        }
        ivVipToggle.visibility = if (status) View.VISIBLE else View.GONE
    }

    private fun setStageVotingToggleVisible(status: Boolean) {
        if (ivStageVotingToggle.isSelected) {
            collapseStageVotingToggle()
        }
        ivStageVotingToggle.visibility = if (status) View.VISIBLE else View.GONE
    }

    private fun collapseVipToggle() {
        if (ivVipToggle.isSelected) {
            toggleVip(200L)
        }
    }

    private fun collapseStageVotingToggle() {
        if (ivStageVotingToggle.isSelected) {
            toggleStageVoting(200L)
        }
    }

    // Select-for-stage mode fades the listed controls to 25% opacity and makes them unclickable,
    // so the next tap can only pick a frame or cancel.
    private fun setSelectForStageState(status: Boolean) {
        isSelectForStageMode = status
        ivCancelSelectForStage.visibility = if (status) View.VISIBLE else View.GONE
        val alphaValue = if (status) 0.25f else 1.0f
        clRequest.alpha = alphaValue
        ivShootYourShot.alpha = alphaValue
        ivSwitch.alpha = alphaValue
        ivPutOnStage.alpha = alphaValue
        ivVipToggle.alpha = alphaValue
        ivStageVotingToggle.alpha = alphaValue
        ivMessage.alpha = alphaValue
        ivShare.alpha = alphaValue
        ivMic.alpha = alphaValue
        ivCamera.alpha = alphaValue
        clRequest.isClickable = !status
        ivShootYourShot.isClickable = !status
        ivSwitch.isClickable = !status
        ivPutOnStage.isClickable = !status
        ivVipToggle.isClickable = !status
        ivStageVotingToggle.isClickable = !status
        ivMessage.isClickable = !status
        ivShare.isClickable = !status
        ivMic.isClickable = !status
        ivCamera.isClickable = !status
    }

    // The manual rotation button shows only in dance-floor mode with the dance floor enabled and
    // set to manual rotation, and only for the owner, organizer or an active host.
    private fun updateSwitchDanceFloorRotationView() {
        ivDanceFloorRotation.visibility = if (isCurrentDanceFloorMode() && isDanceFloorEnabled() && isDanceFloorManualRotation()
            && (isUserEventOwner() || isUserEventOrganizer() || isUserCurrentHostOne() || isUserCurrentHostTwo())
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    // Putting someone on stage needs the dance floor enabled and a host, organizer or owner role.
    private fun updatePutOnStageView() {
        ivPutOnStage.visibility = if (isDanceFloorEnabled() && (isUserCurrentHostOne() || isUserCurrentHostTwo() || isUserEventOrganizer() || isUserEventOwner())) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    // Active hosts cannot send shoot-your-shot requests, so the button is hidden for them.
    private fun updateShootYourShotView() {
        ivShootYourShot.visibility = if (isShootYourShotEnabled() && !isUserCurrentHostOne() && !isUserCurrentHostTwo()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    // Ending the stage is limited to hosts, the organizer and the owner.
    private fun updateEndStageView() {
        ivEndStage.visibility = if (isUserCurrentHostOne() || isUserCurrentHostTwo() || isUserEventOrganizer() || isUserEventOwner()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    // Audience mode is the idle live-button state plus a cleared self-preview frame.
    internal fun switchToAudienceMode() {
        setLiveViewState(isSelected = false, isActivated = false)
        resetLiveRenderingView()
    }

    // Broadcaster mode marks the live button as requested but not running. It switches the engine
    // role and renders the user's own encoded UID into the self-preview frame; running status
    // comes later from checkAndUpdateLiveViewStatus.
    private fun switchToBroadcasterMode() {
        setLiveViewState(isSelected = true, isActivated = false)
        checkAndSetClientRoleAsBroadcaster(true, true)
        callUpdateRenderingView(flLive, true, AgoraHelper.encodeSelfAppUserUID(), true)
    }

    private fun setStageLayoutVisible(status: Boolean) {
        clStage.visibility = if (status) View.VISIBLE else View.GONE
    }

    // An open panel (selected) slides right by clVip's width and hides; a closed one slides back
    // to 0 and shows. isSelected is flipped before the animation starts, so it already holds the
    // new state.
    internal fun toggleVip(duration: Long) {
        var translationX = 0f
        if (ivVipToggle.isSelected) {
            translationX = clVip.width.toFloat()
        }
        ivVipToggle.isSelected = !ivVipToggle.isSelected
        clVipLayout.animate().translationX(translationX).setDuration(duration)
    }

    // Works like toggleVip, but for the stage-voting panel, and uses the same clVip width as the
    // slide distance.
    internal fun toggleStageVoting(duration: Long) {
        var translationX = 0f
        if (ivStageVotingToggle.isSelected) {
            translationX = clVip.width.toFloat()
        }
        ivStageVotingToggle.isSelected = !ivStageVotingToggle.isSelected
        clStageVotingLayout.animate().translationX(translationX).setDuration(duration)
    }

    // The checks run in order: the user is already on stage, any stage is already occupied, or the
    // user is an active host. Only when none of these applies is the invitation sent over the
    // socket.
    private fun requestStageInvitation(userUID: Int?) {
        when {
            isDanceFloorEnabled() && currentStageUserInfo?.uid == userUID -> {
                showErrorMessageView(getString(R.string.this_user_already_on_stage), false)
            }

            isCurrentStageMode() -> {
                showErrorMessageView(getString(R.string.stage_already_occupied), false)
            }

            currentHostOneUserInfo?.uid == userUID || currentHostTwoUserInfo?.uid == userUID -> {
                showErrorMessageView(getString(R.string.active_host_cannot_be_put_on_stage), false)
            }

            else -> {
                SocketHelper.sendStageInvitation(userUID)
            }
        }
    }

    internal fun updateStageDataInUI() {
        MediaHelper.loadImage(
            this,
            ivStage,
            MediaHelper.getCompleteMediaUrl(currentStageUserInfo?.thumbnail),
            MediaHelper.getCompleteMediaUrl(currentStageUserInfo?.image),
            ImageType.AUDIENCE
        )
    }

    // The stage user's name is placed into the voting title format string; a null name is passed
    // as it is.
    private fun updateStageVotingUserText(username: String?) {
        tvStageVotingUser.text = String.format(getString(R.string.format_stage_voting_user), username)
    }

    // Clears all ten rating labels when a new stage user arrives or the stage changes.
    private fun resetAllStageRatingViews() {
        tvRatingOne.isSelected = false
        tvRatingTwo.isSelected = false
        tvRatingThree.isSelected = false
        tvRatingFour.isSelected = false
        tvRatingFive.isSelected = false
        tvRatingSix.isSelected = false
        tvRatingSeven.isSelected = false
        tvRatingEight.isSelected = false
        tvRatingNine.isSelected = false
        tvRatingTen.isSelected = false
    }

    // The stored number and label are cleared together, so clickedRating and selectStageRating
    // always see both or neither.
    private fun resetGivenStageRating() {
        currentStageUserInfo?.let { stageUserInfo ->
            stageUserInfo.givenStageRatingView?.isSelected = false
            stageUserInfo.givenStageRating = null
        }
    }

    // The server's rating from 1 to 10 picks the matching label. Any other value, including null,
    // leaves no label selected.
    private fun selectStageRating() {
        currentStageUserInfo?.let { stageUserInfo ->
            stageUserInfo.givenStageRating = stageUserInfo.stageRating
            stageUserInfo.givenStageRatingView = when (stageUserInfo.stageRating) {
                1 -> tvRatingOne
                2 -> tvRatingTwo
                3 -> tvRatingThree
                4 -> tvRatingFour
                5 -> tvRatingFive
                6 -> tvRatingSix
                7 -> tvRatingSeven
                8 -> tvRatingEight
                9 -> tvRatingNine
                10 -> tvRatingTen
                else -> null
            }
            stageUserInfo.givenStageRatingView?.isSelected = true
        }
    }

    // When the user becomes host, any broadcast they held as a dance-floor or stage user is ended
    // first (the stage is also left), then broadcasting is announced again for the new role. A
    // user who only loses the host role stops broadcasting.
    private fun updateClientRoleOnSwitch(switchTo: Boolean, switchFrom: Boolean) {
        if (switchTo) {
            if (isCurrentDanceFloorMode() && isUserCurrentOnDanceFloor(currentDanceFloorModel)) {
                SocketHelper.sendAgoraClientRoleUpdate(false)
            } else if (isCurrentStageMode() && isUserCurrentOnStage()) {
                SocketHelper.sendAgoraClientRoleUpdate(false)
                SocketHelper.sendStageLeave()
            }
            SocketHelper.sendAgoraClientRoleUpdate(true)
        } else if (switchFrom) {
            SocketHelper.sendAgoraClientRoleUpdate(false)
        }
    }

    // </editor-fold>

    override fun initData() {
        // micImageViewsList must be set before updateMicView, which draws the mic state on those
        // views.
        super.initData()
        micImageViewsList = arrayListOf(ivMic)
        updateMicView()
        resetPlaceholderImageViews()
    }

    // Every control goes through the same clickListener2, so they all share the click throttle and
    // one dispatch table.
    override fun setListeners() {
        super.setListeners()
        // <editor-fold desc="Middle Layout">
        clRequest.setOnClickListener(clickListener2)
        ivShootYourShot.setOnClickListener(clickListener2)
        ivSwitch.setOnClickListener(clickListener2)
        ivPutOnStage.setOnClickListener(clickListener2)
        ivVipToggle.setOnClickListener(clickListener2)
        clVip.setOnClickListener(clickListener2)
        ivStageVotingToggle.setOnClickListener(clickListener2)
        clStageVoting.setOnClickListener(clickListener2)
        ivCreateVip.setOnClickListener(clickListener2)
        ivShare.setOnClickListener(clickListener2)
        ivLive.setOnClickListener(clickListener2)
        // </editor-fold>

        // <editor-fold desc="Top Layout">
        flHostOne.setOnClickListener(clickListener2)
        flHostTwo.setOnClickListener(clickListener2)
        flOne.setOnClickListener(clickListener2)
        flTwo.setOnClickListener(clickListener2)
        flThree.setOnClickListener(clickListener2)
        flFour.setOnClickListener(clickListener2)
        ivDanceFloorRotation.setOnClickListener(clickListener2)
        // </editor-fold>

        // <editor-fold desc="Stage Layout">
        flStage.setOnClickListener(clickListener2)
        // </editor-fold>

        // <editor-fold desc="Bottom Layout">
        ivEndStage.setOnClickListener(clickListener2)
        ivCamera.setOnClickListener(clickListener2)
        ivMic.setOnClickListener(clickListener2)
        // </editor-fold>

        // <editor-fold desc="Rating Layout">
        tvRatingOne.setOnClickListener(clickListener2)
        tvRatingTwo.setOnClickListener(clickListener2)
        tvRatingThree.setOnClickListener(clickListener2)
        tvRatingFour.setOnClickListener(clickListener2)
        tvRatingFive.setOnClickListener(clickListener2)
        tvRatingSix.setOnClickListener(clickListener2)
        tvRatingSeven.setOnClickListener(clickListener2)
        tvRatingEight.setOnClickListener(clickListener2)
        tvRatingNine.setOnClickListener(clickListener2)
        tvRatingTen.setOnClickListener(clickListener2)
        ivCancelSelectForStage.setOnClickListener(clickListener2)
        // </editor-fold>

        // <editor-fold desc="Miscellaneous">
        swipeRefresh.setOnRefreshListener(refreshListener)
        // </editor-fold>
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_event_live)
        // The root layout is handed to the base class once the content view exists.
        updateRootView(clRoot)
    }

    // initData runs before super.onPostCreate, so mic and placeholder state is ready before the
    // base class continues.
    override fun onPostCreate(savedInstanceState: Bundle?) {
        initData()
        // The base class's own loadMoreMessages field hides the view's synthetic, so it is looked up by id.
        updateViews(ivMessage, clMessagesLayout, rvMessages, findViewById(R.id.loadMoreMessages))
        super.onPostCreate(savedInstanceState)
        setUpToolbarWithTitle(toolbar, true, eventModel?.title)
        setUpSwipeRefreshLayout(swipeRefresh)
        setUpMessageRecyclerViewWithAdapterAndListener(this)
        // setup adapter
        vipRoomAdapter = VipRoomAdapter(this, vipRoomsList!!, this)
        // setup recyclerview
        vipRoomLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rvVipRooms.layoutManager = vipRoomLayoutManager
        rvVipRooms.itemAnimator = DefaultItemAnimator()
        rvVipRooms.adapter = vipRoomAdapter

        // add scroll listener
        rvVipRooms.addOnScrollListener(scrollListener2)

        setListeners()

        // All views start enabled with no loading indicator.
        enableDisableViews(true, EnableDisableType.ALL, null, swipeRefresh, loadMoreVipRooms, layoutProgress)
        // runs once the event end time is reached
        clRoot.postDelayed(
            eventEndRunnable,
            DateTimeHelper.getTimeLeftInMillisecondsForSeconds(eventModel!!.endSeconds!!)
        )
        // The screen always starts in audience mode; becoming live needs a tap or a dance-floor
        // update.
        switchToAudienceMode()

        // live layout
        clVipLayout.apply {
            // The panel's width is only known after the first layout, so a one-shot listener hides
            // the VIP panel off to the right by clVip's width and then removes itself.
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    translationX = clVip.width.toFloat()
                }
            })
        }
        clVipLayout.apply {
            // A second one-shot listener on the same layout moves the stage-voting panel off by
            // the same width.
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    clStageVotingLayout.translationX = clVip.width.toFloat()
                }
            })
        }

        // gift views start hidden
        ivHostOneGiftImage.visibility = View.GONE
        ivHostOneGiftAnimation.visibility = View.GONE
        ivHostTwoGiftImage.visibility = View.GONE
        ivHostTwoGiftAnimation.visibility = View.GONE
        ivOneGiftImage.visibility = View.GONE
        ivOneGiftAnimation.visibility = View.GONE
        ivTwoGiftImage.visibility = View.GONE
        ivTwoGiftAnimation.visibility = View.GONE
        ivThreeGiftImage.visibility = View.GONE
        ivThreeGiftAnimation.visibility = View.GONE
        ivFourGiftImage.visibility = View.GONE
        ivFourGiftAnimation.visibility = View.GONE
        ivStageGiftImage.visibility = View.GONE
        ivStageGiftAnimation.visibility = View.GONE
        // message layout
        initMessageToggleLayout(ivMessage)
        // update for role
        ivSwitch.visibility = if (isUserEventOwner() || isUserEventOrganizer()) View.VISIBLE else View.GONE
        updatePutOnStageView()
        updateEndStageView()
        // The stage frame is cleared now, and its placeholder image is posted to the UI thread.
        if (isActive()) {
            resetStageRenderingView()
            runOnUiThread {
                if (isActive()) callResetStagePlaceholderImageView()
            }
        }
        // Role-based controls are updated after the role checks above.
        updateCameraMicView()
        setSelectForStageState(false)
        // The network status dot is shown only when the app-wide setting allows it.
        ivNetworkStatus.visibility = if (AppHelper.showNetworkStatusDot) View.VISIBLE else View.GONE
        updateShootYourShotView()
        clHostTwo.visibility = if (isHostTwoEnabled()) View.VISIBLE else View.GONE
        clDanceFloorAndStage.visibility = if (isDanceFloorEnabled()) View.VISIBLE else View.GONE
        updateSwitchDanceFloorRotationView()
        updatePutOnStageView()
        updateDataInUI()
    }

    override fun onStart() {
        super.onStart()
        // The request dot reflects whether a new request was recorded while this screen was away.
        setRequestDotVisible(SharedPreferencesHelper.newRequestStatus)
    }

    override fun onResume() {
        super.onResume()
        // The network dot is refreshed on resume, since connection changes may have happened in
        // the background.
        updateNetworkStatus()
    }

    override fun onPause() {
        // On pause the user leaves the stage and all video frames and placeholders are reset to
        // audience mode. A pending dance-floor request is kept only if the server already lists
        // the user there. Dance-floor and stage state are cleared only after super.onPause, then
        // the event's socket room is unsubscribed.
        if (isCurrentStageMode()) {
            onSocketStageLeft()
        }
        resetHostOneRenderingView()
        resetHostTwoRenderingView()
        resetStageRenderingView()
        resetAllRenderingViews()
        resetPlaceholderImageViews()
        switchToAudienceMode()
        if (!isUserCurrentOnDanceFloor(currentDanceFloorModel)) {
            isDanceFloorRequested = false
        }
        setStageLayoutVisible(false)
        updateCameraMicView()
        super.onPause()
        currentDanceFloorModel = null
        currentStageUserInfo = null
        // Unsubscribing stops event updates while paused; onSocketRoomSubscribed resets the cached
        // state when the room is subscribed again.
        SocketHelper.unsubscribeForEvent(eventModel!!.id)
        updateNetworkStatus()
    }

    override fun onDestroy() {
        // Removes the pending end-of-event callback so it cannot fire after the screen is
        // destroyed.
        clRoot.removeCallbacks(eventEndRunnable)
        super.onDestroy()
    }

    // Besides the base handling, a new request lights the request dot on the UI thread.
    override fun onNewRequestReceived() {
        super.onNewRequestReceived()
        if (isActive()) {
            runOnUiThread {
                if (isActive()) {
                    setRequestDotVisible(true)
                }
            }
        }
    }

    private fun setRequestDotVisible(status: Boolean) {
        viewRequestDot.visibility = if (status) View.VISIBLE else View.GONE
    }

    // isSelected shows the device's network state. isActivated shows the socket state, but only
    // once the main channel is joined; before that it stays off.
    private fun updateNetworkStatus() {
        ivNetworkStatus.isSelected = AppHelper.isNetworkConnected
        ivNetworkStatus.isActivated = if (isMainChannelJoined) SocketHelper.isConnected() else false
    }

    // Both connection callbacks only redraw the status dot on the UI thread after the base
    // handling.
    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        super.onNetworkConnectionChanged(isConnected)
        if (isActive()) {
            runOnUiThread {
                if (isActive()) {
                    updateNetworkStatus()
                }
            }
        }
    }

    override fun onSocketConnectionChanged(isConnected: Boolean) {
        super.onSocketConnectionChanged(isConnected)
        if (isActive()) {
            runOnUiThread {
                if (isActive()) {
                    updateNetworkStatus()
                }
            }
        }
    }

    override fun enableDisableViews(
        status: Boolean, enableDisableType: EnableDisableType?, message: String?, swipeRefresh: SwipeRefreshLayout?,
        layoutLoadMore: View?, progressView: View?
    ) {
        super.enableDisableViews(status, enableDisableType, message, swipeRefresh, layoutLoadMore, progressView)
    }

    // A change of role or audio and video state re-evaluates the camera and mic buttons.
    override fun onUpdateRoleWithAudioVideo() {
        updateCameraMicView()
    }

    // Accepting a shoot-your-shot invitation blocks the UI with a loading dialog and clears the
    // host frames. It also clears either the dance-floor frames or the stage frame, depending on
    // the mode. It stops broadcasting and leaves the main channel; onCallSelfLeaveChannelSuccess
    // then opens the live shoot-your-shot screen.
    override fun onSocketSysInvitationAccepted(shootYourShotModel: ShootYourShotModel) {
        LogHelper.debug(TAG, "onSocketShootYourShotInvitationAccepted")
        if (isActive()) {
            runOnUiThread {
                if (isActive()) enableDisableViews(false, EnableDisableType.LOADING_DIALOG, null, null, null, null)
            }
            // The model is stored before leaving the main channel. The leave callback checks it to
            // open ShootYourShotLiveActivity.
            requestedShootYourShotModel = shootYourShotModel
            resetHostOneRenderingView()
            resetHostTwoRenderingView()
            if (isCurrentDanceFloorMode()) {
                resetAllRenderingViews()
                runOnUiThread { if (isActive()) resetPlaceholderImageViews() }
            } else {
                runOnUiThread { if (isActive()) resetStageRenderingView() }
            }
            SocketHelper.sendAgoraClientRoleUpdate(false)
            callLeaveMainChannel()
        }
    }

    // The acknowledgement follows the same path as onSocketSysInvitationAccepted: it stores the
    // model, clears the frames, stops broadcasting and leaves the main channel. The difference is
    // that the stage frame is reset directly instead of through a UI post.
    override fun onSocketSysInvitationAcceptedAck(shootYourShotModel: ShootYourShotModel) {
        LogHelper.debug(TAG, "onSocketShootYourShotInvitationAcceptedAck")
        if (isActive()) {
            runOnUiThread {
                if (isActive()) enableDisableViews(false, EnableDisableType.LOADING_DIALOG, null, null, null, null)
            }
            requestedShootYourShotModel = shootYourShotModel
            resetHostOneRenderingView()
            resetHostTwoRenderingView()
            if (isCurrentDanceFloorMode()) {
                resetAllRenderingViews()
                runOnUiThread { if (isActive()) resetPlaceholderImageViews() }
            } else {
                resetStageRenderingView()
            }
            SocketHelper.sendAgoraClientRoleUpdate(false)
            callLeaveMainChannel()
        }
    }

    // A failed VIP page fetch lowers the page number that loadMoreVipRooms raised, so the same
    // page is asked for again on retry.
    override fun onApiFailure(requestCode: String, errors: Any?, message: String?) {
        super.onApiFailure(requestCode, errors, message)
        when (requestCode) {
            "ROTATE_DANCE_FLOOR_MANUALLY" -> onRotateDanceFloorManuallyFailure(message)
            "FETCH_VIP_ROOMS" -> {
                vipRoomPaginatedInfoModel.currentPage -= 1
                showVipRoomsError(message)
            }
            "SWITCH_HOST" -> onSwitchHostFailure(message)
            "GIVE_EVENT_STAGE_RATING" -> onGiveStageRatingFailure(message)
        }
    }

    override fun onApiSuccess(requestCode: String, data: Any, message: String?) {
        super.onApiSuccess(requestCode, data, message)
        when (requestCode) {
            "ROTATE_DANCE_FLOOR_MANUALLY" -> if (isActive()) onRotateDanceFloorManuallySuccess(message)

            "SWITCH_HOST" -> if (isActive()) {
                // The switch counts as done whenever the response parses as an event model; a
                // parse failure is reported as a generic error.
                val eventModel = GsonHelper.convertJsonStringToJavaObject(data, EventModel::class.java)
                if (eventModel != null) {
                    onSwitchHostSuccess()
                } else {
                    onSwitchHostFailure(getString(R.string.error_occurred))
                }
            }

            "GIVE_EVENT_STAGE_RATING" -> if (isActive()) {
                // The tapped label and number are copied onto the parsed user before it replaces
                // currentStageUserInfo. onGiveStageRatingSuccess then selects the label that
                // matches the returned stageRating.
                val receivedUserInfo = GsonHelper.convertJsonStringToJavaObject(data, UserInfoModel::class.java)
                if (receivedUserInfo != null) {
                    receivedUserInfo.givenStageRatingView = currentStageUserInfo?.givenStageRatingView
                    receivedUserInfo.givenStageRating = currentStageUserInfo?.givenStageRating
                    currentStageUserInfo = receivedUserInfo
                    onGiveStageRatingSuccess(message)
                } else {
                    onGiveStageRatingFailure(getString(R.string.error_occurred))
                }
            }

            "FETCH_VIP_ROOMS" -> if (isActive()) {
                // A TypeToken is needed so Gson can parse the generic paginated type with
                // VipRoomModel items.
                val response: PaginatedResponse<VipRoomModel>? = GsonHelper.convertJsonStringToJavaObject(
                    data, object : TypeToken<PaginatedResponse<VipRoomModel>>() {}.type
                )
                isVipRoomsListLoading = false
                if (response != null) {
                    // The server total is stored so shouldLoadMore can tell whether more pages
                    // remain.
                    setVipRoomPaginatedInfoModelData(null, response.total, null)
                    if (isActive()) {
                        runOnUiThread {
                            if (isActive()) {
                                enableDisableViews(true, EnableDisableType.ALL, null, swipeRefresh, loadMoreVipRooms, layoutProgress)
                                // Null items are dropped, and a fresh ArrayList is passed because
                                // addDataToList clears the list it receives.
                                addDataToList(ArrayList(response.data?.filterNotNull() ?: listOf()))
                                // With dx 0 and isAfterFetch true, the next page is fetched at
                                // once if more are due (for example when the list does not fill
                                // the panel); otherwise an empty result shows the empty-list view.
                                checkAndLoadMoreVipRoomsData(0, true)
                            }
                        }
                    }
                } else {
                    vipRoomPaginatedInfoModel.currentPage -= 1
                    showVipRoomsError(getString(R.string.error_occurred))
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When the screen started with request code 1118 returns RESULT_OK, the open gift dialog
        // refreshes its token count.
        if (requestCode == 1118 && resultCode == RESULT_OK) {
            DialogHelper.getGiftDialog()?.updateTokens()
        }
    }

    override fun onDialogEventListener(dialogEventType: DialogEventType, requestCode: Int, model: Any?) {
        // Dialog events are told apart by ordinal. Each branch casts the model to the type that
        // event carries, and unknown ordinals go to the base class.
        when (dialogEventType.ordinal) {
            0 -> onDialogPositiveEvent(requestCode, model)

            15 -> {
                // Hosts the user left unchanged are set to null. For example, choosing the current
                // host one and a new host two sends only hostTwo. If both end up null, no request
                // is made.
                val switchHostModel = model as SwitchHostModel
                if (switchHostModel.hostOne == currentHostOneUserInfo?.id) {
                    switchHostModel.hostOne = null
                }
                if (switchHostModel.hostTwo == currentHostTwoUserInfo?.id) {
                    switchHostModel.hostTwo = null
                }
                if ((switchHostModel.hostOne != null || switchHostModel.hostTwo != null) && isInternetConnected(true)) {
                    enableDisableViews(false, EnableDisableType.LOADING_DIALOG, null, null, null, null)
                    addToApiRequestCodesList("SWITCH_HOST")
                    ApiHelper.hitApiToSwitchHost(this, "SWITCH_HOST", eventModel!!.id, switchHostModel, this)
                }
            }

            18 -> {
                // A shoot-your-shot request is refused when the sender is an active host or the
                // target is one. Otherwise the confirmation dialog is shown.
                val requestModel = model as ShootYourShotRequestModel
                if (!isUserCurrentHostOne() && !isUserCurrentHostTwo()) {
                    if (requestModel.uid != currentHostOneUserInfo?.uid && requestModel.uid != currentHostTwoUserInfo?.uid) {
                        callShowDialogForShootYourShotRequest(requestModel)
                    } else {
                        showErrorMessageView(getString(R.string.shoot_your_shot_request_cannot_send_active_host), false)
                    }
                } else {
                    showErrorMessageView(getString(R.string.active_host_cannot_send_shoot_your_shot_request), false)
                }
            }

            21 -> {
                model as UserInfoModel
            }

            24 -> {
                // The user picked in the stage participant dialog is invited through the same
                // checks as a frame tap; a user without a uid is ignored.
                val userInfoModel = model as UserInfoModel
                if (userInfoModel.uid != null) {
                    requestStageInvitation(userInfoModel.uid)
                }
            }

            25 -> {
                // Select-for-stage mode starts here, and both side panels close so the dance-floor
                // frames can be tapped.
                setSelectForStageState(true)
                collapseVipToggle()
                collapseStageVotingToggle()
            }

            else -> super.onDialogEventListener(dialogEventType, requestCode, model)
        }
    }

    override fun onRecyclerViewItemClick(itemClickType: ItemClickType, model: Any?, position: Int, view: View) {
        // The clicked VIP room is stored first; onCallSelfLeaveChannelSuccess later reads it to
        // open VipRoomLiveActivity.
        if (itemClickType.ordinal == 17) {
            requestedVipRoomModel = model as VipRoomModel
            runOnUiThread(VipRoomNavigationRunnable(0, this))
        }
    }

    override fun onCallChannelUsersCountUpdated(isMainChannel: Boolean, usersCount: Long) {
        LogHelper.debug(TAG, "onCallChannelUsersCountUpdated: isMainChannel- $isMainChannel, usersCount- $usersCount")
    }

    // After joining the main channel, the user's own video goes to the frame for their role: host
    // one, host two, the stage (only in stage mode), or their dance-floor position. A dance-floor
    // user without a position, or a viewer in dance-floor mode, joins as audience. The live button
    // is updated at the end in every case.
    override fun onCallSelfJoinChannelSuccess(isMainChannel: Boolean, encodedUID: Int) {
        LogHelper.debug(TAG, "onCallSelfJoinChannelSuccess: isMainChannel- $isMainChannel")
        if (isActive() && isMainChannel) {
            val mySelfUid = SharedPreferencesHelper.getUID()
            if (currentHostOneUserInfo?.uid != null && mySelfUid == currentHostOneUserInfo?.uid) {
                afterSelfJoinChannelSuccess(isMainChannel, encodedUID, 50, flHostOne, null, null)
            } else if (currentHostTwoUserInfo?.uid != null && mySelfUid == currentHostTwoUserInfo?.uid) {
                afterSelfJoinChannelSuccess(isMainChannel, encodedUID, 100, flHostTwo, null, null)
            } else if (currentStageUserInfo?.uid != null && mySelfUid == currentStageUserInfo?.uid) {
                if (isCurrentStageMode()) {
                    afterSelfJoinChannelSuccess(isMainChannel, encodedUID, 100, flStage, null, null)
                }
            } else if (isCurrentDanceFloorMode()) {
                if (isUserCurrentOnDanceFloor(currentDanceFloorModel)) {
                    val renderingViewModel = checkAndGetRenderingView(SharedPreferencesHelper.getUID())
                    if (renderingViewModel != null) {
                        afterSelfJoinChannelSuccessAsDanceFloor(
                            encodedUID, renderingViewModel.frameLayout, renderingViewModel.ivGiftImage, renderingViewModel.ivGiftAnimation
                        )
                    } else {
                        afterSelfJoinChannelSuccessAsAudience(isMainChannel, encodedUID)
                    }
                } else {
                    afterSelfJoinChannelSuccessAsAudience(isMainChannel, encodedUID)
                }
            }
            checkAndUpdateLiveViewStatus()
        }
    }


    // Leaving while the main channel is still marked joined clears only the frame for the user's
    // role. Otherwise every host, stage and dance-floor frame is cleared. A stored VIP room takes
    // priority over a stored shoot-your-shot session for choosing the next screen.
    override fun onCallSelfLeaveChannelSuccess(isMainChannel: Boolean) {
        LogHelper.debug(TAG, "onCallSelfLeaveChannelSuccess: isMainChannel- $isMainChannel")
        if (isActive() && isMainChannel) {
            if (isMainChannelJoined) {
                val mySelfUid = SharedPreferencesHelper.getUID()
                if (currentHostOneUserInfo?.uid != null && mySelfUid == currentHostOneUserInfo?.uid) {
                    afterSelfLeaveChannelSuccess()
                    resetHostOneRenderingView()
                } else if (currentHostTwoUserInfo?.uid != null && mySelfUid == currentHostTwoUserInfo?.uid) {
                    afterSelfLeaveChannelSuccess()
                    resetHostTwoRenderingView()
                } else if (currentStageUserInfo?.uid != null && mySelfUid == currentStageUserInfo?.uid) {
                    afterSelfLeaveChannelSuccess()
                    resetStageRenderingView()
                } else if (isCurrentDanceFloorMode()) {
                    if (isUserCurrentOnDanceFloor(currentDanceFloorModel)) {
                        afterSelfLeaveChannelSuccess()
                        resetAudienceRenderingView(SharedPreferencesHelper.getUID())
                    }
                }
            } else {
                val myUid = SharedPreferencesHelper.getUID()
                if (currentHostOneUserInfo?.uid != null && myUid == currentHostOneUserInfo?.uid) {
                    afterSelfLeaveChannelSuccess()
                } else if (currentHostTwoUserInfo?.uid != null && myUid == currentHostTwoUserInfo?.uid) {
                    afterSelfLeaveChannelSuccess()
                } else if (currentStageUserInfo?.uid != null && myUid == currentStageUserInfo?.uid) {
                    afterSelfLeaveChannelSuccess()
                } else if (isCurrentDanceFloorMode()) {
                    afterSelfLeaveChannelSuccess()
                }
                resetHostOneRenderingView()
                resetHostTwoRenderingView()
                resetStageRenderingView()
                resetAllRenderingViews()
            }
            // Navigation is posted to the UI thread because leave callbacks can arrive on another
            // thread.
            if (requestedVipRoomModel != null) {
                runOnUiThread {
                    goToVipRoomLiveActivity()
                }
            } else if (requestedShootYourShotModel != null) {
                runOnUiThread {
                    val intent = Intent(this, ShootYourShotLiveActivity::class.java)
                    intent.putExtra("eventModel", getCurrentEventModel())
                    intent.putExtra("shootYourShotModel", requestedShootYourShotModel)
                    fireIntentForwardWithFinish(intent, false)
                }
            }
            checkAndUpdateLiveViewStatus()
        }
    }

    // Another user's video is placed by role: host one, host two, the stage in stage mode, or
    // their dance-floor position. Ordinal 2 only places host video through the web-host audience
    // path. Users with no frame are added as audience.
    override fun onCallOtherJoinChannelSuccess(
        isMainChannel: Boolean, decodedUID: Int, encodedUID: Int, userJoinedType: UserJoinedType
    ) {
        LogHelper.debug(
            TAG,
            "onCallOtherJoinChannelSuccess: isMainChannel- $isMainChannel, decodedUID- $decodedUID, userJoinedType- $userJoinedType"
        )
        if (isActive() && isMainChannel) {
            when (userJoinedType.ordinal) {
                0 -> {
                    if (currentHostOneUserInfo?.uid != null && decodedUID == currentHostOneUserInfo?.uid) {
                        afterOtherJoinChannelSuccess(isMainChannel, decodedUID, encodedUID, 50, flHostOne, null, null)
                    } else if (currentHostTwoUserInfo?.uid != null && decodedUID == currentHostTwoUserInfo?.uid) {
                        afterOtherJoinChannelSuccess(isMainChannel, decodedUID, encodedUID, 100, flHostTwo, null, null)
                    } else if (currentStageUserInfo?.uid != null && decodedUID == currentStageUserInfo?.uid) {
                        if (isCurrentStageMode()) {
                            afterOtherJoinChannelSuccess(isMainChannel, decodedUID, encodedUID, 100, flStage, null, null)
                        }
                    } else if (isCurrentDanceFloorMode()) {
                        if (checkUserOnDanceFloor(currentDanceFloorModel, decodedUID)) {
                            val renderingViewModel = checkAndGetRenderingView(decodedUID)
                            if (renderingViewModel != null) {
                                afterOtherJoinChannelSuccessAsDanceFloor(
                                    decodedUID, encodedUID, renderingViewModel.frameLayout, renderingViewModel.ivGiftImage, renderingViewModel.ivGiftAnimation
                                )
                            } else {
                                afterOtherJoinChannelSuccessAsAudience(isMainChannel, encodedUID)
                            }
                        } else {
                            afterOtherJoinChannelSuccessAsAudience(isMainChannel, encodedUID)
                        }
                    }
                }

                2 -> {
                    if (currentHostOneUserInfo?.uid != null && decodedUID == currentHostOneUserInfo?.uid) {
                        afterOtherJoinChannelSuccessAsWebHostAudience(isMainChannel, encodedUID, 50)
                    } else if (currentHostTwoUserInfo?.uid != null && decodedUID == currentHostTwoUserInfo?.uid) {
                        afterOtherJoinChannelSuccessAsWebHostAudience(isMainChannel, encodedUID, 100)
                    } else {
                        afterOtherJoinChannelSuccessAsAudience(isMainChannel, encodedUID)
                    }
                }

                else -> afterOtherJoinChannelSuccessAsAudience(isMainChannel, encodedUID)
            }
        }
    }

    // Only leaves of the APP_USER type clear a frame. The order host one, host two, stage, then
    // dance floor decides which frame is reset when a uid matches more than one.
    override fun onCallOtherLeaveChannelSuccess(
        isMainChannel: Boolean, decodedUID: Int, encodedUID: Int, userJoinedType: UserJoinedType
    ) {
        LogHelper.debug(
            TAG,
            "onCallOtherLeaveChannelSuccess: isMainChannel- $isMainChannel, decodedUID- $decodedUID, userJoinedType- $userJoinedType"
        )
        if (isActive() && isMainChannel && userJoinedType == UserJoinedType.APP_USER) {
            if (currentHostOneUserInfo?.uid != null && decodedUID == currentHostOneUserInfo?.uid) {
                afterOtherLeaveChannelSuccess(flHostOne, null, null)
            } else if (currentHostTwoUserInfo?.uid != null && decodedUID == currentHostTwoUserInfo?.uid) {
                afterOtherLeaveChannelSuccess(flHostTwo, null, null)
            } else if (currentStageUserInfo?.uid != null && decodedUID == currentStageUserInfo?.uid) {
                afterOtherLeaveChannelSuccess(flStage, null, null)
            } else if (checkUserOnDanceFloor(currentDanceFloorModel, decodedUID)) {
                val renderingViewModel = checkAndGetRenderingView(decodedUID)
                if (renderingViewModel != null) {
                    afterOtherLeaveChannelSuccess(
                        renderingViewModel.frameLayout, renderingViewModel.ivGiftImage, renderingViewModel.ivGiftAnimation
                    )
                }
            }
        }
    }

    // A host-one update is ignored when the same host is already current or the user has no uid.
    // The host is added to the event's list if missing, and the engine role is switched if the
    // user gains or loses the host role. The current flag is moved to the new host, and the new
    // host's old dance-floor or stage frame is cleared before host one is redrawn.
    override fun onSocketEventCurrentHostOne(userInfoModel: UserInfoModel) {
        super.onSocketEventCurrentHostOne(userInfoModel)
        LogHelper.debug(TAG, "onSocketEventCurrentHostOne: userInfoModel.uid- ${userInfoModel.uid}")
        if (isActive() && !(currentHostOneUserInfo?.id == userInfoModel.id) && userInfoModel.uid != null) {
            eventModel?.let { eventModel ->
                if (!(eventModel.hostOnes?.any { it.id == userInfoModel.id } ?: false)) {
                    eventModel.hostOnes?.add(userInfoModel)
                }
            }
            val isSelfHost = userInfoModel.id == SharedPreferencesHelper.userId
            // This is read before currentHostOneUserInfo changes, so it tells whether this user
            // was host one until now.
            val isCurrentlyActiveHostOne = isUserCurrentHostOne()
            if (isCurrentlyActiveHostOne) {
                // An outgoing host has no pending dance-floor request.
                isDanceFloorRequested = false
            }
            updateClientRoleOnSwitch(isSelfHost, isCurrentlyActiveHostOne)

            if (eventModel != null) {
                eventModel!!.hostOnes?.forEach { hostOne ->
                    if (hostOne.id == userInfoModel.id) {
                        hostOne.current = true
                        currentHostOneUserInfo = hostOne
                    } else {
                        hostOne.current = false
                    }
                }
                eventModel!!.currentHostOneId = userInfoModel.id
            }
            // reset user view
            resetHostUserInfo(currentHostOneUserInfo)
            // update UI whatsoever
            if (isActive()) {
                runOnUiThread {
                    if (isActive()) {
                        updateHostOneView()
                        callResetRenderingView(flHostOne, ivHostOneGiftImage, ivHostOneGiftAnimation)
                    }
                }
            }
            // The role flags captured before the switch decide whether the user's own channel
            // binding is redone.
            updateLiveViewsAfterChannelChange(isSelfHost, isCurrentlyActiveHostOne, false)
        }
    }

    // Same flow as onSocketEventCurrentHostOne, but it also requires host two to be enabled for
    // the event.
    override fun onSocketEventCurrentHostTwo(userInfoModel: UserInfoModel) {
        super.onSocketEventCurrentHostTwo(userInfoModel)
        LogHelper.debug(TAG, "onSocketEventCurrentHostTwo: userInfoModel.uid- ${userInfoModel.uid}")
        if (isActive() && isHostTwoEnabled() && !(currentHostTwoUserInfo?.id == userInfoModel.id) && userInfoModel.uid != null) {
            eventModel?.let { eventModel ->
                if (!(eventModel.hostTwos?.any { it.id == userInfoModel.id } ?: false)) {
                    eventModel.hostTwos?.add(userInfoModel)
                }
            }
            val isSelfHost = userInfoModel.id == SharedPreferencesHelper.userId
            val isCurrentlyActiveHostTwo = isUserCurrentHostTwo()
            if (isCurrentlyActiveHostTwo) {
                isDanceFloorRequested = false
            }
            updateClientRoleOnSwitch(isSelfHost, isCurrentlyActiveHostTwo)
            if (eventModel != null) {
                eventModel!!.hostTwos?.forEach { hostTwo ->
                    if (hostTwo.id == userInfoModel.id) {
                        hostTwo.current = true
                        currentHostTwoUserInfo = hostTwo
                    } else {
                        hostTwo.current = false
                    }
                }
                eventModel!!.currentHostTwoId = userInfoModel.id
            }
            // reset user view
            resetHostUserInfo(currentHostTwoUserInfo)
            // update UI whatsoever
            if (isActive()) {
                runOnUiThread {
                    if (isActive()) {
                        updateHostTwoView()
                        callResetRenderingView(flHostTwo, ivHostTwoGiftImage, ivHostTwoGiftAnimation)
                    }
                }
            }
            updateLiveViewsAfterChannelChange(isSelfHost, isCurrentlyActiveHostTwo, false)
        }
    }

    // Runs only when this user gains or loses a role, or when stage info changed. It replays the
    // self join or leave callback so the user's own video is bound again, then refreshes the
    // role-based buttons. Stage changes also reset the voting title and ratings, while host
    // changes refresh the put-on-stage and end-stage buttons.
    private fun updateLiveViewsAfterChannelChange(isSelfHost: Boolean, isCurrentlyActiveHost: Boolean, isStageInfo: Boolean) {
        if (isSelfHost || isCurrentlyActiveHost || isStageInfo) {
            when {
                isSelfHost -> onCallSelfJoinChannelSuccess(true, AgoraHelper.encodeSelfAppUserUID())
                isCurrentlyActiveHost -> onCallSelfLeaveChannelSuccess(true)
            }
            if (isActive()) {
                runOnUiThread {
                    if (isActive()) {
                        callShowHideVipOrStageVotingToggleViews()
                        updateShootYourShotView()
                        updateSwitchDanceFloorRotationView()
                        if (isStageInfo) {
                            updateStageVotingUserText(currentStageUserInfo?.username)
                            resetAllStageRatingViews()
                        } else {
                            updatePutOnStageView()
                            updateEndStageView()
                        }
                    }
                }
            }
        }
    }

    // A stage invitation is acknowledged and joined at once, with no prompt, and only when the
    // dance floor is enabled.
    override fun onSocketStageInvitation(args: Any) {
        super.onSocketStageInvitation(args)
        if (isActive() && isDanceFloorEnabled()) {
            runOnUiThread {
                if (isActive()) {
                    SocketHelper.sendStageInvitationAck(args)
                    SocketHelper.sendStageJoin(args)
                }
            }
        }
    }

    // A stage join is ignored for uid 0 or for the user already on stage. A dance-floor
    // broadcaster stops broadcasting first, and a pending dance-floor request falls back to
    // audience. isSelfStage and isCurrentHostStage are captured before currentStageUserInfo is
    // replaced, so updateClientRoleOnSwitch sees the old and new roles.
    override fun onSocketStageJoined(userInfoModel: UserInfoModel) {
        super.onSocketStageJoined(userInfoModel)
        if (isActive() && isDanceFloorEnabled() && userInfoModel.uid != 0 && currentStageUserInfo?.uid != userInfoModel.uid) {
            if (isUserCurrentOnDanceFloor(currentDanceFloorModel) && isUserInAgoraBroadcastingUIDs()) {
                SocketHelper.sendAgoraClientRoleUpdate(false)
            }
            val isSelfStage = userInfoModel.id == SharedPreferencesHelper.userId
            val isCurrentHostStage = isUserCurrentOnStage()
            if (isDanceFloorRequested) {
                checkAndSetClientRoleAsAudience()
                checkAndUpdateLiveViewStatus()
            }
            updateClientRoleOnSwitch(isSelfStage, isCurrentHostStage)
            // update
            if (isCurrentDanceFloorMode()) {
                if (isActive()) {
                    runOnUiThread {
                        if (isActive()) resetAudienceRenderingView(SharedPreferencesHelper.getUID())
                    }
                }
            } else {
                resetStageRenderingView()
            }
            currentStageUserInfo = userInfoModel
            // update UI whatsoever
            if (isActive()) {
                runOnUiThread {
                    if (isActive()) {
                        setStageLayoutVisible(true)
                        updateStageDataInUI()
                        resetStageRenderingView()
                        updateCameraMicView()
                    }
                }
            }
            updateLiveViewsAfterChannelChange(isSelfStage, isCurrentHostStage, true)
        }
    }

    // Stage clearing runs only while in stage mode. The role is dropped if this user was on stage,
    // and the swipe refresh is disabled while the dance-floor role is restored. A user listed on
    // the dance floor with a pending request announces broadcasting again; a user with only a
    // pending request becomes a broadcaster locally.
    override fun onSocketStageLeft() {
        super.onSocketStageLeft()
        if (isActive() && isDanceFloorEnabled() && isCurrentStageMode()) {
            // update UI whatsoever
            if (isActive()) {
                resetStageRenderingView()
                runOnUiThread {
                    if (isActive()) {
                        callResetStagePlaceholderImageView()
                        setStageLayoutVisible(false)
                    }
                }
            }
            val isCurrentHostStage = isUserCurrentOnStage()
            updateClientRoleOnSwitch(false, isCurrentHostStage)
            currentStageUserInfo = null
            if (isActive()) {
                runOnUiThread {
                    if (isActive()) swipeRefresh.isEnabled = false
                }
            }
            if (isUserCurrentOnDanceFloor(currentDanceFloorModel) && isDanceFloorRequested) {
                SocketHelper.sendAgoraClientRoleUpdate(true)
                checkAndSetClientRoleAsBroadcaster(true, false)
            } else if (isDanceFloorRequested) {
                checkAndSetClientRoleAsBroadcaster(true, true)
            }
            if (isActive()) {
                runOnUiThread {
                    if (isActive()) swipeRefresh.isEnabled = true
                }
            }
            updateLiveViewsAfterChannelChange(false, isCurrentHostStage, true)
        }
    }

    // The new uid list is compared with the current one. Example: current {5, 7, 9} and new {7, 9,
    // 12} give added {12} and removed {5}. With no current model, every uid counts as added. Equal
    // lists only replace the model. Removed users lose their frame and position, and non-host
    // others get a leave callback.
    override fun onSocketDanceFloor(danceFloorModel: DanceFloorModel) {
        super.onSocketDanceFloor(danceFloorModel)
        if (isActive() && isDanceFloorEnabled() && isCurrentDanceFloorMode()) {
            LogHelper.debug(TAG, "onSocketDanceFloor: size- ${danceFloorModel.uids.size}")
            var toBeAddedUids = danceFloorModel.uids.toSet()
            var toBeRemovedUids = emptySet<Int>()
            if (currentDanceFloorModel != null) {
                toBeAddedUids = danceFloorModel.uids.toSet() - currentDanceFloorModel!!.uids.toSet()
                toBeRemovedUids = currentDanceFloorModel!!.uids.toSet() - danceFloorModel.uids.toSet()
            }
            LogHelper.debug(TAG, "onSocketDanceFloor: toBeAddedUids- $toBeAddedUids, toBeRemovedUids- $toBeRemovedUids")
            when {
                toBeAddedUids.isEmpty() && toBeRemovedUids.isEmpty() -> {
                    currentDanceFloorModel = danceFloorModel
                }

                else -> {
                    toBeRemovedUids.forEach { uid ->
                        showPlaceholderForUser(uid)
                        resetAudienceRenderingView(uid)
                        mapUserWithRenderingPositions!!.remove(uid)
                        if (uid != currentHostOneUserInfo?.uid && uid != currentHostTwoUserInfo?.uid
                            && uid != SharedPreferencesHelper.getUID()
                        ) {
                            onCallOtherLeaveChannelSuccess(
                                true, uid, AgoraHelper.encodeAppUserUID(uid), UserJoinedType.APP_USER
                            )
                        }
                    }
                    val isAddedBefore: Boolean
                    val isAddedNow: Boolean
                    when {
                        // Hosts are never treated as joining or leaving the dance floor, even if
                        // their uid appears in the list.
                        isUserCurrentHostOne() || isUserCurrentHostTwo() -> {
                            isAddedBefore = false
                            isAddedNow = false
                        }

                        else -> {
                            val myUid = SharedPreferencesHelper.getUID()
                            isAddedNow = danceFloorModel.uids.contains(myUid)
                            isAddedBefore = currentDanceFloorModel?.uids?.contains(myUid) ?: false
                        }
                    }
                    // The model is replaced only after the before and after membership of this
                    // user has been read from it.
                    currentDanceFloorModel = danceFloorModel
                    when {
                        // Removed: this user's frame and placeholder are cleared, broadcasting
                        // stops and the leave callback runs.
                        !isAddedNow && isAddedBefore -> {
                            // reset self view, you are removed from dance floor
                            resetAudienceRenderingView(SharedPreferencesHelper.getUID())
                            showPlaceholderForUser(SharedPreferencesHelper.getUID())
                            SocketHelper.sendAgoraClientRoleUpdate(false)
                            onCallSelfLeaveChannelSuccess(true)
                        }

                        isAddedNow && !isAddedBefore -> {
                            // you are added to the dance floor
                            if (danceFloorModel.cached) {
                                isDanceFloorRequested = true
                            }
                            switchToBroadcasterMode()
                            SocketHelper.sendAgoraClientRoleUpdate(true)
                        }
                    }
                    // Added users are taken from the model's user list in that list's order, so
                    // positions are handed out in that order.
                    val addedUsersList = mutableListOf<UserInfoModel>()
                    danceFloorModel.users.forEach { user ->
                        if (toBeAddedUids.contains(user.uid)) {
                            addedUsersList.add(user)
                        }
                    }
                    addedUsersList.forEach { user ->
                        if (isActive()) {
                            // Each added user takes the lowest position from 1 to 4 not yet in the
                            // map. For example, with positions 1 and 3 taken, the next user gets
                            // 2. When all four are taken the user gets no frame.
                            val freeRenderingPosition = (0 until 4).map { it + 1 }.firstOrNull { !mapUserWithRenderingPositions!!.containsValue(it) }
                            if (freeRenderingPosition != null) {
                                mapUserWithRenderingPositions!![user.uid!!] = freeRenderingPosition
                                val placeHolderViewModel = getPlaceholderViewModel(freeRenderingPosition)
                                if (placeHolderViewModel != null) {
                                    if (isActive()) {
                                        runOnUiThread {
                                            if (isActive()) {
                                                MediaHelper.loadImage(
                                                    this,
                                                    placeHolderViewModel.ivPlaceholder,
                                                    MediaHelper.getCompleteMediaUrl(user.thumbnail),
                                                    MediaHelper.getCompleteMediaUrl(user.image),
                                                    ImageType.AUDIENCE
                                                )
                                            }
                                        }
                                    }
                                    // The join callback is replayed for the added user so their
                                    // video is bound to the frame just assigned.
                                    if (user.id == SharedPreferencesHelper.userId) {
                                        onCallSelfJoinChannelSuccess(
                                            true, AgoraHelper.encodeSelfAppUserUID()
                                        )
                                    } else {
                                        onCallOtherJoinChannelSuccess(
                                            true, user.uid!!, AgoraHelper.encodeAppUserUID(user.uid!!), UserJoinedType.APP_USER
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // A new subscription clears the offline flag and the cached dance-floor and stage state, so
    // the next socket updates rebuild them.
    override fun onSocketRoomSubscribed(roomId: String) {
        super.onSocketRoomSubscribed(roomId)
        eventModel?.errorOffline = false
        currentDanceFloorModel = null
        currentStageUserInfo = null
    }

    override fun onSocketRoomUnsubscribed() {
        super.onSocketRoomUnsubscribed()
        // State is cleared on unsubscribe so stale dance-floor or stage data is not reused.
        currentDanceFloorModel = null
        currentStageUserInfo = null
    }

    override fun onSocketAppError(appErrorModel: SocketAppErrorModel) {
        super.onSocketAppError(appErrorModel)
        if (isActive()) {
            // An app error with ordinal 4 marks the event offline, which blocks going live and
            // manual rotation, and the user is put back in audience mode.
            if (appErrorModel.appErrorType?.ordinal == 4) {
                eventModel?.errorOffline = true
                if (isActive()) {
                    runOnUiThread {
                        if (isActive()) {
                            switchToAudienceMode()
                        }
                    }
                }
            }
        }
    }

    override fun onSocketEventLive(isLive: Boolean) {
        super.onSocketEventLive(isLive)
        // The live flag is copied into the event model. Going off air drops any dance-floor
        // request, and coming back on air clears an earlier offline mark and shows a message.
        if (isActive() && eventModel != null) {
            eventModel!!.isLive = isLive
            if (!isLive) {
                isDanceFloorRequested = false
            }
            if (isLive && eventModel!!.errorOffline) {
                eventModel!!.errorOffline = false
                runOnUiThread {
                    if (isActive()) {
                        showSuccessMessageView(getString(R.string.event_is_online), true)
                    }
                }
            }
        }
    }

    // The gift goes to the first matching target in the order host one, host two, stage, then the
    // receiver's dance-floor position. Receivers at positions outside 1 to 4 get no animation.
    override fun onSocketRoomGiftReceive(giftModel: GiftModel) {
        super.onSocketRoomGiftReceive(giftModel)
        if (isActive()) {
            if (giftModel.receiverUserInfo?.uid == currentHostOneUserInfo?.uid) {
                val ivGiftImage = findViewById<ImageView>(R.id.ivHostOneGiftImage)
                val ivGiftAnimation = findViewById<ImageView>(R.id.ivHostOneGiftAnimation)
                showGiftAnimation(ivGiftImage, ivGiftAnimation, giftModel)
            } else if (giftModel.receiverUserInfo?.uid == currentHostTwoUserInfo?.uid) {
                val ivGiftImage = findViewById<ImageView>(R.id.ivHostTwoGiftImage)
                val ivGiftAnimation = findViewById<ImageView>(R.id.ivHostTwoGiftAnimation)
                showGiftAnimation(ivGiftImage, ivGiftAnimation, giftModel)
            } else if (giftModel.receiverUserInfo?.uid == currentStageUserInfo?.uid) {
                val ivGiftImage = findViewById<ImageView>(R.id.ivStageGiftImage)
                val ivGiftAnimation = findViewById<ImageView>(R.id.ivStageGiftAnimation)
                showGiftAnimation(ivGiftImage, ivGiftAnimation, giftModel)
            } else if (mapUserWithRenderingPositions!!.containsKey(giftModel.receiverUserInfo?.uid) && mapUserWithRenderingPositions!![giftModel.receiverUserInfo?.uid] != null) {
                val renderingPosition = mapUserWithRenderingPositions!![giftModel.receiverUserInfo?.uid]
                val viewGiftModel = when (renderingPosition) {
                    1 -> {
                        val ivGiftImage = findViewById<ImageView>(R.id.ivOneGiftImage)
                        val ivGiftAnimation = findViewById<ImageView>(R.id.ivOneGiftAnimation)
                        RenderingViewModel(flOne, ivGiftImage, ivGiftAnimation)
                    }

                    2 -> {
                        val ivGiftImage = findViewById<ImageView>(R.id.ivTwoGiftImage)
                        val ivGiftAnimation = findViewById<ImageView>(R.id.ivTwoGiftAnimation)
                        RenderingViewModel(flTwo, ivGiftImage, ivGiftAnimation)
                    }

                    3 -> {
                        val ivGiftImage = findViewById<ImageView>(R.id.ivThreeGiftImage)
                        val ivGiftAnimation = findViewById<ImageView>(R.id.ivThreeGiftAnimation)
                        RenderingViewModel(flThree, ivGiftImage, ivGiftAnimation)
                    }

                    4 -> {
                        val ivGiftImage = findViewById<ImageView>(R.id.ivFourGiftImage)
                        val ivGiftAnimation = findViewById<ImageView>(R.id.ivFourGiftAnimation)
                        RenderingViewModel(flFour, ivGiftImage, ivGiftAnimation)
                    }

                    else -> null
                }
                if (viewGiftModel != null) {
                    showGiftAnimation(viewGiftModel.ivGiftImage, viewGiftModel.ivGiftAnimation, giftModel)
                }
            }
        }
    }
}
