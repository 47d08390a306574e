/*
 * Keeps the set of app-user UIDs that a socket reports as broadcasting, and turns each change in
 * that set into self and other join and leave callbacks. The after... methods read the same set to
 * decide, per user, whether to render a video view and play at the given volume, or to clear the
 * view, play at zero volume and fall back to the audience role. View changes are posted to the UI
 * thread and check isActive() both before posting and inside the block. The set is cleared on room
 * subscribe, unsubscribe and pause, so the next socket list counts entirely as new joins.
 */
package com.welraro.zaplife.activity.base

import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.enums.UserJoinedType
import com.welraro.zaplife.helper.AgoraHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.helper.SharedPreferencesHelper

abstract class BaseLiveActivity : BaseAgoraStreamingActivity() {
    var mapUserWithRenderingPositions: HashMap<Int, Int>? = null
    var micImageViewsList: ArrayList<ImageView>? = null

    private var currentAgoraBroadcastingUIDs: ArrayList<Int>? = null

    /**
     * Reverse lookup of the UID mapped to a position, returning the first matching key; if several
     * UIDs share a position the map's iteration order decides, and null comes back when the map is
     * null or nothing matches.
     */
    fun getRenderingPositionUID(position: Int): Int? {
        if (mapUserWithRenderingPositions != null) {
            return mapUserWithRenderingPositions!!.filterValues { position == it }.keys.firstOrNull()
        }

        return null
    }

    fun isUserInAgoraBroadcastingUIDs(): Boolean {
        return checkUserInAgoraBroadcastingUIDs(SharedPreferencesHelper.UID)
    }

    /**
     * Also false while no socket list has arrived yet, because the list is then null.
     */
    fun checkUserInAgoraBroadcastingUIDs(uid: Int): Boolean {
        return (currentAgoraBroadcastingUIDs?.contains(uid) == true)
    }

    override fun onCallJoinChannel() {
        LogHelper.debug(TAG, "onCallJoinChannel")
        this@BaseLiveActivity.callJoinMainChannel()
    }

    /**
     * Diffs the incoming list against the stored one and fires callbacks in a fixed order: self
     * join, self leave, others leave, others join. Example: stored [1,2], incoming [2,3], self UID
     * 3 gives added {3} and removed {1}, so the self join runs with the encoded self UID, then UID
     * 1 leaves as an other user.
     */
    override fun onSocketAgoraBroadcastingClients(agoraBroadcastingUIDs: ArrayList<Int>) {
        super.onSocketAgoraBroadcastingClients(agoraBroadcastingUIDs)

        LogHelper.debug(
            TAG,
            "onSocketAgoraBroadcastingClients: agoraBroadcastingUIDs- ${agoraBroadcastingUIDs.toSet()}"
        )
        LogHelper.debug(
            TAG,
            "onSocketAgoraBroadcastingClients: currentAgoraBroadcastingUIDs- ${currentAgoraBroadcastingUIDs?.toSet()}"
        )

        // Comparing as sets ignores order and duplicates, so [2,1,1] against a stored [1,2]
        // changes nothing; a null stored list never equals a set, so the first list always goes
        // on.
        if (agoraBroadcastingUIDs.toSet() == currentAgoraBroadcastingUIDs?.toSet()) {
            return
        }

        // With no stored list every incoming UID counts as added and none as removed.
        var toBeAddedUids =
            agoraBroadcastingUIDs.toSet()
        var toBeRemovedUids = setOf<Int>()

        if (currentAgoraBroadcastingUIDs != null) {
            toBeAddedUids =
                agoraBroadcastingUIDs.toSet().minus(currentAgoraBroadcastingUIDs!!.toSet())
            toBeRemovedUids =
                currentAgoraBroadcastingUIDs!!.toSet().minus(agoraBroadcastingUIDs.toSet())
        }

        LogHelper.debug(
            TAG,
            "onSocketAgoraBroadcastingClients: toBeAddedUids- $toBeAddedUids, toBeRemovedUids- $toBeRemovedUids"
        )

        // Stored before any callback runs, so code that reads the list during the callbacks below
        // sees the new membership.
        currentAgoraBroadcastingUIDs = agoraBroadcastingUIDs

        // Only reachable when no list was stored and the incoming list is empty, since two
        // differing sets always leave one difference non-empty.
        if (toBeAddedUids.isEmpty() && toBeRemovedUids.isEmpty()) {
            return
        }

        if (toBeAddedUids.contains(SharedPreferencesHelper.UID)) {
            this@BaseLiveActivity.onCallSelfJoinChannelSuccess(
                true,
                AgoraHelper.encodeSelfAppUserUID()
            )
        }
        if (toBeRemovedUids.contains(SharedPreferencesHelper.UID)) {
            this@BaseLiveActivity.onCallSelfLeaveChannelSuccess(true)
        }

        // Self was already handled above, so it is excluded from the other-user callbacks.
        val filtered = toBeRemovedUids.filter { it != SharedPreferencesHelper.UID }

        filtered.forEach {
            onCallOtherLeaveChannelSuccess(
                true,
                it,
                AgoraHelper.encodeAppUserUID(it),
                UserJoinedType.APP_USER
            )
        }

        val filtered1 = toBeAddedUids.filter { it != SharedPreferencesHelper.UID }

        filtered1.forEach {
            onCallOtherJoinChannelSuccess(
                true,
                it,
                AgoraHelper.encodeAppUserUID(it),
                UserJoinedType.APP_USER
            )
        }
    }

