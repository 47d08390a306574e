/*
 * Lets the user fill a fixed number of host-one slots for an event and submits the chosen users to
 * the API. onActivityCreated builds one SelectCreateEventModel per slot, pre-fills slots from the
 * activity's eventModel and hands the same list to the adapter, so later edits plus a notify call
 * refresh the rows. Tapping a slot asks the activity to open a user picker, and the activity
 * returns the result through onSelectUser. The Next button validates and sends the request, and
 * onApiSuccess or onApiFailure, matched on the request code, either stores the returned event and
 * navigates or shows the error.
 */
package com.welraro.zaplife.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.CreateOrUpdateEventActivity
import com.welraro.zaplife.adapter.CreateOrUpdateEventHostOneAdapter
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.enums.ItemClickType
import com.welraro.zaplife.enums.SelectUserType
import com.welraro.zaplife.fragment.base.BaseFragment
import com.welraro.zaplife.helper.ApiHelper
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.DateTimeHelper
import com.welraro.zaplife.helper.GsonHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.common.IdModel
import com.welraro.zaplife.model.api.error.CreateOrUpdateEventHostErrorModel
import com.welraro.zaplife.model.api.request.CreateOrUpdateEventHostModel
import com.welraro.zaplife.model.api.request.SelectCreateEventModel
import com.welraro.zaplife.model.api.response.EventModel
import com.welraro.zaplife.model.api.response.UserInfoModel
import kotlinx.android.synthetic.main.fragment_create_or_update_event_host_one.*

class CreateOrUpdateEventHostOneFragment : BaseFragment(),RecyclerViewItemListener {

    // Slot count, read from AppHelper once in onActivityCreated and also shown in the header text.
    private var hostOnesLimit: Int = 0
    // Indexed by slot position, and the adapter holds this same list instance, so entries are
    // changed in place and never replaced.
    private var selectCreateEventModels: ArrayList<SelectCreateEventModel>? = null

    private var hostOneAdapter: CreateOrUpdateEventHostOneAdapter? = null

    private var layoutManager: LinearLayoutManager? = null

    private fun getEventActivity() = activity as CreateOrUpdateEventActivity?

