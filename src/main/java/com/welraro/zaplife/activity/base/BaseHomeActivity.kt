/*
 * Home-screen base activity that opens the booking, token purchase, live event and event edit
 * screens and sends their results and notification taps back to currentHomeFragment. Requests 1113
 * and 1116 return an updated EventModel under the "eventModel" extra, which goes to
 * onUpdateEventSuccess. Request 1118 and the token-update callback both refresh userInfoModel's
 * token count from stored preferences and then notify the fragment, each time on the UI thread and
 * only while the activity is active. onPostResume registers this activity with HomeHelper as the
 * home listener. Every call on currentHomeFragment is skipped while it is null.
 */
package com.welraro.zaplife.activity.base

import android.content.Intent
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welraro.zaplife.activity.BookEventActivity
import com.welraro.zaplife.activity.BuyTokenActivity
import com.welraro.zaplife.activity.CreateOrUpdateEventActivity
import com.welraro.zaplife.activity.EventLiveActivity
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.enums.NotificationType
import com.welraro.zaplife.fragment.HomeFragment
import com.welraro.zaplife.helper.HomeHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.helper.SharedPreferencesHelper
import com.welraro.zaplife.listener.HomeActivityListener
import com.welraro.zaplife.model.api.common.IdNameValueModel
import com.welraro.zaplife.model.api.response.EventModel
import com.welraro.zaplife.model.api.response.UserInfoModel
import com.welraro.zaplife.model.notification.NotificationModel

/*
 * Base class for home screen activity
 */
abstract class BaseHomeActivity : BaseActivity(), HomeActivityListener {
    /**=========================================================================
     * OTHER VARIABLES DEFINITION
    =========================================================================**/
    var currentHomeFragment: HomeFragment? = null
    /**
     * Only its tokens are changed here, by onCallUpdateUserToken.
     */
    var userInfoModel: UserInfoModel? = null

    /**
     * Returns the same object as the public field.
     */
    internal fun getUserInfoModel(): UserInfoModel? {
        return userInfoModel
    }

    /**=========================================================================
     * HOME ACTIVITY LISTENER METHODS
    =========================================================================**/
    override fun enableDisableViews(status: Boolean, enableDisableType: EnableDisableType?,
                                    message: String?, swipeRefresh: SwipeRefreshLayout?,
                                    layoutLoadMore: View?, progressView: View?) {
        // Only delegates to the base implementation.
        super.enableDisableViews(status, enableDisableType, message, swipeRefresh, layoutLoadMore, progressView)
    }

    internal fun goToBookEventActivity(eventModel: EventModel) {
        val intent = Intent(this, BookEventActivity::class.java)
        intent.putExtra("eventModel", eventModel)
        // Request code 1116 is handled in onActivityResult together with 1113.
        fireIntentForwardForResult(intent, 1116, true)
    }

    internal fun goToBuyTokenActivity() {
        val intent = Intent(this, BuyTokenActivity::class.java)
        // A RESULT_OK for 1118 triggers the token refresh.
        fireIntentForwardForResult(intent, 1118, true)
    }

    internal fun goToEventLiveActivity(eventModel: EventModel) {
        val intent = Intent(this, EventLiveActivity::class.java)
        intent.putExtra("eventModel", eventModel)
        // Started without a result code, so nothing comes back to onActivityResult.
        fireIntentForward(intent)
    }

