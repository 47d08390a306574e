/*
 * Lets the user choose event organizers, split a percentage share among them, and send that split
 * to the server. onActivityCreated builds one empty slot per allowed organizer in organizersList,
 * which the adapter displays. It then fills slots from the activity's event, or puts the logged-in
 * user at 100 percent when the event has none. Row taps open a user picker through the activity,
 * and the result comes back through onSelectUser into updateSelectedOrganizer, which writes the
 * slot and refreshes its row. clickedNext requires at least one chosen organizer and shares adding
 * up to exactly 100 before it sends the request, and onApiSuccess or onApiFailure then update the
 * activity's event or show the error.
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
import com.welraro.zaplife.adapter.CreateOrUpdateEventOrganizerAdapter
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.enums.ItemClickType
import com.welraro.zaplife.enums.SelectUserType
import com.welraro.zaplife.fragment.base.BaseFragment
import com.welraro.zaplife.helper.ApiHelper
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.GsonHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.helper.SharedPreferencesHelper
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.error.CreateOrUpdateEventOrganizerErrorModel
import com.welraro.zaplife.model.api.request.CreateOrUpdateEventOrganizerModel
import com.welraro.zaplife.model.api.request.SelectCreateEventModel
import com.welraro.zaplife.model.api.response.EventModel
import com.welraro.zaplife.model.api.response.UserInfoModel
import unnamed.EditTextHelper
import unnamed.ShowOrganizerPercentageRunnable
import unnamed.ShowOrganizersSavedRunnable

/**
 * Create or update event
 * organizers fragment
 */
class CreateOrUpdateEventOrganizerFragment : BaseFragment(), RecyclerViewItemListener {

  /**
   * Click listener to handle
   * click events
   */
  private val clickListener = object : View.OnClickListener {
    // Clicks are acted on only when AppHelper.shouldProceedClick() returns true, and only the Next
    // button is routed.
    override fun onClick(view: View) {
      if (AppHelper.shouldProceedClick()) {
        when (view.id) {
          R.id.btnNext -> clickedNext()
        }
      }
    }
  }

  private lateinit var layoutManager: LinearLayoutManager

  /**
   * Holds one slot per allowed organizer, created in onActivityCreated with its index as position
   * and emptied in onDestroyView; the adapter shares this same list, so edits show only after a
   * notify call.
   */
  internal var organizersList: ArrayList<SelectCreateEventModel>? = null

  /**
   * Read from AppHelper.getMaxOrganizersLimit(); it fixes the slot count and is shown in the
   * title.
   */
  private var organizersLimit = 0

  internal var createOrUpdateEventOrganizerAdapter: CreateOrUpdateEventOrganizerAdapter? = null

  /**
   * Running sum of shares used only by clickedNext; it is reset to 0 after every check and in
   * onDestroyView, so a second click does not add onto the first.
   */
  private var totalPercentage = 0