    private val nextClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            if (!AppHelper.shouldProceedClick()) return
            when (view!!.id) {
                R.id.btnNext -> {
                    LogHelper.debug(TAG, "clickedNext")
                    var willProceed = true

                    selectCreateEventModels?.let {
                        // With every slot empty, for example three slots with null selectedUserId,
                        // the error is shown and no request is sent.
                        val noHostOneSelected = it.none {
                            it.selectedUserId != null
                        }
                        if (noHostOneSelected) {
                            willProceed = false
                            showErrorMessageView(
                                getString(R.string.please_select_atleast_one_host),
                                false
                            )
                        }
                    }
                    // The connectivity check runs only after validation passes, because the &&
                    // short-circuits.
                    if(willProceed&&isInternetConnected(true)){
                        enableDisableViews(false,EnableDisableType.LOADING_DIALOG,null,null,null,null)
                         // Filtering on selectedUser and then mapping selectedUserId!! relies on
                         // both fields being set and cleared together, as onSelectUser and the
                         // pre-fill do. The slot order is kept, so slots [A, empty, B] send [A.id,
                         // B.id].
                         val hostOnes=selectCreateEventModels!!.filter {
                            it.selectedUser!=null
                        }.map {
                            it.selectedUserId!!
                        }

                        val createOrUpdateEventHostModel=CreateOrUpdateEventHostModel(ArrayList(hostOnes))
                    // The same request code is passed to ApiHelper below, and the callbacks
                    // dispatch on it.
                    addToApiRequestCodesList("CREATE_OR_UPDATE_EVENT_HOST_ONES")

                    // The event id comes from the fragment's "eventModel" argument, not from the
                    // activity's eventModel.
                    ApiHelper.hitApiToCreateOrUpdateEventHostOne(activity!!,"CREATE_OR_UPDATE_EVENT_HOST_ONES",
                        (arguments!!.getSerializable("eventModel") as EventModel).id, createOrUpdateEventHostModel, this@CreateOrUpdateEventHostOneFragment)
                    }

                }
            }
        }
    }

    private fun callGoNext(eventModel: EventModel) = getEventActivity()?.goNext(eventModel)

    private fun callLoadCreateEventHostsFragment(eventModel: EventModel) =
        getEventActivity()?.loadCreateOrUpdateEventHostTwoFragment(false, true, eventModel)

    // Requires onActivityCreated to have built the list. The list is cleared and the adapter
    // notified before it is destroyed, and the reference is dropped so later notify calls do
    // nothing.
    private fun destroyObjects() {
        selectCreateEventModels!!.clear()
        hostOneAdapter?.notifyDataSetChanged()
        hostOneAdapter?.destroyObjects()
        hostOneAdapter = null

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

    // May run from an API callback, so isActive is checked before parsing, before posting and
    // again on the UI thread, because the fragment can be detached in between. Views are
    // re-enabled there so the user can retry.
    private fun showHostOneError(errors: Any?,message:String?) {
        if(!isActive) return
        var model:CreateOrUpdateEventHostErrorModel?=null
        errors?.let {
            model=GsonHelper.convertJsonStringToJavaObject(it,CreateOrUpdateEventHostErrorModel::class.java) as CreateOrUpdateEventHostErrorModel?
        }
        if(!isActive) return
        activity?.runOnUiThread {
            if(!isActive) return@runOnUiThread


            enableDisableViews(true,EnableDisableType.ALL,null,null,null,null)
            showErrorMessageView(message,true)
        }
    }

    // A draft event always goes back to the organizers fragment. A non-draft event whose
    // startSeconds is no longer in the future goes to the initial fragment. For a non-draft event,
    // eventModel and startSeconds must both be non-null.
    internal fun goBack() {
        if (getEventActivity() == null) return
        var willGoToHostTwo=true
        // a published event that has already started goes back to the initial page
        if(getEventActivity() != null&&
            getEventActivity()!!.eventModel?.status!="draft"){
            if(!DateTimeHelper.isFutureTimeStampForSeconds(getEventActivity()!!.eventModel!!.startSeconds!!)){
                willGoToHostTwo=false
            }
        }
        if(willGoToHostTwo) {
            getEventActivity()?.loadCreateOrUpdateEventOrganizersFragment(
                false,
                false,
                getEventActivity()!!.eventModel
            )
        }else{
            getEventActivity()?.loadCreateOrUpdateEventInitialFragment(
                false,
                false,
                getEventActivity()!!.eventModel)
        }


    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        hostOnesLimit = AppHelper.getMaxHostOnesLimit()

        selectCreateEventModels = ArrayList()
        // With a limit of 3, this creates empty slots at positions 0, 1 and 2.
        for (x in 0 until hostOnesLimit) {
            val model = SelectCreateEventModel()
            model.position = x
            selectCreateEventModels!!.add(model)
        }

        btnNext.setOnClickListener(nextClickListener)

        hostOneAdapter = CreateOrUpdateEventHostOneAdapter(baseActivity, selectCreateEventModels!!,this)
        layoutManager = LinearLayoutManager(baseActivity, RecyclerView.VERTICAL, false)
        rvHosts.layoutManager = layoutManager
        rvHosts.adapter = hostOneAdapter
        enableDisableViews(true,EnableDisableType.ALL,null,null,null,null)
        // The page numbers (3,3 versus 3,4) and the Submit/Next label set below both follow
        // isHostOneSelected, so they must change together.
        if(getEventActivity()?.isHostOneSelected()!!){

            getEventActivity()?.updatePageText(3,3)
        }else{
            getEventActivity()?.updatePageText(3,4)

        }
        tvSelectHostOnes.text = String.format(getString(R.string.format_select_event_host_one, hostOnesLimit ))
        // Existing host ones are copied into slots by index, so hostOnes must not have more
        // entries than hostOnesLimit.
        if (getEventActivity() != null && getEventActivity()!!.eventModel != null &&
            getEventActivity()!!.eventModel!!.hostOnes!!.isNotEmpty()) {
            for(x in 0 until getEventActivity()!!.eventModel!!.hostOnes!!.size){
                selectCreateEventModels!![x].selectedUser=getEventActivity()!!.eventModel!!.hostOnes!![x]
                selectCreateEventModels!![x].selectedUserId=getEventActivity()!!.eventModel!!.hostOnes!![x].id
                hostOneAdapter?.notifyItemChanged(x)
            }

        }

        if (getEventActivity()?.isHostOneSelected()!!){
            btnNext.text=getString(R.string.submit)
        }else{
            btnNext.text=getString(R.string.next)
        }


    }

    // Only the host-one request code is handled here, and other codes fall through to the base
    // class.
    override fun onApiFailure(requestCode: String, errors: Any?, message: String?) {
        super.onApiFailure(requestCode, errors, message)
        when (requestCode) {
            "CREATE_OR_UPDATE_EVENT_HOST_ONES" -> {
                showHostOneError(errors,message)

            }
        }

    }


    override fun onApiSuccess(requestCode: String, data: Any, message: String?) {
        super.onApiSuccess(requestCode, data, message)

        when (requestCode) {
            "CREATE_OR_UPDATE_EVENT_HOST_ONES" -> {
                 if(!isActive) return
                // A null parse result is sent down the failure path with a generic message. This
                // keeps the loading dialog from staying up.
                val eventModel=GsonHelper.convertJsonStringToJavaObject(data,EventModel::class.java) as EventModel?

                if(eventModel==null){
                    showHostOneError(null,getString(R.string.error_occurred))
                    return
                }
                // The activity's eventModel is updated before the UI hop, so the next fragment and
                // later goBack calls see the server's copy.
                getEventActivity()?.eventModel=eventModel

                if(!isActive) return
                activity?.runOnUiThread(Runnable {
                    enableDisableViews(true,EnableDisableType.ALL,null,null,null,null)
                    // host ones are the last step when already selected, otherwise host twos follow
                    if (getEventActivity()?.isHostOneSelected() == true) {
                        callGoNext(eventModel)
                    } else {
                        callLoadCreateEventHostsFragment(eventModel)
                    }


                })



            }

        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_create_or_update_event_host_one, container, false)
        return rootView
    }


    // Slot data and the adapter are torn down before super, while the view is still attached.
    override fun onDestroyView() {
        destroyObjects()
        super.onDestroyView()

    }

    override fun onRecyclerViewItemClick(
        itemClickType: ItemClickType,
        model: Any?,
        position: Int,
        view: View
    ) {
        when (itemClickType) {

            ItemClickType.SELECT_HOST_ONE -> {
                // The tapped slot's current user is sent as the preselection. The excluded ids are
                // users in the other slots plus any host twos. For slots [A, B, empty] and a tap
                // on slot 0, this gives selected [A] and excluded [B] plus host-two ids. If
                // selectCreateEventModels is null, excludedUserIds stays null and host twos are
                // not added.
                val selectCreateEventModel=model as SelectCreateEventModel
                val selectedUserIds= ArrayList<String>()
                val selectedUsers= ArrayList<UserInfoModel>()

                selectCreateEventModel.selectedUser?.let {
                    selectedUsers.add(it)
                    selectedUserIds.add(it.id)
                }
                val excludedUserIds= selectCreateEventModels?.filter {
                     it.selectedUserId!=null&&!selectedUserIds.contains(it.selectedUserId)
                }?.map {
                    it.selectedUserId!!
                }?.let {
                     ArrayList(it)
                }
                var selectedHostTwos:ArrayList<String>?=null
                if(getEventActivity()?.eventModel?.hostTwos!=null){
                    selectedHostTwos=ArrayList(getEventActivity()!!.eventModel!!.hostTwos!!.map {
                        it.id
                    })
                }
                if(selectedHostTwos!=null&&excludedUserIds!=null){
                    excludedUserIds.addAll(selectedHostTwos)
                }
                 getEventActivity()?.goToSelectUserActivity(SelectUserType.HOST_ONES,position,selectedUsers,selectedUserIds,1,excludedUserIds)
            }
            else -> LogHelper.error(TAG, "onRecyclerViewItemClick: itemClickType- INVALID")
        }

    }

    // Expects the extras "selectedUsers", "selectedUserIds" and "position" from the picker. A
    // missing position defaults to -1, and that position, like any out-of-range one, leaves every
    // slot unchanged.
    internal fun onSelectUser(intent: Intent) {
        val selectedUsers=intent.getSerializableExtra("selectedUsers") as ArrayList<UserInfoModel>
        val selectedUserIds=intent.getSerializableExtra("selectedUserIds") as ArrayList<String>
        val position=intent.getIntExtra("position",-1)

        if(position>=0
            &&
            selectCreateEventModels!=null
            &&
            position<selectCreateEventModels!!.size
        ){
            selectCreateEventModels!![position]?.let {
                // Only the first returned user is kept. Empty lists clear the slot, which is how a
                // selection is removed.
                if(!selectedUsers.isEmpty()&&!selectedUserIds.isEmpty()){
                    it.selectedUser=selectedUsers[0]
                    it.selectedUserId=selectedUserIds[0]

                }else {
                    it.selectedUser=null
                    it.selectedUserId = null
                }
                hostOneAdapter?.notifyItemChanged(position)
            }

        }
        selectedUsers.clear()
        selectedUserIds.clear()
    }
}
