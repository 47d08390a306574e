/*
 * Runs a create-or-edit event flow as a series of step fragments shown one at a time in
 * flFragmentContainer: the initial, organizer, host one and host two steps. The event model is
 * read from the "eventModel" intent extra in onPostCreate, and it decides both the toolbar title
 * and edit mode. Each load method creates its fragment once through the registered factory, caches
 * it in a field and gives it a new "eventModel" argument bundle on every call. Back presses,
 * toolbar up and user-selection results (request 1115) go to whichever cached step fragment is on
 * top. The flow ends through goNext with RESULT_OK, or cancels from the initial step.
 */
package com.welraro.zaplife.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.enums.SelectUserType
import com.welraro.zaplife.factory.CreateOrUpdateEventActivityFactory
import com.welraro.zaplife.fragment.CreateOrUpdateEventHostOneFragment
import com.welraro.zaplife.fragment.CreateOrUpdateEventHostTwoFragment
import com.welraro.zaplife.fragment.CreateOrUpdateEventInitialFragment
import com.welraro.zaplife.fragment.CreateOrUpdateEventOrganizerFragment
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.manager.PermissionManager
import com.welraro.zaplife.model.api.response.EventModel
import com.welraro.zaplife.model.api.response.UserInfoModel
import com.welraro.zaplife.model.notification.NotificationModel

class CreateOrUpdateEventActivity : BaseActivity() {
    /**
     * Filled from the intent in onPostCreate and replaceable through setEventModel; isEditMode and
     * getEventModel read this field, not the intent extra.
     */
    var eventModel: EventModel? = null
    /**
     * Only stored and returned through its setter and getter; nothing in this class acts on it.
     */
    private var hostOneSelected = false
    /**
     * The four step fragment fields stay null until their load method runs. Routing compares them
     * by reference with the active fragment, so a fragment the system restores without a load call
     * matches none of them.
     */
    var initialFragment: CreateOrUpdateEventInitialFragment? = null
    var organizerFragment: CreateOrUpdateEventOrganizerFragment? = null
    var hostOneFragment: CreateOrUpdateEventHostOneFragment? = null
    var hostTwoFragment: CreateOrUpdateEventHostTwoFragment? = null

    // An event that exists and is not a draft is being edited
    internal fun isEditMode(): Boolean {
        // For example, a null model gives create mode, a model with status "draft" also gives
        // create mode, and any other status, including null, gives edit mode.
        return eventModel != null && eventModel?.status != "draft"
    }

    /**
     * Reads the extra again on each access and is null when the extra is absent; a value of
     * another type makes the cast throw.
     */
    internal val currentEventModel: EventModel?
        get() {
            return intent.getSerializableExtra("eventModel") as EventModel?
        }

    /**
     * The same factory instance is used for system-restored fragments and for the load methods
     * below.
     */
    private val fragmentFactory = CreateOrUpdateEventActivityFactory()

    override fun enableDisableViews(
        isEnable: Boolean,
        enableDisableType: EnableDisableType?,
        responseTag: String?,
        swipeRefreshLayout: SwipeRefreshLayout?,
        layoutLoadMore: View?,
        layoutLoadMoreProgress: View?
    ) {
        // Forwards every argument to the base class unchanged.
        super.enableDisableViews(
            isEnable,
            enableDisableType,
            responseTag,
            swipeRefreshLayout,
            layoutLoadMore,
            layoutLoadMoreProgress
        )
    }

    internal fun getEventModel(): EventModel? {
        return eventModel
    }

