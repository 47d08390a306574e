/*
 * Extends the shared live-screen base with event-only state: the VIP room list and its paging
 * data, stage and dance-floor membership, and pending requests. initData checks that the event has
 * an id, names the main channel after it and picks the Agora frame rate and video size by whether
 * the event has a dance floor, then creates the VIP room list and the rendering map. onPostCreate
 * seeds the paging data and may show a guide dialog. onResume reports to the socket whether this
 * client may broadcast and subscribes to the event. Stage versus dance-floor mode is read from the
 * visibility of the clStage view, not from a stored flag.
 */
package com.welraro.zaplife.activity.base

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.welraro.zaplife.R
import com.welraro.zaplife.adapter.VipRoomAdapter
import com.welraro.zaplife.constant.DialogConst
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.helper.AgoraHelper
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.DialogHelper
import com.welraro.zaplife.helper.SharedPreferencesHelper
import com.welraro.zaplife.helper.SocketHelper
import com.welraro.zaplife.model.PaginatedInfoModel
import com.welraro.zaplife.model.api.response.DanceFloorModel
import com.welraro.zaplife.model.api.response.ShootYourShotModel
import com.welraro.zaplife.model.api.response.UserInfoModel
import com.welraro.zaplife.model.api.response.VipRoomModel

/*
 * Base class for event live screen
 */
abstract class BaseEventLiveActivity : BaseEventOrVipLiveActivity() {
    /**=========================================================================
     * VARIABLES DEFINITION
    =========================================================================**/

    var vipRoomsList: ArrayList<VipRoomModel>? = null
    var vipRoomAdapter: VipRoomAdapter? = null
    var vipRoomLayoutManager: LinearLayoutManager? = null
    var isVipRoomsListLoading: Boolean = false

    /**=========================================================================
     * OTHER VARIABLES DEFINITION
    =========================================================================**/
    var currentEnableDisableType: EnableDisableType? = null
    /**
     * Latest dance floor state; onResume checks the current user against it.
     */
    var currentDanceFloorModel: DanceFloorModel? = null
    /**
     * User on stage, or null when nobody is; checkUserOnStage compares against its uid.
     */
    var currentStageUserInfo: UserInfoModel? = null
    /**
     * Being listed on the dance floor counts for broadcasting only while this is true.
     */
    var isDanceFloorRequested = false
    var requestedVipRoomModel: VipRoomModel? = null
    var requestedShootYourShotModel: ShootYourShotModel? = null
    var isSelectForStageMode: Boolean = false

    /**=========================================================================
     * OTHER OBJECT VARIABLES DEFINITION
    =========================================================================**/
    val vipRoomPaginatedInfoModel: PaginatedInfoModel = PaginatedInfoModel()

    /**=========================================================================
     * DANCE FLOOR METHODS
    =========================================================================**/
    fun checkUserOnDanceFloor(danceFloorModel: DanceFloorModel?, decodedUID: Int): Boolean {
        // Returns false for a null model, null uids or an empty list, otherwise scans linearly:
        // uids [4, 9] with decodedUID 9 returns true on the second element.
        return if (danceFloorModel?.uids != null && danceFloorModel.uids!!.isNotEmpty()) {
            for (uid in danceFloorModel.uids!!) {
                if (uid == decodedUID) {
                    return true
                }
            }
            false
        } else {
            false
        }
    }

    fun checkUserOnStage(decodedUID: Int): Boolean {
        // False when there is no stage user or its uid is null; otherwise a plain equality test
        // against the given UID.
        return currentStageUserInfo?.uid != null && currentStageUserInfo!!.uid == decodedUID
    }

    fun goBack() {
        finishCurrentActivity()
    }