  /**
   * Validate the selected organizers
   * and save them
   */
  private fun clickedNext() {
    LogHelper.debug(TAG, "clickedNext")
    // Despite its name, true here means the checks passed and the flow may continue; each failed
    // check sets it to false.
    var invalid = true
    //Check that at least one organizer is selected
    organizersList?.let { list ->
      if (!list.any { it.selectedUserId != null }) {
        showErrorMessageView(getString(R.string.please_select_atleast_one_organizer), false)
        invalid = false
      }
    }
    // The internet check runs only after the first test passes, so no connection message appears
    // when nothing is selected.
    if (invalid && isInternetConnected(true)) {
      // Only slots holding a user count, and each such slot needs a non-null percentage for the
      // sum below.
      val organizers = organizersList?.filter { it.selectedUser != null }
        ?.mapTo(ArrayList<SelectCreateEventModel>()) {
          SelectCreateEventModel().apply {
            selectedUserId = it.selectedUserId
            percentage = it.percentage
          }
        }
      organizers?.forEach {
        totalPercentage += it.percentage!!
      }
      when {
        // Example: shares of 60 and 40 sum to 100 and the request goes ahead; 60 and 50 give 110
        // and the first error; a single slot at 80 gives the second error.
        totalPercentage > 100 -> {
          showErrorMessageView(
            getString(R.string.total_organizer_percentage_must_exceed),
            false
          )
          invalid = false
        }
        totalPercentage == 100 -> {
          //Perform request
          invalid = true
        }
        else -> {
          showErrorMessageView(
            getString(R.string.total_organizer_percentage_must_must_be_equal_hundred),
            false
          )
          invalid = false
        }
      }
      totalPercentage = 0
      if (invalid) {
        // Shows the loading dialog; on failure, showApiError re-enables all views.
        enableDisableViews(
          false,
          EnableDisableType.LOADING_DIALOG, null, null, null, null
        )
        val selectedOrganizers = organizersList?.filter {
          it.selectedUser != null
        }?.mapTo(ArrayList<SelectCreateEventModel>()) {
          SelectCreateEventModel().apply {
            selectedUserId = it.selectedUserId
            percentage = it.percentage
          }
        }
        val organizerModel = CreateOrUpdateEventOrganizerModel(selectedOrganizers!!)
        // This request code is the same one that onApiSuccess and onApiFailure match on.
        addToApiRequestCodesList("CREATE_OR_UPDATE_EVENT_ORGANIZERS")
        // The event id comes from the "eventModel" argument, so the fragment must be created with
        // that argument holding an EventModel.
        ApiHelper.hitApiToCreateOrUpdateEventOrganizers(
          activity!!,
          "CREATE_OR_UPDATE_EVENT_ORGANIZERS",
          (arguments!!.getSerializable("eventModel") as EventModel?)!!.id,
          organizerModel,
          this
        )
      }
    }
  }

  /**
   * Load the host one page
   * with the given event
   */
  internal fun callLoadCreateOrUpdateEventHostOneFragment(eventModel: EventModel) =
    getEventActivity()?.loadCreateOrUpdateEventHostOneFragment(false, true, eventModel)

  private fun getEventActivity() = activity as CreateOrUpdateEventActivity?

  /**
   * Show api error
   *
   */
  private fun showApiError(errors: Any?, message: String?) {
    //Check if not active then return from here
    if (isActive) {
      errors?.let {
        //Convert to model class
        val errorModel = GsonHelper.convertJsonStringToJavaObject(
          it,
          CreateOrUpdateEventOrganizerErrorModel::class.java
        ) as CreateOrUpdateEventOrganizerErrorModel?
      }
      //Check if not active then return from here
      if (isActive) {
        // isActive is checked again inside the UI-thread block because the fragment may stop being
        // active between posting the block and running it.
        activity?.runOnUiThread {
          //Check if not active then return from here
          if (isActive) {
            // Re-enables all views, undoing the loading state set in clickedNext.
            enableDisableViews(
              true,
              EnableDisableType.ALL, null, null, null, null
            )
            //Show error message
            showErrorMessageView(message, true)
          }
        }
      }
    }
  }

  /**
   * Update the selected organizer
   * from select user activity in list
   *
   * @param userIds selected user ids
   */
  fun updateSelectedOrganizer(
    userModels: ArrayList<UserInfoModel>,
    userIds: ArrayList<String>,
    selectedPosition: Int
  ) {
    // Out-of-range positions, including the -1 default from onSelectUser, change nothing, but the
    // passed lists are still cleared below.
    if (selectedPosition >= 0 && organizersList != null && selectedPosition < organizersList!!.size) {
      // Only the first picked user is used, and a fresh pick gets the full 100 percent and
      // percentagePosition 0.
      if (userModels.isNotEmpty() && userIds.isNotEmpty()) {
        organizersList!![selectedPosition].selectedUser = userModels[0]
        organizersList!![selectedPosition].selectedUserId = userIds[0]
        organizersList!![selectedPosition].percentage = 100
        organizersList!![selectedPosition].percentagePosition = 0
      } else {
        //Update the organizer
        organizersList!![selectedPosition].selectedUser = null
        // An empty pick empties the slot but keeps its old percentage.
        organizersList!![selectedPosition].selectedUserId = null
      }
      //Update the organizer list
      createOrUpdateEventOrganizerAdapter?.notifyItemChanged(selectedPosition)
    }
    //Clear the list so that its not added again
    userModels.clear()
    userIds.clear()
  }

