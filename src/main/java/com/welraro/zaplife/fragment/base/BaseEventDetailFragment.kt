/*
 * Shared base for event detail screens. It holds the current EventModel, copies that model's
 * hashtags and special guests into lists that back two adapters, and chooses which of four
 * abstract views a subclass shows: owner, member, viewer or not available. The model is read from
 * the "eventModel" argument in onActivityCreated. It is later replaced either by the booking
 * result (request 1116) or by the JOIN_EVENT API response, and both paths go through
 * updateEventModel so the tint overlay colour is kept. RSVP opens booking for paid events;
 * otherwise it calls the join API under a tracked request code that the success and failure
 * callbacks match on.
 */
package com.welraro.zaplife.fragment.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseHomeActivity
import com.welraro.zaplife.adapter.HashtagViewAdapter
import com.welraro.zaplife.adapter.SpecialGuestViewAdapter
import com.welraro.zaplife.constant.DialogConst
import com.welraro.zaplife.enums.AdmissionType
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.enums.HomeFragmentType
import com.welraro.zaplife.helper.ApiHelper
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.DateTimeHelper
import com.welraro.zaplife.helper.DialogHelper
import com.welraro.zaplife.helper.GsonHelper
import com.welraro.zaplife.helper.SharedPreferencesHelper
import com.welraro.zaplife.listener.HomeFragmentListener
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.LoadFragmentModel
import com.welraro.zaplife.model.api.response.EventModel
import com.welraro.zaplife.model.api.response.UpdatedTokensWithDataModel
import com.welraro.zaplife.model.api.response.UserInfoModel

import unnamed.JoinEventSuccessRunnable