    override fun onSocketRoomSubscribed(roomId: String) {
        super.onSocketRoomSubscribed(roomId)

        // A new room starts without a known broadcaster list.
        currentAgoraBroadcastingUIDs = null
    }

    override fun onSocketRoomUnsubscribed() {
        super.onSocketRoomUnsubscribed()

        currentAgoraBroadcastingUIDs = null
    }

    fun callResetRenderingView(
        frameLayout: FrameLayout?,
        ivGiftImage: ImageView?,
        ivGiftAnimation: ImageView?
    ) {
        // The outer check avoids posting when inactive; the inner one covers the activity becoming
        // inactive before the posted block runs.
        if (isActive()) {
            runOnUiThread {
                if (isActive()) {
                    resetRenderingView(frameLayout)

                    ivGiftImage?.apply {
                        setImageDrawable(null)
                        visibility = View.GONE
                    }

                    ivGiftAnimation?.apply {
                        setImageDrawable(null)
                        visibility = View.GONE
                    }
                }
            }
        }
    }

    fun callUpdateRenderingView(
        frameLayout: FrameLayout?,
        isMainChannel: Boolean,
        encodedUID: Int,
        isSelf: Boolean
    ) {
        if (isActive()) {
            runOnUiThread {
                if (isActive()) {
                    // Only the main channel produces a view; with isMainChannel false the view
                    // stays null and the container is left unchanged.
                    var view: SurfaceView? = null
                    if (isMainChannel && isSelf) {
                        view = getSelfSurfaceViewForMain(encodedUID)
                    } else if (isMainChannel && !isSelf) {
                        view = getOtherSurfaceViewForMain(encodedUID)
                    }

                    if (view != null) {
                        updateRenderingView(frameLayout, view)
                    }
                }
            }
        }
    }

    /**
     * decodedUID is the app UID checked against the broadcaster list, while encodedUID identifies
     * the stream for the view and the volume.
     */
    fun afterOtherJoinChannelSuccess(
        isMainChannel: Boolean,
        decodedUID: Int,
        encodedUID: Int,
        volume: Int,
        frameLayout: FrameLayout?,
        ivGiftImage: ImageView?,
        ivGiftAnimation: ImageView?
    ) {
        //if other user in broadcasting list
        if (currentAgoraBroadcastingUIDs?.contains(decodedUID) == true) {
            callUpdateRenderingView(frameLayout, isMainChannel, encodedUID, false)

            //adjust the signal volume only if the user is in broadcasting list
            callAdjustUserPlaybackSignalVolume(isMainChannel, encodedUID, volume)
        } else {
            callResetRenderingView(frameLayout, ivGiftImage, ivGiftAnimation)

            afterOtherJoinChannelSuccessAsAudience(isMainChannel, encodedUID)
        }
    }

    /**
     * No broadcaster check here, so the given volume is always applied.
     */
    fun afterOtherJoinChannelSuccessAsWebHostAudience(
        isMainChannel: Boolean,
        encodedUID: Int,
        volume: Int
    ) {
        callAdjustUserPlaybackSignalVolume(isMainChannel, encodedUID, volume)
    }