  /**
   * Enable or disable
   * the views
   */
  override fun enableDisableViews(
    status: Boolean, enableDisableType: EnableDisableType?,
    message: String?,
    swipeRefresh: SwipeRefreshLayout?, layoutLoadMore: View?,
    progressView: View?
  ) {
    //Update status
    super.enableDisableViews(status, enableDisableType, message, swipeRefresh, layoutLoadMore, progressView)
  }

  /**
   * This method will
   * handle pressing back
   */
  internal fun goBack() {
    // Returns to the initial page with the activity's current event; the non-null assertion needs
    // the activity to still be attached.
    getEventActivity()?.loadCreateOrUpdateEventInitialFragment(
      false,
      false,
      getEventActivity()!!.eventModel
    )
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    //Init
    organizersLimit = AppHelper.getMaxOrganizersLimit()
    // Builds organizersLimit empty slots; for example, a limit of 3 gives slots with positions 0,
    // 1 and 2.
    organizersList = ArrayList<SelectCreateEventModel>().also { list ->
      for (position in 0 until organizersLimit) {
        list.add(SelectCreateEventModel().apply {
          this.position = position
        })
      }
    }

     // The adapter gets this fragment as its item listener, so row taps come back to
     // onRecyclerViewItemClick.
     createOrUpdateEventOrganizerAdapter = CreateOrUpdateEventOrganizerAdapter(
      baseActivity,
      organizersList!!, this
    )

    layoutManager = LinearLayoutManager(baseActivity,  RecyclerView.VERTICAL, false)

    requireView().findViewById<RecyclerView>(R.id.rvOrganizers).apply {
      EditTextHelper.setLayoutManager(this, this@CreateOrUpdateEventOrganizerFragment.layoutManager)
      this.adapter = createOrUpdateEventOrganizerAdapter
    }
    //Set listener
    val btnNext = requireView().findViewById<Button>(R.id.btnNext)
    btnNext.setOnClickListener(clickListener)
    enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
    // The second value passed to updatePageText depends on whether host one is selected in the
    // activity: 3 if it is, 4 if not.
    if (getEventActivity()?.isHostOneSelected()!!) {
      getEventActivity()?.updatePageText(2, 3)
    } else {
      getEventActivity()?.updatePageText(2, 4)
    }
    //Update the title
    requireView().findViewById<TextView>(R.id.tvSelectOrganizers).text =
      String.format(getString(R.string.format_select_event_organizers, organizersLimit))
    //Add the logged in user if there are no organizers, else fill in the existing ones
    getEventActivity()?.eventModel?.organizers!!.let {
      // The event's organizers list must be non-null here; inside the also block below, it refers
      // to the new user list, not the organizers.
      if (it.isEmpty()) {
        //Create a list
        ArrayList<UserInfoModel>().also {
          val selectedUserIds = ArrayList<String>()
          //Add logged in user to selected user
          val userInfoModel = SharedPreferencesHelper.getUserInfoModel()
          // The logged-in user must exist; it is stored with 100 percent and placed in slot 0
          // through updateSelectedOrganizer.
          userInfoModel?.percentage = 100
          it.add(0, userInfoModel!!)
          selectedUserIds.add(0, userInfoModel.id)
          //Update the status
          updateSelectedOrganizer(it, selectedUserIds, 0)
        }
      } else {
        //Fill in the existing organizers
        for (position in it.indices) {
         // Each existing organizer fills the slot with the same index, so the event must not have
         // more organizers than organizersLimit.
         val organizerModel = organizersList!![position]
          organizerModel.selectedUser = it[position]
          organizerModel.selectedUserId = it[position].id
          organizerModel.percentage = it[position].percentage
          //Update the organizer list
          createOrUpdateEventOrganizerAdapter?.notifyItemChanged(position)
        }
      }
    }
  }