abstract class BaseEventDetailFragment(
    private val homeFragmentListener: HomeFragmentListener
) : BaseFragment(),
    RecyclerViewItemListener {

    /**
     * Null until onActivityCreated fills it from the arguments; replaced only through
     * updateEventModel.
     */
    var eventModel: EventModel? = null
    /**
     * Both lists stay null until initData runs; while null, updateDataInUI copies nothing into
     * them.
     */
    var hashTagList: ArrayList<String>? = null
    var specialGuestsList: ArrayList<UserInfoModel>? = null
    /**
     * Subclasses create and assign the adapters; onDestroy releases them and sets them back to
     * null.
     */
    var hashtagViewAdapter: HashtagViewAdapter? = null
    var specialGuestViewAdapter: SpecialGuestViewAdapter? = null

    open fun initData() {
        hashTagList = ArrayList()
        specialGuestsList = ArrayList()
    }

    /**
     * The incoming model takes the old model's tint colour, so a colour set on it by the API is
     * overwritten, and becomes null if there was no previous model.
     */
    fun updateEventModel(model: EventModel) {
        // keep the tint overlay color of the current model
        model.tintOverlayColor = this.eventModel?.tintOverlayColor
        this.eventModel = model
    }

    /**
     * State is chosen in order: ended, then canceled, then host, then the joined flag. An event
     * whose endSeconds is already past shows the not-available view even to its host, and a
     * non-host whose joined is null also gets not-available.
     */
    open fun updateDataInUI() {
        val eventModel = this.eventModel

        val hashTags = eventModel?.hashTags
        hashTagList?.run {
            clear()
            if (hashTags != null) {
                addAll(hashTags)
            }
        }
        hashtagViewAdapter?.notifyDataSetChanged()

        val specialGuests = eventModel?.specialGuests
        specialGuestsList?.run {
            clear()
            if (specialGuests != null) {
                // Called only when both the list and specialGuests are non-null; an empty guest
                // list passes false, while a null guest list leaves the previous visibility
                // unchanged.
                onShowHideViewSpecialGuest(specialGuests.size != 0)
                addAll(specialGuests)
            }
        }
        specialGuestViewAdapter?.notifyDataSetChanged()

        val eventEndTimeStamp = eventModel?.endSeconds
        if (eventEndTimeStamp != null && DateTimeHelper.isPastTimeStampForSeconds(eventEndTimeStamp)) {
            onShowNotAvailableView()
        } else {
            if (eventModel?.status == "canceled") {
                onShowNotAvailableView()
            } else {
                val eventHostId = eventModel?.userInfo?.id
                val currentUserId = SharedPreferencesHelper.userId

                // The host check comes before the joined flag, so the host sees the owner view
                // whatever joined holds.
                if (eventHostId == currentUserId) {
                    onShowOwnerView()
                } else if (eventModel?.joined == true) {
                    onShowMemberView()
                } else if (eventModel?.joined == false) {
                    onShowViewerView()
                } else {
                    onShowNotAvailableView()
                }
            }
        }
    }

    abstract fun onUpdateDataInUI()

    abstract fun onShowHideViewSpecialGuest(status: Boolean)
    abstract fun onShowViewerView()
    abstract fun onShowMemberView()
    abstract fun onShowOwnerView()
    abstract fun onShowNotAvailableView()

    override fun enableDisableViews(
        status: Boolean,
        enableDisableType: EnableDisableType?,
        message: String?,
        swipeRefresh: SwipeRefreshLayout?,
        layoutLoadMore: View?,
        progressView: View?
    ) {
        super.enableDisableViews(status, enableDisableType, message, swipeRefresh, layoutLoadMore, progressView)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // An existing model wins over the argument, so a model already set through
        // updateEventModel is not replaced by the older one in the arguments.
        eventModel = getCurrentEventModel()
    }

    fun getCurrentEventModel(): EventModel? {
        // arguments!! throws only when no model is set yet and the fragment has no arguments.
        return eventModel ?: arguments!!.getSerializable("eventModel") as EventModel?
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 1116: result of the book event screen
        if (requestCode == 1116 &&
            resultCode == Activity.RESULT_OK &&
            data != null &&
            data.hasExtra("eventModel")
        ) {
            val eventModel: EventModel = data.getSerializableExtra("eventModel") as EventModel
            onUpdateEvent(eventModel)
        }
    }

    /**
     * Calls the abstract onUpdateDataInUI, not updateDataInUI, so each subclass decides how to
     * redraw after a new model arrives.
     */
    internal fun onUpdateEvent(eventModel: EventModel) {
        updateEventModel(eventModel)
        onUpdateDataInUI()
    }

    /**
     * Cancel is blocked once the event has started, while RSVP is blocked only once it has ended.
     * An event that started an hour ago and ends in two hours can still be RSVPed but not
     * canceled.
     */
    fun clickedCancel(message: String) {
        val eventStartTimeStamp = eventModel!!.startSeconds!!
        if (DateTimeHelper.isPastTimeStampForSeconds(eventStartTimeStamp) ||
            eventModel?.status == "canceled"
        ) {
            showErrorMessageView(getString(R.string.cancel_not_permitted), false)
            return
        }
        // Returns without showing any dialog or message when the fragment has no base activity.
        baseActivity ?: return
        // 1017: request code of the cancel confirmation dialog
        DialogHelper.showPositiveNegativeAlertDialog(
            baseActivity!!,
            DialogConst.REQUEST_CODE.CANCEL_EVENT,
            null,
            message,
            getString(R.string.yes),
            getString(R.string.no),
            null,
            this
        )
    }

    fun clickedRsvp() {
        val eventEndTimeStamp = eventModel!!.endSeconds!!
        if (DateTimeHelper.isPastTimeStampForSeconds(eventEndTimeStamp) ||
            eventModel?.status == "canceled"
        ) {
            showErrorMessageView(getString(R.string.rsvp_not_permitted), false)
        } else {
            // Paid events leave this screen for booking; the chosen event comes back through
            // onActivityResult with request 1116.
            if (eventModel?.admissionType == AdmissionType.PAID) {
                val baseHomeActivity = activity as BaseHomeActivity?
                baseHomeActivity?.goToBookEventActivity(eventModel!!)
            } else {
                if (!isInternetConnected(true)) {
                    return
                }
                // The loading dialog is shown and the request code recorded before the call, so
                // the JOIN_EVENT callbacks below can recognise the reply.
                enableDisableViews(false, EnableDisableType.LOADING_DIALOG, null, null, null, null)
                addToApiRequestCodesList("JOIN_EVENT")
                // Without a base activity the API is never called, and the error helper re-enables
                // views that the loading dialog disabled.
                if (baseActivity == null) {
                    showErrorMessageOnUiThread(getString(R.string.error_occurred_please_try_again))
                } else {
                    ApiHelper.hitApiToJoinEvent(
                        baseActivity!!,
                        "JOIN_EVENT",
                        eventModel!!.id,
                        this
                    )
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // When shouldProceedClick returns false, the click is consumed by returning true, and
        // neither home nor any other item is acted on.
        if (AppHelper.shouldProceedClick()) {
            return when (item.itemId) {
                android.R.id.home -> {
                    goBack()
                    true
                }
                else -> super.onOptionsItemSelected(item)
            }
        }
        return true
    }

    fun goBack() {
        homeFragmentListener.onCallGoBack()
    }

    internal fun loadEventMemberFragment(eventModel: EventModel) {
        val loadFragmentModel =
            LoadFragmentModel(
                HomeFragmentType.EVENT_MEMBER_FRAGMENT
            )
        loadFragmentModel.eventModel = eventModel
        // The member screen receives the given model, not necessarily the field, through the
        // listener.
        homeFragmentListener.onLoadFragment(loadFragmentModel)
    }

    override fun onApiFailure(requestCode: String, errors: Any?, message: String?) {
        super.onApiFailure(requestCode, errors, message)
        // Only join failures are shown here; all other request codes are left to the super
        // implementation.
        if (requestCode == "JOIN_EVENT") {
            showErrorMessageOnUiThread(message)
        }
    }

    override fun onApiSuccess(requestCode: String, data: Any, message: String?) {
        super.onApiSuccess(requestCode, data, message)
        if (requestCode == "JOIN_EVENT") {
            // isActive is checked before parsing, again before posting to the UI thread, and
            // inside the UI-thread error path, because the reply may arrive after the fragment is
            // no longer active.
            if (isActive) {
                val updatedTokensWithModel =
                    GsonHelper.convertJsonStringToJavaObject(
                        data,
                        UpdatedTokensWithDataModel::class.java
                    )

                // Tokens are stored and the model replaced only when the response has an event;
                // otherwise a generic error is shown and the loading dialog is cleared.
                if (updatedTokensWithModel?.eventModel != null) {
                    SharedPreferencesHelper.storeUserTokens(updatedTokensWithModel.tokens)
                    updateEventModel(updatedTokensWithModel.eventModel!!)
                    if (isActive) {
                        activity?.runOnUiThread(
                            JoinEventSuccessRunnable(
                                this,
                                message
                            )
                        )
                    }
                } else {
                    showErrorMessageOnUiThread(getString(R.string.error_occurred))
                }
            }
        }
    }

    /**
     * isActive is checked again inside the runnable, because the fragment can become inactive
     * between posting the runnable and running it on the UI thread.
     */
    private fun showErrorMessageOnUiThread(message: String?) {
        if (isActive) {
            activity?.runOnUiThread {
                if (isActive) {
                    enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
                    showErrorMessageView(message, true)
                }
            }
        }
    }

    /**
     * The lists are emptied and the adapters notified first, while the adapters still exist; only
     * then are the adapters released and set to null, and super.onDestroy runs last.
     */
    override fun onDestroy() {
        specialGuestsList!!.clear()
        specialGuestViewAdapter?.notifyDataSetChanged()
        hashTagList?.clear()
        hashtagViewAdapter?.notifyDataSetChanged()

        hashtagViewAdapter?.destroyObjects()
        hashtagViewAdapter = null

        specialGuestViewAdapter?.destroyObjects()
        specialGuestViewAdapter = null

        super.onDestroy()
    }
}