    /**
     * Unlike afterOtherJoinChannelSuccess, this always finishes at zero volume, even when the user
     * is rendered as a broadcaster.
     */
    fun afterOtherJoinChannelSuccessAsDanceFloor(
        decodedUID: Int,
        encodedUID: Int,
        frameLayout: FrameLayout?,
        ivGiftImage: ImageView?,
        ivGiftAnimation: ImageView?
    ) {
        //if other user in broadcasting list
        if (currentAgoraBroadcastingUIDs?.contains(decodedUID) == true) {
            callUpdateRenderingView(frameLayout, true, encodedUID, false)
        } else {
            callResetRenderingView(frameLayout, ivGiftImage, ivGiftAnimation)
        }

        afterOtherJoinChannelSuccessAsAudience(true, encodedUID)
    }

    fun afterOtherJoinChannelSuccessAsAudience(
        isMainChannel: Boolean,
        encodedUID: Int
    ) {
        //audience members are played back at zero volume
        callAdjustUserPlaybackSignalVolume(isMainChannel, encodedUID, 0)
    }

    fun afterOtherLeaveChannelSuccess(
        frameLayout: FrameLayout?,
        ivGiftImage: ImageView?,
        ivGiftAnimation: ImageView?
    ) {
        callResetRenderingView(frameLayout, ivGiftImage, ivGiftAnimation)
    }

    /**
     * Self counts as a broadcaster only once the socket list contains the stored UID; before any
     * list arrives this takes the audience path.
     */
    fun afterSelfJoinChannelSuccess(
        isMainChannel: Boolean,
        encodedUID: Int,
        volume: Int,
        frameLayout: FrameLayout?,
        ivGiftImage: ImageView?,
        ivGiftAnimation: ImageView?
    ) {
        if (currentAgoraBroadcastingUIDs?.contains(SharedPreferencesHelper.UID) == true) {
            // The stored mute status is passed on as the first argument when becoming a
            // broadcaster.
            checkAndSetClientRoleAsBroadcaster(
                SharedPreferencesHelper.muteAudioStatus,
                false
            )

            callUpdateRenderingView(frameLayout, isMainChannel, encodedUID, true)

            //adjust the signal volume only if the user is in broadcasting list
            callAdjustUserPlaybackSignalVolume(isMainChannel, encodedUID, volume)
        } else {
            callResetRenderingView(frameLayout, ivGiftImage, ivGiftAnimation)

            afterSelfJoinChannelSuccessAsAudience(isMainChannel, encodedUID)
        }
    }

    /**
     * Same shape as afterSelfJoinChannelSuccess, but fixed to the main channel, passes true where
     * that method passes the stored mute status, and plays self at zero volume.
     */
    fun afterSelfJoinChannelSuccessAsDanceFloor(
        encodedUID: Int,
        frameLayout: FrameLayout?,
        ivGiftImage: ImageView?,
        ivGiftAnimation: ImageView?
    ) {
        if (currentAgoraBroadcastingUIDs?.contains(SharedPreferencesHelper.UID) == true) {
            checkAndSetClientRoleAsBroadcaster(
                true,
                false
            )

            callUpdateRenderingView(frameLayout, true, encodedUID, true)

            callAdjustUserPlaybackSignalVolume(true, encodedUID, 0)
        } else {
            callResetRenderingView(frameLayout, ivGiftImage, ivGiftAnimation)

            afterSelfJoinChannelSuccessAsAudience(true, encodedUID)
        }
    }

    fun afterSelfJoinChannelSuccessAsAudience(isMainChannel: Boolean, encodedUID: Int) {
        checkAndSetClientRoleAsAudience()

        callAdjustUserPlaybackSignalVolume(isMainChannel, encodedUID, 0)
    }

    /**
     * Leaving only resets the role; views are not touched here.
     */
    fun afterSelfLeaveChannelSuccess() {
        checkAndSetClientRoleAsAudience()
    }

    /**
     * Pure pass-through to the superclass with the same arguments.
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

    /**
     * Every mic icon gets the same selected state, mirroring the current audio mute status.
     */
    fun updateMicView() {
        if (isActive()) {
            runOnUiThread {
                if (isActive()) {
                    micImageViewsList?.forEach {
                        it.isSelected = getCurrentAudioMuteStatus()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()

        // Clearing on pause means that after resuming, the next socket list replays joins for
        // every listed broadcaster.
        currentAgoraBroadcastingUIDs = null
    }
}