  /**
   * Only the organizers request is handled here; other codes go only to the base class.
   */
  override fun onApiFailure(requestCode: String, errors: Any?, message: String?) {
    super.onApiFailure(requestCode, errors, message)
    //Fetch request code
    when (requestCode) {
      "CREATE_OR_UPDATE_EVENT_ORGANIZERS" -> showApiError(
        errors = errors,
        message = message
      )
    }
  }

  override fun onApiSuccess(requestCode: String, data: Any, message: String?) {
    super.onApiSuccess(requestCode, data, message)
    //Fetch request code
    if (requestCode == "CREATE_OR_UPDATE_EVENT_ORGANIZERS" && isActive) {
      // The response data is converted into an EventModel, and a null result is treated as a
      // failure with a generic message.
      val eventModel =
        GsonHelper.convertJsonStringToJavaObject(data, EventModel::class.java) as EventModel?
      if (eventModel != null) {
        // The saved event replaces the activity's copy, so goBack and later pages see the new
        // organizers.
        getEventActivity()?.eventModel = eventModel
        if (isActive) {
          // The server message and the saved event are handed to ShowOrganizersSavedRunnable on
          // the UI thread.
          activity?.runOnUiThread(ShowOrganizersSavedRunnable(this, message, eventModel))
        }
      } else {
        showApiError(null, getString(R.string.error_occurred))
      }
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_create_or_update_event_organizer, container, false)
  }

  override fun onDestroyView() {
    // The list is cleared and the adapter notified before destroyObjects and dropping the adapter,
    // so the adapter sees an empty list before its objects are destroyed.
    organizersList!!.clear()
    createOrUpdateEventOrganizerAdapter?.notifyDataSetChanged()
    totalPercentage = 0
   createOrUpdateEventOrganizerAdapter?.destroyObjects()
    createOrUpdateEventOrganizerAdapter = null
    super.onDestroyView()
  }

  override fun onRecyclerViewItemClick(
    itemClickType: ItemClickType, model: Any?, position: Int, view: View
  ) {
    when (itemClickType) {
      ItemClickType.SELECT_ORGANIZER -> {
        model as SelectCreateEventModel
        //Create the user info model
        val selectedUserModels = ArrayList<UserInfoModel>()
        val selectedUserIds = ArrayList<String>()
        // The slot's current user, if any, is passed as already picked, and its id is left out of
        // the blocked list below.
        model.selectedUser?.let {
          selectedUserModels.add(it)
          selectedUserIds.add(it.id)
        }
        //Fetch the ids
        val blockedIds = organizersList?.filter {
          it.selectedUserId != null && !selectedUserIds.contains(it.selectedUserId!!)
        }?.map {
          it.selectedUserId
        } as ArrayList<String>?
        //Send intent using event activity
        getEventActivity()?.goToSelectUserActivity(
          SelectUserType.ORGANIZERS, position, selectedUserModels, selectedUserIds, 1,
          blockedIds
        )
      }
      ItemClickType.SELECT_ORGANIZER_PERCENTAGE -> {
        model as SelectCreateEventModel
                LogHelper.debug(TAG, "selectedOrganizerPercentage ----")
        if (isActive) {
          // The percentage choice for this slot is posted to the UI thread, and only while the
          // fragment is active.
          activity?.runOnUiThread(ShowOrganizerPercentageRunnable(this, model))
        }
      }
      else -> LogHelper.error(TAG, "onRecyclerViewItemClick: itemClickType- INVALID")

    }
  }

  /**
   * Reads the picker's result extras; a missing "position" defaults to -1, which
   * updateSelectedOrganizer ignores.
   */
  internal fun onSelectUser(intent: Intent) {
    updateSelectedOrganizer(
      intent.getSerializableExtra("selectedUsers") as ArrayList<UserInfoModel>,
      intent.getSerializableExtra("selectedUserIds") as ArrayList<String>,
      intent.getIntExtra("position", -1)
    )
  }
}