    internal fun goToUpdateEventActivity(eventModel: EventModel, isEditMode: Boolean) {
        val intent = Intent(this, CreateOrUpdateEventActivity::class.java)
        intent.putExtra("eventModel", eventModel)

        // Calling activity using start activity for result
        fireIntentForwardForResult(intent, 1113, true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        when (requestCode) {
            1113, 1116 -> {
                // All three conditions must hold; a cancelled screen or a missing extra changes
                // nothing, and the extra is cast directly to EventModel.
                if (intent != null && intent.hasExtra("eventModel") && resultCode == RESULT_OK) {
                    val eventModel: EventModel = intent.getSerializableExtra("eventModel") as EventModel
                    currentHomeFragment?.onUpdateEventSuccess(eventModel)
                }
            }
            1118 -> {
                // isActive is checked before posting and again inside the runnable, since the
                // activity may stop being active between the two.
                if (resultCode == RESULT_OK && isActive()) {
                    runOnUiThread {
                        if (isActive()) {
                            onCallUpdateUserToken()
                        }
                    }
                }
            }
        }
    }

    fun onCallUpdateUserToken() {
        // Copies tokens from the stored user info; a null stored model sets tokens to null, and a
        // null userInfoModel skips the copy, but the fragment is told either way.
        userInfoModel?.tokens = SharedPreferencesHelper.getUserInfoModel()?.tokens
        currentHomeFragment?.onUpdateTokenSuccess()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onSelectTabAndShowFragment(index: Int) {

    }

    override fun onCancelEventSuccess(eventModel: EventModel) {}

    override fun onNotificationDialogPositiveEvent(notificationModel: NotificationModel?) {
        // A null notification is ignored without logging.
        if (notificationModel != null) {
            LogHelper.debug(
                TAG,
                "onNotificationDialogPositiveEvent: id- ${notificationModel.id}, " +
                    "type- ${notificationModel.notificationType}, moduleId- ${notificationModel.moduleId}"
            )
            // Event types open event detail by moduleId, FOLLOWED opens a user profile, the VIP
            // room types pass mainModuleId instead, and any other type goes to the base handler.
            when (notificationModel.notificationType) {
                NotificationType.EVENT_CREATED -> {
                    currentHomeFragment?.showEventDetail(notificationModel.moduleId)
                }
                NotificationType.EVENT_UPDATED -> {
                    currentHomeFragment?.showEventDetail(notificationModel.moduleId)
                }
                NotificationType.EVENT_CANCELLED -> {
                    currentHomeFragment?.showEventDetail(notificationModel.moduleId)
                }
                NotificationType.EVENT_JOINED_OWN -> {
                    currentHomeFragment?.showEventDetail(notificationModel.moduleId)
                }
                NotificationType.EVENT_JOINED_OTHER -> {
                    currentHomeFragment?.showEventDetail(notificationModel.moduleId)
                }
                NotificationType.EVENT_SHARED -> {
                    currentHomeFragment?.showEventDetail(notificationModel.moduleId)
                }
                NotificationType.EVENT_HOST_ONE_ADDED -> {
                    currentHomeFragment?.showEventDetail(notificationModel.moduleId)
                }
                NotificationType.EVENT_HOST_TWO_ADDED -> {
                    currentHomeFragment?.showEventDetail(notificationModel.moduleId)
                }
                NotificationType.EVENT_SPECIAL_GUEST_INVITATION_ACCEPTED -> {
                    currentHomeFragment?.showEventDetail(notificationModel.moduleId)
                }
                NotificationType.EVENT_SPECIAL_GUEST_INVITATION_REJECTED -> {
                    currentHomeFragment?.showEventDetail(notificationModel.moduleId)
                }
                NotificationType.FOLLOWED -> {
                    currentHomeFragment?.showUserProfile(notificationModel.moduleId)
                }
                NotificationType.EVENT_ORGANIZER_ADDED -> {
                    currentHomeFragment?.showEventDetail(notificationModel.moduleId)
                }
                NotificationType.EVENT_VIP_ROOM_INVITATION_ACCEPTED,
                NotificationType.EVENT_VIP_ROOM_INVITATION_REJECTED -> {
                    // mainModuleId is forced non-null here, unlike the shared-room case below.
                    currentHomeFragment?.showEventDetail(notificationModel.mainModuleId!!)
                }
                NotificationType.EVENT_VIP_ROOM_SHARED -> {
                    // For a shared VIP room, a null mainModuleId means no screen opens.
                    if (notificationModel.mainModuleId != null) {
                        currentHomeFragment?.showEventDetail(notificationModel.mainModuleId!!)
                    }
                }
                else -> super.onNotificationDialogPositiveEvent(notificationModel)
            }
        }
    }

    override fun onLoadCategories(categories: ArrayList<IdNameValueModel>?) {}

    override fun onPostResume() {
        super.onPostResume()
        // Re-registers on every resume, so HomeHelper points at the most recently resumed home
        // activity.
        HomeHelper.updateHomeListener(this)
    }

    override fun onUserTokensUpdated(tokens: Long) {
        super.onUserTokensUpdated(tokens)
        // The count shown comes from onCallUpdateUserToken, which reads stored user info; active
        // state is checked before and after posting to the UI thread.
        if (isActive()) {
            runOnUiThread {
                if (isActive()) {
                    onCallUpdateUserToken()
                }
            }
        }
    }
}