    override fun initData() {
        super.initData()
        // Shows the error and finishes, then returns so nothing below runs for an event without an
        // id.
        if (eventModel?.id == null) {
            showErrorMessageView(getString(R.string.error_occurred_please_try_again), false)
            goBack()
            return
        }

        updateMainChannelName(eventModel!!.id)
        // Comparing with true sends a null danceFloor to the without-dance-floor settings.
        if (eventModel?.danceFloor == true) {
            setVideoFrameRate(AgoraHelper.getVideoFrameRateEventWithDanceFloor())
            setVideoDimension(AgoraHelper.getVideoDimensionEventWithDanceFloor())
        } else {
            setVideoFrameRate(AgoraHelper.getVideoFrameRateEventWithoutDanceFloor())
            setVideoDimension(AgoraHelper.getVideoDimensionEventWithoutDanceFloor())
        }

        // The list is created here, and onPostCreate dereferences it with !!. That call depends
        // on initData having reached this line.
        vipRoomsList = arrayListOf()
        // Starts the inherited user-to-position map empty each time initData runs.
        mapUserWithRenderingPositions = hashMapOf()
    }

    /**=========================================================================
     * OTHER CHECK METHODS
    =========================================================================**/
    fun isCurrentDanceFloorMode(): Boolean {
        // GONE means dance-floor mode and VISIBLE means stage mode, so an INVISIBLE clStage makes
        // both checks false.
        return findViewById<ConstraintLayout>(R.id.clStage).visibility == View.GONE
    }

    fun isCurrentStageMode(): Boolean {
        return findViewById<ConstraintLayout>(R.id.clStage).visibility == View.VISIBLE
    }

    fun isUserCurrentOnDanceFloor(danceFloorModel: DanceFloorModel?): Boolean {
        // Uses the UID stored in SharedPreferencesHelper, so both checks concern the signed-in
        // user.
        return checkUserOnDanceFloor(danceFloorModel, SharedPreferencesHelper.UID)
    }

    fun isUserCurrentOnStage(): Boolean {
        return checkUserOnStage(SharedPreferencesHelper.UID)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        goBack()
    }

    override fun onDestroy() {
        // Runs before the adapter is released, so the cleared list is still reported through
        // vipRoomAdapter.
        resetVipRoomListWithAdapter()
        vipRoomAdapter?.destroyObjects()
        vipRoomAdapter = null
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // When shouldProceedClick is false the item is consumed with no action; home goes back,
        // other items fall to super.
        if (AppHelper.shouldProceedClick()) {
            when (item.itemId) {
                android.R.id.home -> goBack()
                else -> return super.onOptionsItemSelected(item)
            }
        }
        return true
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Page 0, total 0 and the list size, which is 0 right after initData created the list.
        setVipRoomPaginatedInfoModelData(0, 0, vipRoomsList!!.size)

        val eventLaunchMessage: String? = AppHelper.getEventLaunchMessage()
        // A null or blank message shows no dialog; the activity is passed as the dialog's
        // listener.
        if (eventLaunchMessage?.isNotBlank() == true) {
            DialogHelper.showPositiveAlertDialog(
                this, DialogConst.REQUEST_CODE.EVENT_LIVE_GUIDE,
                false, null, eventLaunchMessage,
                getString(R.string.ok), this
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Client may broadcast when it is host-one/host-two, on stage,
        // or on the dance floor after requesting it
        SocketHelper.sendAgoraClientRoleUpdate(
            isUserCurrentHostOne() || isUserCurrentHostTwo() ||
                isUserCurrentOnStage() || isUserCurrentOnDanceFloor(currentDanceFloorModel) && isDanceFloorRequested
        )
        // Subscribes on every resume, using the id that initData required.
        SocketHelper.subscribeForEvent(eventModel!!.id)
    }

    /**=========================================================================
     * VIP ROOM LIST METHODS
    =========================================================================**/
    fun resetVipRoomListWithAdapter() {
        vipRoomsList?.clear()
        vipRoomAdapter?.notifyDataSetChanged()
        // Null page and total leave those fields unchanged, so only listSize drops to the cleared
        // size.
        setVipRoomPaginatedInfoModelData(null, null, vipRoomsList?.size)
    }

    /**
     * Each null argument leaves its field as it was: (null, null, 0) sets only listSize to 0.
     */
    fun setVipRoomPaginatedInfoModelData(currentPage: Int?, totalSize: Int?, listSize: Int?) {
        if (currentPage != null) {
            vipRoomPaginatedInfoModel.currentPage = currentPage
        }
        if (totalSize != null) {
            vipRoomPaginatedInfoModel.totalSize = totalSize
        }
        if (listSize != null) {
            vipRoomPaginatedInfoModel.listSize = listSize
        }
    }
}
