/*
 * A fragment in the event create or update flow that fills a fixed number of host-two slots and
 * saves them to the server. onActivityCreated builds the `hostSlots` list and prefills it from the
 * activity's event. The adapter shares that same list, so writes into it only need a
 * `notifyItemChanged`. Tapping a slot hands off to the activity's user picker, and `onSelectUser`
 * writes the returned pick back into the slot at the carried position. `clickedNext` sends the
 * chosen ids through ApiHelper, and the `onApiSuccess` or `onApiFailure` callback then re-enables
 * the views and either moves on or shows the error.
 */
package com.welraro.zaplife.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.CreateOrUpdateEventActivity
import com.welraro.zaplife.adapter.CreateOrUpdateEventHostTwoAdapter
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.enums.ItemClickType
import com.welraro.zaplife.enums.SelectUserType
import com.welraro.zaplife.fragment.base.BaseFragment
import com.welraro.zaplife.helper.ApiHelper
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.GsonHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.common.IdModel
import com.welraro.zaplife.model.api.error.CreateOrUpdateEventHostErrorModel
import com.welraro.zaplife.model.api.request.CreateOrUpdateEventHostModel
import com.welraro.zaplife.model.api.request.SelectCreateEventModel
import com.welraro.zaplife.model.api.response.EventModel
import com.welraro.zaplife.model.api.response.UserInfoModel

class CreateOrUpdateEventHostTwoFragment : BaseFragment(), RecyclerViewItemListener {

    private var hostAdapter: CreateOrUpdateEventHostTwoAdapter? = null
    /**
     * This is the same list instance the adapter gets, so every change here shows on screen once
     * the row is notified.
     */
    private var hostSlots: ArrayList<SelectCreateEventModel>? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Sets how many slots exist; it is read once per onActivityCreated from AppHelper.
     */
    private var hostTwosLimit = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(
            R.layout.fragment_create_or_update_event_host_two,
            container,
            false
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        hostTwosLimit = AppHelper.getMaxHostTwosLimit()

        hostSlots = ArrayList()
        // With a limit of 3, this builds three empty slots with positions 0, 1 and 2.
        for (i in 0 until hostTwosLimit) {

            val selectCreateEventModel = SelectCreateEventModel()
            selectCreateEventModel.position = i

            hostSlots?.add(selectCreateEventModel)
        }

        hostAdapter = CreateOrUpdateEventHostTwoAdapter(baseActivity, hostSlots!!, this)
        layoutManager = LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false)
        val rvHosts = requireView().findViewById<RecyclerView>(R.id.rvHosts)
        rvHosts.layoutManager = layoutManager
        rvHosts.adapter = hostAdapter

        requireView().findViewById<Button>(R.id.btnNext).setOnClickListener(nextClickListener)

        enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)

        val isHostOneSelected = eventActivity?.isHostOneSelected()
        // The page-text pair depends on whether host ones were chosen: (4, 3) when they were,
        // otherwise (4, 4).
        if (isHostOneSelected!!) {
            eventActivity?.updatePageText(4, 3)
        } else {
            eventActivity?.updatePageText(4, 4)
        }

        requireView().findViewById<TextView>(R.id.tvSelectHostTwos).text = String.format(
            getString(
                R.string.format_select_event_host_two,
                hostTwosLimit
            )
        )

        // Existing host twos are copied into the slot at the same index, so this needs hostTwos to
        // hold no more entries than hostTwosLimit.
        eventActivity?.eventModel?.let { eventModel ->
            if (eventModel.hostTwos!!.isNotEmpty()) {
                for (i in eventModel.hostTwos!!.indices) {
                    hostSlots!![i].selectedUser = eventModel.hostTwos!![i]
                    hostSlots!![i].selectedUserId = eventModel.hostTwos!![i].id
                    hostAdapter?.notifyItemChanged(i)
                }
            }
        }
    }

    override fun onRecyclerViewItemClick(
        itemClickType: ItemClickType,
        model: Any?,
        position: Int,
        view: View
    ) {
        // Only slot taps are handled; any other click type is just logged.
        if (itemClickType === ItemClickType.SELECT_HOST_TWO) {
            model as SelectCreateEventModel

            // The slot's current user is passed as preselected, so it stays pickable and is not
            // put in the disabled list.
            val preSelectedUsers = ArrayList<UserInfoModel>()
            val preSelectedUserIds = ArrayList<String>()

            val selectedUser = model.selectedUser
            if (selectedUser != null) {
                preSelectedUsers.add(selectedUser)
                preSelectedUserIds.add(selectedUser.id)
            }

            // Users already picked in other slots or as host ones cannot be picked again
            val disableUserIds = hostSlots?.filter {
                // Example: slots hold A, B and one empty slot. Tapping A's slot gives
                // preSelectedUserIds [A] and disableUserIds [B], and then all host-one ids are
                // added to that list.
                it.selectedUserId != null && !preSelectedUserIds.contains(it.selectedUserId!!)
            }?.map { it.selectedUserId } as ArrayList<String>?

            val selectedHostOneUserIds = eventActivity?.eventModel?.hostOnes?.map { it.id }
            // When hostSlots is null, disableUserIds is null too, and the host-one ids are then
            // not passed on.
            if (selectedHostOneUserIds != null && disableUserIds != null) {
                disableUserIds.addAll(selectedHostOneUserIds)
            }

            // Picks at most one user, and passes the slot position so the result can be routed
            // back by onSelectUser.
            eventActivity?.goToSelectUserActivity(
                SelectUserType.HOST_TWOS,
                position,
                preSelectedUsers,
                preSelectedUserIds,
                1,
                disableUserIds
            )

        } else {
            LogHelper.error(TAG, "onRecyclerViewItemClick: itemClickType- INVALID")
        }
    }

    private val nextClickListener = View.OnClickListener {
        // AppHelper decides whether this click goes ahead before the button id is checked.
        if (AppHelper.shouldProceedClick()) {
            when (it.id) {
                R.id.btnNext -> {
                    clickedNext()
                }
            }
        }
    }

    private fun clickedNext() {
        LogHelper.debug(TAG, "clickedNext")

        // This blocks only when every slot is empty. If hostSlots is null, the comparison is null
        // == false, which is false, so the flow goes on.
        if (hostSlots?.any { it.selectedUserId != null } == false) {
            showErrorMessageView(getString(R.string.please_select_atleast_one_host), false)
            return
        }

        if (!isInternetConnected(true)) {
            return
        }

        // The loading dialog holds the views disabled until one of the API callbacks enables them
        // again.
        enableDisableViews(false, EnableDisableType.LOADING_DIALOG, null, null, null, null)

        val createOrUpdateEventHostModel =
            CreateOrUpdateEventHostModel(
                (hostSlots?.filter {
                    it.selectedUser != null
                }?.map { it.selectedUserId!! } as ArrayList<String>?)!!
            )

        // The same string is matched in onApiSuccess and onApiFailure to route the response. It is
        // also registered with the base class before the request starts.
        val requestCode = "CREATE_OR_UPDATE_EVENT_HOST_TWOS"
        addToApiRequestCodesList(requestCode)

        ApiHelper.hitApiToCreateOrUpdateEventHostTwos(
            activity!!,
            requestCode,
            (arguments!!.getSerializable("eventModel") as EventModel?)!!.id,
            createOrUpdateEventHostModel,
            this
        )
    }

    private fun callGoNext(eventModel: EventModel) = eventActivity?.goNext(eventModel)

    override fun onApiSuccess(requestCode: String, data: Any, message: String?) {
        super.onApiSuccess(requestCode, data, message)

        when (requestCode) {

            "CREATE_OR_UPDATE_EVENT_HOST_TWOS" -> {
                // isActive is checked again inside the posted block, because the fragment can stop
                // being active between posting and running. Views are only touched on the UI
                // thread.
                if (!isActive) {
                    return
                }

                val eventModelApiResponseModel =
                    GsonHelper.convertJsonStringToJavaObject(data, EventModel::class.java)

                if (eventModelApiResponseModel != null) {
                    if (isActive) {
                        activity?.runOnUiThread {
                            if (isActive) {
                                enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)

                                callGoNext(eventModelApiResponseModel)
                            }
                        }
                    }
                } else {
                    // A response that cannot be parsed into an EventModel is handled as a failure
                    // with the generic error text.
                    handleCreateError(null, getString(R.string.error_occurred))
                }
            }
        }
    }

    override fun onApiFailure(requestCode: String, errors: Any?, message: String?) {
        super.onApiFailure(requestCode, errors, message)

        when (requestCode) {

            "CREATE_OR_UPDATE_EVENT_HOST_TWOS" -> {
                handleCreateError(errors, message)
            }
        }
    }

    private fun handleCreateError(errors: Any?, message: String?) {
        if (!isActive) {
            return
        }

        if (errors != null) {
            val errorModel = GsonHelper.convertJsonStringToJavaObject(
                errors,
                CreateOrUpdateEventHostErrorModel::class.java
            ) as CreateOrUpdateEventHostErrorModel?
        }

        if (!isActive) {
            return
        }

        // Views are re-enabled before the message is shown, so the user can retry; message may be
        // null here.
        activity?.runOnUiThread {
            if (isActive) {
                enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)

                showErrorMessageView(message, true)
            }
        }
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

    /**
     * Null while the fragment is detached. The cast assumes the host is a
     * CreateOrUpdateEventActivity.
     */
    private val eventActivity: CreateOrUpdateEventActivity?
        get() {
            return (activity as CreateOrUpdateEventActivity?)
        }

    fun onSelectUser(intent: Intent) {
        val users =
            intent.getSerializableExtra("selectedUsers") as ArrayList<UserInfoModel>
        val userIds =
            intent.getSerializableExtra("selectedUserIds") as ArrayList<String>
        // The default of -1 fails the range check below, so a result without a position changes no
        // slot.
        val position = intent.getIntExtra("position", -1)

        if (position >= 0 && hostSlots != null && position < hostSlots!!.size) {
            // Only the first returned user is kept; an empty result clears the slot instead.
            if (users.isNotEmpty() && userIds.isNotEmpty()) {
                hostSlots!![position].selectedUser = users[0]
                hostSlots!![position].selectedUserId = userIds[0]
            } else {
                hostSlots!![position].selectedUser = null
                hostSlots!![position].selectedUserId = null
            }

            hostAdapter?.notifyItemChanged(position)
        }

        // Clearing the lists empties them for any other holder of the same instances.
        users.clear()
        userIds.clear()
    }

    fun goBack() {
        if (eventActivity == null) {
            return
        }

        // Reloads the host-one step with the activity's current eventModel, passing false for both
        // flags.
        eventActivity?.loadCreateOrUpdateEventHostOneFragment(false, false, eventActivity!!.eventModel)
    }

    override fun onDestroyView() {
        // The shared list is emptied and the adapter notified before the adapter drops its objects
        // and its reference is released.
        hostSlots!!.clear()
        hostAdapter?.notifyDataSetChanged()
        hostAdapter?.destroyObjects()
        hostAdapter = null

        super.onDestroyView()
    }
}