    /**
     * Only the four step fragments get step-by-step back handling; any other top fragment, or
     * none, falls back to the default behaviour.
     */
    override fun onBackPressed() {
        val fragment = getActiveFragment(R.id.flFragmentContainer)
        if (fragment == initialFragment || fragment == organizerFragment || fragment == hostOneFragment || fragment == hostTwoFragment) {
            handleBackNavigation()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * On the initial step the activity finishes as canceled; on the other steps the fragment's own
     * goBack decides where to go. If the active fragment matches no cached field, nothing happens.
     */
    fun handleBackNavigation() {
        val fragment = getActiveFragment(R.id.flFragmentContainer)
        if (fragment == initialFragment) {
            finishCurrentActivityForResultCanceled(true)
        } else if (fragment == organizerFragment) {
            organizerFragment?.goBack()
        } else if (fragment == hostOneFragment) {
            hostOneFragment?.goBack()
        } else if (fragment == hostTwoFragment) {
            hostTwoFragment?.goBack()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // When the click guard refuses, the item counts as handled and nothing runs. Toolbar up
        // follows the same path as the back button.
        if (AppHelper.shouldProceedClick()) {
            val id = item.itemId
            if (id == android.R.id.home) {
                handleBackNavigation()
            } else {
                return super.onOptionsItemSelected(item)
            }
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before super.onCreate so that fragments restored from saved state are built by
        // this factory.
        supportFragmentManager.fragmentFactory = fragmentFactory
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_or_update_event)
        // Hands the root layout to the base class; it runs after setContentView because the view
        // must already exist.
        updateRootView(findViewById<ConstraintLayout>(R.id.clRoot))
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // The model must be assigned before isEditMode is called on the next line, or the title
        // would always read as create.
        eventModel = currentEventModel
        val title: String = if (isEditMode()) getString(R.string.edit_event) else getString(R.string.create_event)
        setUpToolbarWithTitle(findViewById<Toolbar>(R.id.toolbar), true, title)

        // On recreation the fragment manager restores the fragments itself, so loading here again
        // would add a second initial fragment. The first load passes a null model, and
        // addToBackStack has no effect on the add path.
        if (savedInstanceState == null) {
            loadCreateOrUpdateEventInitialFragment(true, true, null)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1115 is the request code used by goToSelectUserActivity. Only OK results that carry
        // "selectedUsers" go to the step fragment on top.
        if (requestCode == 1115 && resultCode == Activity.RESULT_OK && data != null && data.hasExtra(
                "selectedUsers"
            )
        ) {
            val fragment = getActiveFragment(R.id.flFragmentContainer)
            if (fragment == initialFragment) {
                initialFragment?.onSelectUser(data)
            } else if (fragment == organizerFragment) {
                organizerFragment?.onSelectUser(data)
            } else if (fragment == hostOneFragment) {
                hostOneFragment?.onSelectUser(data)
            } else if (fragment == hostTwoFragment) {
                hostTwoFragment?.onSelectUser(data)
            }
        }
    }

    /**
     * Returns the finished model under the same "eventModel" key that currentEventModel reads.
     */
    internal fun goNext(eventModel: EventModel) {
        val intent = Intent()
        intent.putExtra("eventModel", eventModel)

        finishCurrentActivityForResultOk(intent, true)
    }

    internal fun setHostOneSelected(hostOneSelected: Boolean) {
        this.hostOneSelected = hostOneSelected
    }

    internal fun setEventModel(eventModel: EventModel?) {
        this.eventModel = eventModel
    }

    internal fun isHostOneSelected(): Boolean {
        return hostOneSelected
    }

    /**
     * "position" and "excludeUserIds" are left out when null, while the selected users, their ids
     * and maxSelection are always sent.
     */
    internal fun goToSelectUserActivity(
        selectUserType: SelectUserType,
        selectedOrganizerIndex: Int?,
        alreadySelectedUsers: ArrayList<UserInfoModel>,
        alreadySelectedUserIds: ArrayList<String>,
        maximumSelection: Int,
        excludeUserIds: ArrayList<String>?
    ) {
        val intent = Intent(this, SelectUserActivity::class.java)
        intent.putExtra("selectUserType", selectUserType)
        if (selectedOrganizerIndex != null) {
            intent.putExtra("position", selectedOrganizerIndex)
        }
        intent.putExtra("selectedUsers", alreadySelectedUsers)
        intent.putExtra(
            "selectedUserIds",
            alreadySelectedUserIds
        )
        intent.putExtra("maxSelection", maximumSelection)
        if (excludeUserIds != null) {
            intent.putExtra("excludeUserIds", excludeUserIds)
        }
        fireIntentForwardForResult(intent, 1115, true)
    }

    internal fun updatePageText(currentActivityNumber: Int, totalActivities: Int) {
        val format = getString(R.string.format_page_create_or_update_event)
        val tvPage = findViewById<TextView>(R.id.tvPage)
        // Fills the format resource's placeholders with the current number first and the total
        // second, for example 2 then 4 for the second of four steps.
        tvPage.text = String.format(format, currentActivityNumber, totalActivities)
    }

    /**
     * Reuses the cached fragment and replaces its arguments on each call. With loadForFirstTime
     * the fragment is added without animation and addToBackStack is ignored; otherwise it replaces
     * the container content.
     */
    internal fun loadCreateOrUpdateEventInitialFragment(
        loadForFirstTime: Boolean,
        addToBackStack: Boolean,
        eventModel: EventModel?
    ) {
        if (initialFragment == null) {
            val fragment = supportFragmentManager.fragmentFactory.instantiate(
                classLoader,
                CreateOrUpdateEventInitialFragment::class.java.name
            )
            initialFragment = fragment as CreateOrUpdateEventInitialFragment
        }

        val arguments = Bundle()
        arguments.putSerializable("eventModel", eventModel)
        initialFragment!!.setArguments(arguments)

        if (loadForFirstTime) {
            addFragmentWithoutAnimation(R.id.flFragmentContainer, initialFragment!!)
        } else {
            replaceFragment(R.id.flFragmentContainer, initialFragment!!, addToBackStack)
        }
    }

    /**
     * Follows the same create-once, new-arguments and add-or-replace steps as the initial loader.
     */
    internal fun loadCreateOrUpdateEventOrganizersFragment(
        loadForFirstTime: Boolean,
        addToBackStack: Boolean,
        eventModel: EventModel?
    ) {
        if (organizerFragment == null) {
            val fragment = supportFragmentManager.fragmentFactory.instantiate(
                classLoader,
                CreateOrUpdateEventOrganizerFragment::class.java.name
            )
            organizerFragment = fragment as CreateOrUpdateEventOrganizerFragment
        }

        val arguments = Bundle()
        arguments.putSerializable("eventModel", eventModel)
        organizerFragment!!.setArguments(arguments)

        if (loadForFirstTime) {
            addFragmentWithoutAnimation(R.id.flFragmentContainer, organizerFragment!!)
        } else {
            replaceFragment(R.id.flFragmentContainer, organizerFragment!!, addToBackStack)
        }
    }

    /**
     * Follows the same create-once, new-arguments and add-or-replace steps as the initial loader.
     */
    internal fun loadCreateOrUpdateEventHostOneFragment(
        loadForFirstTime: Boolean,
        addToBackStack: Boolean,
        eventModel: EventModel?
    ) {
        if (hostOneFragment == null) {
            val fragment = supportFragmentManager.fragmentFactory.instantiate(
                classLoader,
                CreateOrUpdateEventHostOneFragment::class.java.name
            )
            hostOneFragment = fragment as CreateOrUpdateEventHostOneFragment
        }

        val arguments = Bundle()
        arguments.putSerializable("eventModel", eventModel)
        hostOneFragment!!.setArguments(arguments)

        if (loadForFirstTime) {
            addFragmentWithoutAnimation(R.id.flFragmentContainer, hostOneFragment!!)
        } else {
            replaceFragment(R.id.flFragmentContainer, hostOneFragment!!, addToBackStack)
        }
    }

    internal fun loadCreateOrUpdateEventHostTwoFragment(
        loadForFirstTime: Boolean,
        addToBackStack: Boolean,
        eventModel: EventModel?
    ) {
        if (hostTwoFragment == null) {
            val fragment = supportFragmentManager.fragmentFactory.instantiate(
                classLoader,
                CreateOrUpdateEventHostTwoFragment::class.java.name
            )
            hostTwoFragment = fragment as CreateOrUpdateEventHostTwoFragment
        }

        val arguments = Bundle()
        // Unlike the other three loaders, this one needs a non-null model; null throws here before
        // the fragment gets its arguments.
        arguments.putSerializable("eventModel", eventModel!!)
        hostTwoFragment!!.setArguments(arguments)

        if (loadForFirstTime) {
            addFragmentWithoutAnimation(R.id.flFragmentContainer, hostTwoFragment!!)
        } else {
            replaceFragment(R.id.flFragmentContainer, hostTwoFragment!!, addToBackStack)
        }
    }

    /**
     * A confirmed notification does not navigate anywhere; it is logged and the user is told they
     * can't leave this screen. A null notification is ignored.
     */
    override fun onNotificationDialogPositiveEvent(notificationModel: NotificationModel?) {
        if (notificationModel != null) {
            LogHelper.debug(
                TAG,
                "onNotificationDialogPositiveEvent: id- " + notificationModel.id + ", type- " + notificationModel.notificationType + ", moduleId- " + notificationModel.moduleId
            )
            showErrorMessageView(getString(R.string.you_cant_leave_this_screen), false)
        }
    }

    /**
     * The base implementation is not called, and the permissions array is not forwarded; only the
     * request code and grant results go on.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Permission results are handed to PermissionManager along with this activity.
        PermissionManager.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    /**
     * Adds nothing to the base teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
    }
}
