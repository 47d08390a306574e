/*
 * Collects the first step of creating or editing an event: privacy, title, cover image, category,
 * description, start and end time, admission, host layout, dance floor, VIP room, shoot your shot,
 * hashtags and special guests. onActivityCreated builds the lists, adapters and listeners, then
 * either fills every control from the activity's eventModel in edit mode or applies create-mode
 * defaults. The cover image goes from camera or gallery through UCrop and a resize into an upload
 * whose returned key is kept in imageKey, with uploadingCount holding Next back until the upload
 * finishes. On Next the fields are checked, read into a CreateOrUpdateEventInitialModel and sent
 * under the request code "CREATE_OR_UPDATE_EVENT_INITIAL". onApiSuccess stores the returned event
 * on the activity and opens the next step. startCalendar and endCalendar are shared state: the
 * pickers and the Now button write them, and the text fields and the submit path read them.
 */
package com.welraro.zaplife.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.CreateOrUpdateEventActivity
import com.welraro.zaplife.adapter.CategorySpinnerAdapter
import com.welraro.zaplife.adapter.HashtagEditAdapter
import com.welraro.zaplife.adapter.SpecialGuestEditAdapter
import com.welraro.zaplife.constant.DialogConst
import com.welraro.zaplife.enums.AdmissionType
import com.welraro.zaplife.enums.DanceFloorType
import com.welraro.zaplife.enums.DialogEventType
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.enums.ImageType
import com.welraro.zaplife.enums.ItemClickType
import com.welraro.zaplife.enums.LayoutType
import com.welraro.zaplife.enums.PrivacyType
import com.welraro.zaplife.enums.SelectUserType
import com.welraro.zaplife.fragment.base.BaseFragment
import com.welraro.zaplife.helper.ApiHelper
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.DateTimeHelper
import com.welraro.zaplife.helper.DialogHelper
import com.welraro.zaplife.helper.GsonHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.helper.MediaHelper
import com.welraro.zaplife.manager.PermissionManager
import com.welraro.zaplife.helper.SharedPreferencesHelper
import com.welraro.zaplife.listener.PermissionListener
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.DateSelectedModel
import com.welraro.zaplife.model.TimeSelectedModel
import com.welraro.zaplife.model.api.common.IdNameValueModel
import com.welraro.zaplife.model.api.error.CreateOrUpdateEventInitialErrorModel
import com.welraro.zaplife.model.api.error.UploadImageErrorModel
import com.welraro.zaplife.model.api.request.CreateOrUpdateEventInitialModel
import com.welraro.zaplife.model.api.response.EventModel
import com.welraro.zaplife.model.api.response.UploadImageModel
import com.welraro.zaplife.model.api.response.UserInfoModel
import com.yalantis.ucrop.UCrop
import java.io.File
import java.util.ArrayList
import java.util.Calendar
import kotlinx.android.synthetic.main.fragment_create_or_update_event_initial.view.*

/**
 * A simple [BaseFragment] subclass.
 */
class CreateOrUpdateEventInitialFragment : BaseFragment(), RecyclerViewItemListener, PermissionListener {

    // Users shown as chips in rvSpecialGuest. SpecialGuestEditAdapter holds this same list
    // instance, so it is only cleared and refilled in place, never reassigned, and each change is
    // followed by a notify call. It is kept in step with specialGuestIds.
    private var specialGuests: ArrayList<UserInfoModel>? = null
    // Ids of the chosen special guests, sent as-is in the request model. They are added alongside
    // specialGuests when the lists are filled and removed by id when a chip is cleared.
    private var specialGuestIds: ArrayList<String>? = null
    private var specialGuestAdapter: SpecialGuestEditAdapter? = null

    // Built only when baseActivity is non-null, and released and set to null in onDestroyView.
    private var categoryAdapter: CategorySpinnerAdapter? = null
    // Stored categories plus a placeholder at position 0. Next treats spinner position 0 as "no
    // category chosen".
    private var categories: ArrayList<IdNameValueModel>? = null

    // Backing list of hashtagAdapter, mutated in place by the editor listener and by chip removal.
    // It is sent unchanged in the request.
    private var hashtags: ArrayList<String>? = null
    private var hashtagAdapter: HashtagEditAdapter? = null
    // Camera output file, or the crop destination for a gallery pick. The upload in
    // callUpdateImage sends this file. It is set to null on photo delete and on a failed upload,
    // so a later upload needs a fresh pick.
    private var imageFile: File? = null

    // The chosen start instant. The date picker changes only its date part and the time picker
    // only its time part, while the Now button replaces the whole instance.
    private var startCalendar: Calendar? = null
    private var endCalendar: Calendar? = null
    // Server key of the uploaded cover image. callUpdateImage clears it when a new upload begins
    // and photo delete clears it too, so a request built before a key arrives carries null.
    var imageKey: String? = null
    // Uploads in flight: increased in callUpdateImage, decreased on upload success or in
    // uploadFailed. Next refuses to submit while it is above zero.
    private var uploadingCount: Int = 0

    // Only inflates the layout. All setup waits for onActivityCreated, because it reaches views
    // through requireView().
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_create_or_update_event_initial, container, false)
    }

    // Order matters here. Lists and calendars are created first because the adapters and the
    // update*Text methods read them, listeners are attached next, and only then are values written
    // into the controls. Those writes fire the switch and text listeners, which must already be in
    // place.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        //region Initialize UI
        specialGuests = ArrayList()
        specialGuestIds = ArrayList()
        hashtags = ArrayList()

        // Example: with three stored categories the list holds four entries. A stored id therefore
        // sits one position higher than in preferences, and the indexOfFirst lookup in edit mode
        // accounts for that.
        categories = SharedPreferencesHelper.getCategories() ?: ArrayList()
        categories?.add(
            0,
            IdNameValueModel(0.toString(), getString(R.string.select_category), getString(R.string.select_category))
        )

        // Both calendars start at the same instant. Unless the user changes one of them, Next
        // rejects the form through its equal-times check.
        startCalendar = DateTimeHelper.getCalendarInstance()
        endCalendar = DateTimeHelper.getCalendarInstance()

        // A non-editable field gets TYPE_NULL so no soft keyboard opens, and it is also disabled.
        // The clVipTokens click handler checks the same flag before focusing it.
        val isVipTokensEditable: Boolean = AppHelper.getIsVipTokensEditable()
        if (!isVipTokensEditable) {
            requireView().etVipCoins.inputType = InputType.TYPE_NULL
        }
        requireView().etVipCoins.isEnabled = isVipTokensEditable

        // Category
        if (baseActivity != null) {
            // categories!! holds because it was assigned just above, falling back to an empty
            // list.
            categoryAdapter = CategorySpinnerAdapter(baseActivity!!, categories!!)
            categoryAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            requireView().spEventCategory.adapter = categoryAdapter
            requireView().spEventCategory.setSelection(0)
        }

        // Hashtag
        hashtagAdapter = HashtagEditAdapter(baseActivity, hashtags!!, this)

        // Rows laid out left to right from the start edge, so chips of uneven width sit side by
        // side. The special guest list below is set up the same way.
        val flexboxLayoutManager = FlexboxLayoutManager(baseActivity)
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START

        requireView().rvHashTag.layoutManager = flexboxLayoutManager
        requireView().rvHashTag.itemAnimator = DefaultItemAnimator()
        requireView().rvHashTag.adapter = hashtagAdapter

        // Special Guest
        specialGuestAdapter = SpecialGuestEditAdapter(baseActivity, specialGuests!!, this)

        val flexboxLayoutManagerSpecialGuest = FlexboxLayoutManager(baseActivity)
        flexboxLayoutManagerSpecialGuest.flexDirection = FlexDirection.ROW
        flexboxLayoutManagerSpecialGuest.justifyContent = JustifyContent.FLEX_START

        requireView().rvSpecialGuest.layoutManager = flexboxLayoutManagerSpecialGuest
        requireView().rvSpecialGuest.itemAnimator = DefaultItemAnimator()
        requireView().rvSpecialGuest.adapter = specialGuestAdapter

        // Click Listeners
        requireView().btnPublic.setOnClickListener(clickListener)
        requireView().btnPrivate.setOnClickListener(clickListener)
        requireView().clCoverImage.setOnClickListener(clickListener)

        requireView().viewStartDate.setOnClickListener(clickListener)
        requireView().viewEndDate.setOnClickListener(clickListener)
        requireView().viewStartTime.setOnClickListener(clickListener)
        requireView().viewEndTime.setOnClickListener(clickListener)

        requireView().btnOneHost.setOnClickListener(clickListener)
        requireView().btnTwoHosts.setOnClickListener(clickListener)

        requireView().rvSpecialGuest.setOnClickListener(clickListener)
        requireView().clSpecialGuest.setOnClickListener(clickListener)

        requireView().clCoins.setOnClickListener(clickListener)

        requireView().clVipTokens.setOnClickListener(clickListener)
        requireView().btnManualRotation.setOnClickListener(clickListener)
        requireView().btnAutoRotation.setOnClickListener(clickListener)
        requireView().btnFree.setOnClickListener(clickListener)
        requireView().btnPaid.setOnClickListener(clickListener)
        requireView().btnNext.setOnClickListener(clickListener)
        requireView().btnNow.setOnClickListener(clickListener)

        // Add TextWatchers for dynamic coin title
        requireView().etCoins.addTextChangedListener(coinsTextWatcher)

        // Switch Listeners
        requireView().switchVipRoom.setOnCheckedChangeListener(switchListener)
        requireView().switchDanceFloor.setOnCheckedChangeListener(switchListener)
        requireView().switchShootYourShot.setOnCheckedChangeListener(switchListener)

        // Hashtag Event Listeners
        requireView().etHashTag.setOnEditorActionListener(editorActionListener)

        // Set input filters
        val noEmojifilters = AppHelper.getEmojiFilter()
        requireView().etEventTitle.filters = requireView().etEventTitle.filters + noEmojifilters
        requireView().etStartDate.filters = requireView().etStartDate.filters + noEmojifilters
        requireView().etStartTime.filters = requireView().etStartTime.filters + noEmojifilters
        requireView().etEndDate.filters = requireView().etEndDate.filters + noEmojifilters
        requireView().etEndTime.filters = requireView().etEndTime.filters + noEmojifilters
        requireView().etHashTag.filters = requireView().etHashTag.filters + noEmojifilters
        requireView().etCoins.filters = requireView().etCoins.filters + noEmojifilters

        // Everything is enabled before values are written. Next later disables the views through
        // the loading dialog.
        enableDisableViews(true, EnableDisableType.ALL)
        if (createEventActivity != null) {
            // A provisional page count. selectOneHost, called later in both branches, passes 3,
            // and selectTwoHosts passes 4.
            createEventActivity!!.updatePageText(1, 4)
        }

        //endregion

        setCoverImageEnabled(true)
        setNowSelected(false)

        // Loads the cover with no URL before any event image is known. Edit mode then loads the
        // event's image over it.
        loadCoverImage(null, null)

        //region Populate details
        if ((activity as CreateOrUpdateEventActivity).isEditMode()) {
            val eventModel = eventModel
            if (eventModel != null) {
                // Privacy
                if (eventModel.privacyType == PrivacyType.PUBLIC) {
                    requireView().btnPublic.isSelected = true
                } else {
                    requireView().btnPrivate.isSelected = true
                }

                // Event title
                val title = eventModel.title
                requireView().etEventTitle.setText(title)

                // Event image
                val image = MediaHelper.getCompleteMediaUrl(eventModel.image)
                loadCoverImage(null, image)

                // Event category
                val category = eventModel.categoryId
                // indexOfFirst returns -1 when no entry has the event's category id. The spinner
                // then stays on the placeholder, and Next asks for a category.
                var categorySelectedPosition = -1
                if (categories != null) {
                    categorySelectedPosition = categories!!.indexOfFirst { it.id == category }
                }
                if (categorySelectedPosition >= 0) {
                    requireView().spEventCategory.setSelection(categorySelectedPosition)
                }

                // Event description
                val description = eventModel.description
                requireView().etEventDescription.setText(description)

                // Start/end time
                if (eventModel.startSeconds != null) {
                    startCalendar?.timeInMillis =
                        DateTimeHelper.convertSecondsToMilliseconds(eventModel.startSeconds!!.toLong())
                }
                if (eventModel.endSeconds != null) {
                    endCalendar?.timeInMillis =
                        DateTimeHelper.convertSecondsToMilliseconds(eventModel.endSeconds!!.toLong())
                }

                // The texts are refreshed only after both calendars are set. updateEndTimeText
                // leaves the Now button alone in edit mode.
                updateStartDateText()
                updateStartTimeText()
                updateEndDateText()
                updateEndTimeText()

                // Admission type
                val admissionType = eventModel.admissionType
                val tokens = eventModel.tokens
                // A null admission changes nothing, so the buttons and coin field keep their
                // layout state.
                when (admissionType) {
                    AdmissionType.FREE -> {
                        selectFreeAdmission()
                    }
                    // selectPaidAdmission runs first, so the coin field is visible when its amount
                    // is filled in.
                    AdmissionType.PAID -> {
                        selectPaidAdmission()
                        setCoinsText(tokens)
                    }
                    null -> {}
                }

                // Layout
                if (eventModel.layoutType == LayoutType.L_HOST_1) {
                    selectOneHost()
                } else {
                    selectTwoHosts()
                }

                // Dance Floor
                val danceFloor = eventModel.danceFloor
                val danceFloorType = eventModel.danceFloorType

                // A null value means off. Changing isChecked fires switchListener, so with two
                // hosts an off value is turned back on and the restriction message is shown.
                requireView().switchDanceFloor.isChecked = danceFloor ?: false
                if (danceFloorType == DanceFloorType.DF_AUTO) {
                    requireView().btnAutoRotation.isSelected = true
                }

                // Vip room/Shoot Your Shot
                val vipRoom = eventModel.vipRoom
                // Edit mode needs vipRoom and sys present. The `!!` throws NullPointerException if
                // either is null. A change to the VIP switch also shows or hides the VIP tokens
                // row through switchListener.
                requireView().switchVipRoom.isChecked = vipRoom!!

                val shootYourShot = eventModel.sys
                requireView().switchShootYourShot.isChecked = shootYourShot!!

                // Vip tokens
                setVipCoinsText(eventModel.vipRoomTokens)

                // HashTags
                val hashTags = eventModel.hashTags
                // The list is refilled in place so hashtagAdapter keeps pointing at the same
                // instance.
                if (hashtags != null) {
                    hashtags!!.clear()
                    if (hashTags != null) {
                        hashtags!!.addAll(hashTags)
                    }
                }
                hashtagAdapter?.notifyDataSetChanged()

                // Add special guests
                val specialGuestsList = eventModel.specialGuests

                // The special guests label is set from the event's list before the copy below.
                updateSpecialGuestsLabel(specialGuestsList)
                if (specialGuests != null) {
                    specialGuests!!.clear()
                    if (specialGuestsList != null) {
                        specialGuests!!.addAll(specialGuestsList)
                    }
                }
                // The count predicate runs once per guest, and ArrayList.add returns true, so
                // every guest's id is appended in order. specialGuestIds was created empty in this
                // method, so ids line up with guests.
                specialGuests?.count { specialGuestIds!!.add(it.id) }
                specialGuestAdapter?.notifyDataSetChanged()
            }

            // The start controls stay visible only while the event's start is still in the future.
            // Passing false as the second flag hides the layout, dance floor, VIP room and shoot
            // your shot rows in edit mode.
            setStartDateVisibility(DateTimeHelper.isFutureTimeStampForSeconds(eventModel!!.startSeconds!!), false)
            // The rotation buttons start hidden in both modes. The dance floor switch listener
            // shows them once the switch turns on.
            setDanceFloorRotationVisible(false)
        } else {
            // Create-mode defaults: app-wide VIP token amount, free admission with an empty coin
            // field, public privacy and one host.
            setVipCoinsText(AppHelper.getVipTokens())
            selectFreeAdmission()
            setCoinsText(null)
            requireView().btnPublic.isSelected = true
            selectOneHost()
            // In create mode every start-time and option row is shown.
            setStartDateVisibility(true, true)
            setDanceFloorRotationVisible(false)
            // The VIP tokens row stays hidden until the VIP room switch turns on.
            setVipTokensVisible(false)
            // false here makes the "select special guests" prompt visible, because the helper
            // works inverted.
            setSpecialGuestsLabelVisible(false)
        }
        //endregion
    }

    // The lists are emptied and the adapters released before the base teardown. specialGuests!!
    // requires that onActivityCreated has run.
    override fun onDestroyView() {
        specialGuests!!.clear()
        specialGuestAdapter?.notifyDataSetChanged()
        categories?.clear()
        categoryAdapter?.notifyDataSetChanged()
        categoryAdapter?.destroyObjects()
        categoryAdapter = null
        specialGuestAdapter?.destroyObjects()
        specialGuestAdapter = null
        super.onDestroyView()
    }

    //region TextWatchers, Button click
    private val clickListener = View.OnClickListener { view ->
        if (!AppHelper.shouldProceedClick()) {
            return@OnClickListener
        }
        when (view.id) {

            /* ---Main Page--- */
            R.id.btnNext -> {
                // Next button click from main page

                LogHelper.debug(TAG, "clickedNext")

                // proceed gathers failures instead of returning at the first one, so every invalid
                // field is marked in a single tap.
                var proceed = true

                // Title
                requireView().etEventTitle.error =
                    if (requireView().etEventTitle.text.toString().isBlank()) {
                        proceed = false
                        getString(R.string.required)
                    } else null
                // Start Date
                requireView().etStartDate.error =
                    if (requireView().etStartDate.text.toString().isBlank()) {
                        proceed = false
                        getString(R.string.required)
                    } else null
                // Start Time
                requireView().etStartTime.error =
                    if (requireView().etStartTime.text.toString().isBlank()) {
                        proceed = false
                        getString(R.string.required)
                    } else null
                // End Date
                requireView().etEndDate.error =
                    if (requireView().etEndDate.text.toString().isBlank()) {
                        proceed = false
                        getString(R.string.required)
                    } else null
                // End Time
                requireView().etEndTime.error =
                    if (requireView().etEndTime.text.toString().isBlank()) {
                        proceed = false
                        getString(R.string.required)
                    } else null

                // Category
                if (requireView().spEventCategory.selectedItemPosition == 0) {
                    showErrorMessageView(getString(R.string.please_select_category), false)
                    proceed = false
                }

                // Check if image is still uploading
                if (uploadingCount > 0) {
                    showErrorMessageView(getString(R.string.profile_image_uploading), false)
                    proceed = false
                }

                // Coins
                if (requireView().btnPaid.isSelected) {
                    // Return error if coins empty
                    if (requireView().etCoins.text.toString().isBlank() || requireView().etCoins.text?.trim().toString() == 0.toString()) {
                        requireView().etCoinsTitle.error =
                            if (requireView().etCoins.text.toString().isBlank()) {
                                getString(R.string.required)
                            } else {
                                getString(R.string.required)
                            }
                        proceed = false
                    }
                }

                // Start/end date check
                if (!createEventActivity!!.isEditMode() && DateTimeHelper.isPastTimeStamp(startCalendar!!.timeInMillis)) {
                    showErrorMessageView(getString(R.string.cannot_start_meeting_in_past), false)
                    proceed = false
                } else if (endCalendar!!.timeInMillis == startCalendar!!.timeInMillis) {
                    showErrorMessageView(getString(R.string.start_date_time_should_be_less_then_end_date_time), false)
                    proceed = false
                } else if (startCalendar!!.timeInMillis <= endCalendar!!.timeInMillis) {
                    // Don't do anything
                } else {
                    showErrorMessageView(getString(R.string.start_date_time_should_be_less_then_end_date_time), false)
                    proceed = false
                }

                // Because of short-circuiting, the connection check (which takes true) runs only
                // when every field passed.
                if (!proceed || !isInternetConnected(true)) {
                    return@OnClickListener
                }

                // Views are re-enabled in the success callback before moving on, or in
                // handleCreateEventError.
                enableDisableViews(false, EnableDisableType.LOADING_DIALOG)

                // Create model
                val title = requireView().etEventTitle.text.toString().trim()
                // Position 0 was rejected above, so this is the id of a real category.
                val category = (requireView().spEventCategory.selectedItem as IdNameValueModel).id
                val description = requireView().etEventDescription.text.toString().trim()
                val startTimeInSeconds = DateTimeHelper.convertMillisecondsToSeconds(startCalendar!!.timeInMillis)
                val endTimeInSeconds = DateTimeHelper.convertMillisecondsToSeconds(endCalendar!!.timeInMillis)
                val vipRoom = requireView().switchVipRoom.isChecked
                val danceFloor = requireView().switchDanceFloor.isChecked
                val shootYourShot = requireView().switchShootYourShot.isChecked
                val layoutType =
                    if (requireView().btnOneHost.isSelected) LayoutType.L_HOST_1 else LayoutType.L_HOST_2
                val privacyType = if (requireView().btnPublic.isSelected) {
                    PrivacyType.PUBLIC
                } else {
                    PrivacyType.PRIVATE
                }
                val createOrUpdateEventInitialModel = CreateOrUpdateEventInitialModel(
                    title,
                    imageKey,
                    category,
                    description,
                    startTimeInSeconds,
                    endTimeInSeconds,
                    hashtags!!,
                    specialGuestIds!!,
                    vipRoom, danceFloor, shootYourShot, layoutType, privacyType
                )

                // App-wide default, overwritten below when etVipCoins holds a non-blank value.
                createOrUpdateEventInitialModel.vipRoomTokens = AppHelper.getVipTokens()

                // Coins
                val admission = if (requireView().btnPaid.isSelected) {
                    AdmissionType.PAID.toString()
                } else {
                    AdmissionType.FREE.toString()
                }
                createOrUpdateEventInitialModel.admission = admission

                // The amount is sent whenever the field is non-blank. btnFree and the create
                // defaults clear it, so free admission normally sends no tokens.
                val coins = requireView().etCoins.text?.trim().toString()
                if (!coins.isBlank()) {
                    createOrUpdateEventInitialModel.tokens = coins.toLong()
                }

                val vipTokens = requireView().etVipCoins.text?.trim().toString()
                if (!vipTokens.isBlank()) {
                    createOrUpdateEventInitialModel.vipRoomTokens = vipTokens.toLong()
                }

                // Dance floor type
                if (requireView().switchDanceFloor.isEnabled) {
                    var danceFloorType: DanceFloorType? = null
                    if (requireView().btnAutoRotation.isSelected) {
                        danceFloorType = DanceFloorType.DF_AUTO
                    } else if (requireView().btnManualRotation.isSelected) {
                        danceFloorType = DanceFloorType.DF_MANUAL
                    }
                    createOrUpdateEventInitialModel.danceFloorType = danceFloorType
                }

                // The same request code string routes the reply through onApiSuccess or
                // onApiFailure.
                addToApiRequestCodesList("CREATE_OR_UPDATE_EVENT_INITIAL")
                // Edit mode updates the activity's existing event by id, and create mode makes a
                // new one.
                if ((activity as CreateOrUpdateEventActivity).isEditMode()) {
                    ApiHelper.hitApiToUpdateEventInitial(
                        activity!!,
                        "CREATE_OR_UPDATE_EVENT_INITIAL",
                        eventModel?.id!!,
                        createOrUpdateEventInitialModel,
                        this
                    )
                } else {
                    ApiHelper.hitApiToCreateEventInitial(
                        activity!!,
                        "CREATE_OR_UPDATE_EVENT_INITIAL",
                        createOrUpdateEventInitialModel,
                        this
                    )
                }
            }

            /* Dialogs buttons   */

            // Date & time
            R.id.viewStartDate -> {
                // The picked date returns through onDialogEventListener as DATE_SELECTED with this
                // request code.
                DialogHelper.showDatePickerDialog(baseActivity, DialogConst.REQUEST_CODE.START_DATE, this)
            }
            R.id.viewStartTime -> {
                // The time picker opens at the calendar's current hour and minute.
                val calendar = startCalendar
                val hourOfDay: Int? = calendar?.get(Calendar.HOUR_OF_DAY)
                val minute = calendar?.get(Calendar.MINUTE)
                DialogHelper.showTimePickerDialog(
                    baseActivity, DialogConst.REQUEST_CODE.START_TIME, this, hourOfDay, minute
                )
            }
            R.id.viewEndDate -> {
                DialogHelper.showDatePickerDialog(baseActivity, DialogConst.REQUEST_CODE.END_DATE, this)
            }
            R.id.viewEndTime -> {
                val calendar = endCalendar
                val hourOfDay: Int? = calendar?.get(Calendar.HOUR_OF_DAY)
                val minute = calendar?.get(Calendar.MINUTE)
                DialogHelper.showTimePickerDialog(baseActivity, DialogConst.REQUEST_CODE.END_TIME, this, hourOfDay, minute)
            }

            // Now button
            R.id.btnNow -> {
                // The Now flag is set before startCalendar is replaced. Picking a start date or
                // time later clears it again.
                setNowSelected(true)

                // Move the start time to now
                startCalendar = DateTimeHelper.getCalendarInstanceForFuture(
                    null, null, null,
                    null, 5, null, null
                )
                updateStartDateText()
                updateStartTimeText()
            }

            // Coins
            R.id.clCoins -> {
                focusCoins()
            }

            // Public private
            R.id.btnPublic -> {
                // The two privacy buttons act as a pair: selecting one clears the other.
                requireView().btnPublic.isSelected = true
                requireView().btnPrivate.isSelected = false
            }
            R.id.btnPrivate -> {
                requireView().btnPrivate.isSelected = true
                requireView().btnPublic.isSelected = false
            }

            // Image
            R.id.clCoverImage -> if (baseActivity != null) {
                val hasPermission = PermissionManager.checkAndRequestCameraAndGalleryImagePermissions(
                    baseActivity!!, this
                )
                if (hasPermission) {
                    DialogHelper.showImagePickerDialog(baseActivity, DialogConst.REQUEST_CODE.IMAGE_PICKER, true, this)
                }
            }

            // One or two hosts
            R.id.btnOneHost -> {
                selectOneHost()
            }
            R.id.btnTwoHosts -> {
                selectTwoHosts()
            }

            // Select special guests
            R.id.rvSpecialGuest, R.id.clSpecialGuest -> {
                // The chip list and its container both open the same selection screen.
                openSpecialGuestSelection()
            }

            // Dance floor rotation
            R.id.btnAutoRotation -> {
                requireView().btnAutoRotation.isSelected = true
                requireView().btnManualRotation.isSelected = false
            }
            R.id.btnManualRotation -> {
                requireView().btnAutoRotation.isSelected = false
                requireView().btnManualRotation.isSelected = true
            }

            // VIP Room Tokens
            R.id.clVipTokens -> {
                // The field is focused and the keyboard shown only when VIP tokens are editable,
                // matching the TYPE_NULL setup.
                if (AppHelper.getIsVipTokensEditable()) {
                    requireView().etVipCoins.isFocusable = true
                    requireView().etVipCoins.requestFocus()
                    showKeyboard(requireView().etVipCoins)
                }
            }

            // Free/Paid
            R.id.btnFree -> {
                selectFreeAdmission()
                setCoinsText(null)
            }
            // Choosing paid also clears any old amount so the user types a fresh one.
            R.id.btnPaid -> {
                focusCoins()
                selectPaidAdmission()
                setCoinsText(null)
            }
        }
    }

    /**
     * Update the coins title onCoinsChanged
     */
    private val coinsTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

        // Comparison is by number. A count of one, or a field that is not a number, gives "coin";
        // any other number, including zero, gives "coins".
        override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            val count = charSequence.toString().trim().toLongOrNull()
            if (count == 1L) {
                setCoinsTitle(getString(R.string.coin))
            } else if (count != null) {
                setCoinsTitle(getString(R.string.coins))
            } else {
                setCoinsTitle(getString(R.string.coin))
            }
        }

        override fun afterTextChanged(editable: Editable?) {}
    }

    /**
     * Update the labels onCheckChanged
     */
    private val switchListener = CompoundButton.OnCheckedChangeListener { compoundButton, status ->
        when (compoundButton.id) {
            R.id.switchVipRoom -> {
                setVipTokensVisible(status)
            }
            R.id.switchDanceFloor -> {
                // Dance floor cannot be turned off with two hosts
                var danceFloorStatus = true
                if (requireView().btnTwoHosts.isSelected && !status) {
                    requireView().switchDanceFloor.isChecked = true
                    showErrorMessageView(getString(R.string.restrict_dance_floor_off_for_two_hosts), false)
                } else {
                    danceFloorStatus = status
                }
                // When the floor goes off, shoot your shot is turned off too. The floor switch is
                // already unchecked at this point, so updateShootYourShot shows its restriction
                // message and unchecks it.
                if (!danceFloorStatus && requireView().switchShootYourShot.isChecked) {
                    updateShootYourShot(false)
                }
                setDanceFloorRotationVisible(danceFloorStatus)
            }
            // Turning shoot your shot on while the floor is off is reverted by
            // updateShootYourShot.
            R.id.switchShootYourShot -> {
                updateShootYourShot(status)
            }
        }
    }

    /**
     * Add hashtag when editor done
     */
    private val editorActionListener = TextView.OnEditorActionListener { _, i, _ ->
        if (i == EditorInfo.IME_ACTION_DONE) {
            if (baseActivity != null) {
                val validHashtag =
                    AppHelper.getHastagForSave(baseActivity!!, requireView().etHashTag.text.toString())
                if (!validHashtag.isBlank()) {
                    hashtags?.add(validHashtag)
                    if (hashtagAdapter != null) {
                        // The new chip's index is the last one. Example: two hashtags become
                        // three, so item 2 is inserted.
                        hashtagAdapter!!.notifyItemInserted(hashtags?.size!! - 1)
                    }
                    requireView().etHashTag.text!!.clear()
                }
            }
        }
        true
    }

    /**
     * Open crop intent
     */
    private fun startImageCrop(source: Uri, destination: Uri) {
        // The cropped result returns to onActivityResult under UCrop.REQUEST_CROP, using the app's
        // maximum original image size.
        MediaHelper.openImageCropActivity(context!!, this, source, destination, 1f, 1f, AppHelper.getMaxImageSizeOriginal())
    }

    /**
     * Request focus for the edit text
     */
    private fun focusCoins() {
        requireView().etCoins.isFocusable = true
        requireView().etCoins.requestFocus()
    }

    // The current guests, their ids and the app's guest limit go to the selection screen.
    // onSelectUser takes the chosen users back from an Intent.
    private fun openSpecialGuestSelection() {
        (activity as CreateOrUpdateEventActivity).goToSelectUserActivity(
            SelectUserType.SPECIAL_GUESTS,
            null,
            specialGuests!!,
            specialGuestIds!!,
            AppHelper.getSpecialGuestsLimit(),
            null
        )
    }

    //endregion

    //region Others methods

    /**
     * Create an image file and call the intent to open camera to take a picture
     */
    internal fun callCameraIntent() {
        if (baseActivity == null) {
            return
        }
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (takePictureIntent.resolveActivity(baseActivity!!.packageManager) == null) {
            return
        }
        imageFile = MediaHelper.getImageTempFile(baseActivity!!)
        if (imageFile != null) {
            val photoUri = FileProvider.getUriForFile(
                baseActivity!!,
                baseActivity!!.applicationContext.packageName + ".provider",
                imageFile!!
            )
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivityForResult(takePictureIntent, 1008)
        }
    }

    /**
     * Call the intent to open gallery to pick a picture
     */
    internal fun callGalleryIntent() {
        // The gallery result arrives under request code 1009.
        val photoPickerIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(photoPickerIntent, 1009)
    }

    // true is the idle state, with the image enabled and the add icon shown. false is the
    // uploading state, with the progress bar shown.
    fun setCoverImageEnabled(status: Boolean) {
        requireView().ivCoverImage.isEnabled = status

        requireView().pbEventImage.visibility = (if (status) View.GONE else View.VISIBLE)
        requireView().ivAddCoverImage.visibility = (if (status) View.VISIBLE else View.GONE)
    }

    // A nullable cast, so it yields null while the fragment is detached.
    private val createEventActivity: CreateOrUpdateEventActivity?
        get() = activity as CreateOrUpdateEventActivity?

    override fun enableDisableViews(
        status: Boolean,
        enableDisableType: EnableDisableType?,
        message: String?,
        swipeRefresh: SwipeRefreshLayout?,
        layoutLoadMore: View?,
        progressView: View?
    ) {
        // Delegates straight to BaseFragment.
        super.enableDisableViews(status, enableDisableType, message, swipeRefresh, layoutLoadMore, progressView)

    }

    /**
     * Allow shoot your shot only if dance floor is on
     */
    fun updateShootYourShot(status: Boolean) {
        if (requireView().switchDanceFloor.isChecked) {
            requireView().switchShootYourShot.isChecked = status
        } else {
            showErrorMessageView(getString(R.string.restrict_sys_on_for_dance_floor_off), false)
            requireView().switchShootYourShot.isChecked = false
        }
    }

    // true shows the VIP tokens row, false removes it from the layout.
    fun setVipTokensVisible(status: Boolean) {
        requireView().clVipTokens.visibility = (if (status) View.VISIBLE else View.GONE)
    }

    // The event lives on the activity, and onApiSuccess replaces it there. A non-null cast, so
    // reading it while detached throws.
    private val eventModel: EventModel?
        get() = (activity as CreateOrUpdateEventActivity).eventModel

    // isActive is checked before parsing, after parsing and again on the UI thread, so a fragment
    // that left in between is never touched. Server field errors are mapped onto fields: name to
    // the title, startSeconds and endSeconds to the dates, hashTags and tokens to their inputs.
    private fun handleCreateEventError(errors: Any?, message: String?) {
        if (!isActive) {
            return
        }
        var createOrUpdateEventInitialErrorModel: CreateOrUpdateEventInitialErrorModel? = null
        if (errors != null) {
            createOrUpdateEventInitialErrorModel =
                GsonHelper.convertJsonStringToJavaObject(errors, CreateOrUpdateEventInitialErrorModel::class.java)
        }
        val finalCreateOrUpdateEventInitialErrorModel = createOrUpdateEventInitialErrorModel

        if (!isActive) {
            return
        }
        activity?.runOnUiThread {
            if (!isActive) {
                return@runOnUiThread
            }
            enableDisableViews(true, EnableDisableType.ALL)
            if (finalCreateOrUpdateEventInitialErrorModel != null) {
                requireView().etEventTitle.error = finalCreateOrUpdateEventInitialErrorModel.name?.message
                requireView().etStartDate.error = finalCreateOrUpdateEventInitialErrorModel.startSeconds?.message
                requireView().etEndDate.error = finalCreateOrUpdateEventInitialErrorModel.endSeconds?.message
                requireView().etHashTag.error = finalCreateOrUpdateEventInitialErrorModel.hashTags?.message
                requireView().etCoins.error = finalCreateOrUpdateEventInitialErrorModel.tokens?.message
            }
            showErrorMessageView(message, true)
        }
    }

    // Resets the cover state through uploadFailed on the UI thread, behind the same three isActive
    // checks as the create error path.
    private fun handleUploadImageError(errors: Any?, message: String?) {
        LogHelper.debug(TAG, "onUploadImageFailure: errors- $errors")
        if (!isActive) {
            return
        }
        if (errors != null) {
            val uploadImageErrorModel =
                GsonHelper.convertJsonStringToJavaObject(errors, UploadImageErrorModel::class.java)
        }
        if (!isActive) {
            return
        }
        activity?.runOnUiThread {
            if (!isActive) {
                return@runOnUiThread
            }
            uploadFailed(message)
        }
    }

    /**
     * Event image upload failed
     */
    private fun uploadFailed(message: String?) {
        // Balances the increment made in callUpdateImage. imageKey is already null from the start
        // of the upload, so no image key is sent until a new upload succeeds.
        uploadingCount--
        imageFile = null
        setCoverImageEnabled(true)
        showErrorMessageView(message, true)
    }

    /**
     * Open the next step for the saved event
     */
    private fun loadNextFragment(eventModel: EventModel) {
        if (createEventActivity != null) {
            if (createEventActivity!!.eventModel?.status != "draft" &&
                !DateTimeHelper.isFutureTimeStampForSeconds(createEventActivity!!.eventModel!!.startSeconds!!)
            ) {
                (activity as CreateOrUpdateEventActivity).loadCreateOrUpdateEventHostOneFragment(false, true, eventModel)
                return
            }
            (activity as CreateOrUpdateEventActivity).loadCreateOrUpdateEventOrganizersFragment(false, true, eventModel)
        }
    }

    // The host choice is also recorded on the activity, and the page count becomes 3.
    fun selectOneHost() {
        requireView().btnOneHost.isSelected = true
        requireView().btnTwoHosts.isSelected = false
        if (createEventActivity != null) {
            createEventActivity!!.setHostOneSelected(true)
        }
        if (createEventActivity != null) {
            createEventActivity!!.updatePageText(1, 3)
        }
    }

    // The page count becomes 4. Checking the dance floor switch fires switchListener, which shows
    // the rotation buttons.
    fun selectTwoHosts() {
        requireView().btnTwoHosts.isSelected = true
        requireView().btnOneHost.isSelected = false
        if (createEventActivity != null) {
            createEventActivity!!.setHostOneSelected(false)
        }
        if (createEventActivity != null) {
            createEventActivity!!.updatePageText(1, 4)
        }

        // Dance floor is ON for two hosts
        requireView().switchDanceFloor.isChecked = true
    }

    // Only the Now button's highlight changes. startCalendar is set separately.
    fun setNowSelected(status: Boolean) {
        requireView().btnNow.isSelected = status
    }

    // Hides the coin amount and its label. The amount text itself is cleared by callers through
    // setCoinsText(null).
    fun selectFreeAdmission() {
        requireView().btnFree.isSelected = true
        requireView().btnPaid.isSelected = false

        requireView().etCoins.visibility = View.GONE
        requireView().etCoinsTitle.visibility = View.GONE
    }

    fun selectPaidAdmission() {
        requireView().btnPaid.isSelected = true
        requireView().btnFree.isSelected = false

        requireView().etCoins.visibility = View.VISIBLE
        requireView().etCoinsTitle.visibility = View.VISIBLE
    }

    // Works inverted: true hides the "select special guests" prompt, false shows it.
    // updateSpecialGuestsLabel passes true only when guests exist.
    fun setSpecialGuestsLabelVisible(status: Boolean) {
        requireView().tvSelectSpecialGuests.visibility = if (status) View.GONE else View.VISIBLE
    }
    //endregion

    //region Success/Failure callbacks

    override fun onApiSuccess(requestCode: String, data: Any, message: String?) {
        // The base class runs first. Each branch then parses data with GsonHelper and treats a
        // null result as a failure.
        super.onApiSuccess(requestCode, data, message)
        when (requestCode) {
            "CREATE_OR_UPDATE_EVENT_INITIAL" -> {
                if (!isActive) {
                    return
                }
                val eventModel = GsonHelper.convertJsonStringToJavaObject(data, EventModel::class.java)

                if (eventModel != null) {
                    (activity as CreateOrUpdateEventActivity).eventModel = eventModel
                    if (isActive) {
                        activity?.runOnUiThread {
                            if (isActive) {
                                enableDisableViews(true, EnableDisableType.ALL)
                                loadNextFragment(eventModel)
                            }
                        }
                    }
                } else {
                    handleCreateEventError(null, getString(R.string.error_occurred))
                }
            }
            "UPLOAD_IMAGE" -> {
                LogHelper.debug(TAG, "onUploadImageSuccess")
                if (!isActive) {
                    return
                }
                val uploadImageModel: UploadImageModel? =
                    GsonHelper.convertJsonStringToJavaObject(data, UploadImageModel::class.java)

                // A response without a key is routed to the upload error path, where uploadFailed
                // decreases the count.
                if (uploadImageModel?.key != null) {
                    uploadingCount--
                    imageKey = uploadImageModel.key
                    if (isActive) {
                        activity?.runOnUiThread {
                            if (isActive) {
                                setCoverImageEnabled(true)
                            }
                        }
                    }
                } else {
                    handleUploadImageError(null, getString(R.string.error_occurred))
                }
            }
        }
    }

    // Failures use the same request codes as the calls that produced them.
    override fun onApiFailure(requestCode: String, errors: Any?, message: String?) {
        super.onApiFailure(requestCode, errors, message)
        when (requestCode) {
            "CREATE_OR_UPDATE_EVENT_INITIAL" -> handleCreateEventError(errors, message)
            "UPLOAD_IMAGE" -> handleUploadImageError(errors, message)
        }
    }

    // PERMISSION_DENIED comes with the denied permission's request code as data, and only code 103
    // is requested again. Never-ask-again sends the user to the app's settings screen.
    override fun onDialogPositiveEvent(requestCode: Int, data: Any?) {
        LogHelper.debug(TAG, "onDialogPositiveEvent: requestCode- $requestCode")
        when (requestCode) {
            DialogConst.REQUEST_CODE.PERMISSION_DENIED -> {
                val permissionRequestCode = data as Int
                if (baseActivity != null && permissionRequestCode == 103) {
                    PermissionManager.checkAndRequestCameraAndGalleryImagePermissions(baseActivity!!, this)
                }
            }
            DialogConst.REQUEST_CODE.PERMISSION_DENIED_WITH_NEVER_ASK_AGAIN -> if (baseActivity == null) {
                return
            } else {
                PermissionManager.goToAppSettings(baseActivity!!)
            }
            else -> super.onDialogPositiveEvent(requestCode, data)
        }
    }

    // Dialog events are dispatched by type. Unhandled types fall through to the base class.
    override fun onDialogEventListener(dialogEventType: DialogEventType, requestCode: Int, data: Any?) {
        when (dialogEventType) {
            DialogEventType.POSITIVE ->                 // Alert dialog button clicked
                onDialogPositiveEvent(requestCode, data)

            DialogEventType.TAKE_PHOTO -> callCameraIntent()
            DialogEventType.CHOOSE_PHOTO -> callGalleryIntent()
            // Both the file and the key are cleared, so Next sends no image key.
            DialogEventType.DELETE_PHOTO -> {
                imageFile = null
                imageKey = null
                loadCoverImage(null, null)
            }
            // Any request code other than START_DATE is treated as the end date. The same holds
            // for times below.
            DialogEventType.DATE_SELECTED -> if (requestCode == DialogConst.REQUEST_CODE.START_DATE) {
                // Start date selected
                val dateSelectedModel = data as DateSelectedModel

                // Hide now selection
                setNowSelected(false)

                // Update calender to selected date
                startCalendar =
                    DateTimeHelper
                        .updateDateInCalendarInstance(
                            startCalendar!!, dateSelectedModel.dayOfMonth, dateSelectedModel.monthOfYear,
                            dateSelectedModel.year
                        )

                // Update UI
                updateStartDateText()
            } else {
                // End date selected
                val dateSelectedModel = data as DateSelectedModel

                // Update calender to selected date
                endCalendar =
                    DateTimeHelper
                        .updateDateInCalendarInstance(
                            endCalendar!!, dateSelectedModel.dayOfMonth, dateSelectedModel.monthOfYear,
                            dateSelectedModel.year
                        )

                // Update UI
                updateEndDateText()
            }
            DialogEventType.TIME_SELECTED -> if (requestCode == DialogConst.REQUEST_CODE.START_TIME) {
                // Start time selected
                val timeSelectedModel = data as TimeSelectedModel

                // Hide now selection
                setNowSelected(false)

                // Update calendar to selected time
                startCalendar =
                    DateTimeHelper
                        .updateTimeInCalendarInstance(
                            startCalendar!!, timeSelectedModel.hourOfDay, timeSelectedModel.minute,
                            0.toLong().toInt(), 0.toLong().toInt()
                        )

                // Update UI
                updateStartTimeText()
            } else {
                // End time selected
                val timeSelectedModel = data as TimeSelectedModel

                // Update calendar to selected time
                endCalendar =
                    DateTimeHelper
                        .updateTimeInCalendarInstance(
                            endCalendar!!, timeSelectedModel.hourOfDay, timeSelectedModel.minute,
                            0.toLong().toInt(), 0.toLong().toInt()
                        )

                // Update UI
                updateEndTimeText()
            }
            else -> super.onDialogEventListener(dialogEventType, requestCode, data)
        }
    }

    // The denied request code rides along as the dialog data so onDialogPositiveEvent can request
    // it again.
    override fun onPermissionDenied(requestCode: Int) {
        DialogHelper.showPositiveNegativeAlertDialog(
            baseActivity,
            DialogConst.REQUEST_CODE.PERMISSION_DENIED,
            null,
            getString(R.string.dialog_body_permission_denied),
            getString(R.string.grant),
            getString(R.string.cancel),
            requestCode,
            this
        )
    }

    override fun onPermissionDeniedWithNeverAskAgain(requestCode: Int) {
        DialogHelper.showPositiveNegativeAlertDialog(
            baseActivity,
            DialogConst.REQUEST_CODE.PERMISSION_DENIED_WITH_NEVER_ASK_AGAIN,
            null,
            getString(R.string.dialog_body_permission_with_never_ask_again_denied),
            getString(R.string.settings),
            getString(R.string.cancel),
            requestCode,
            this
        )
    }

    // Only request code 103, the one the cover image uses, opens the image picker.
    override fun onPermissionGranted(requestCode: Int) {
        if (requestCode == 103) {
            DialogHelper.showImagePickerDialog(baseActivity, DialogConst.REQUEST_CODE.IMAGE_PICKER, true, this)
        }
    }

    // Camera (1008) crops its own file in place. Gallery (1009) crops into a new temporary file.
    // The crop result (REQUEST_CROP) is resized and uploaded.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            UCrop.REQUEST_CROP -> if (resultCode == Activity.RESULT_OK) {
                // Image crop done
                if (baseActivity == null) {
                    showErrorMessageView(getString(R.string.error_occurred_please_try_again), false)
                    return
                }

                // A successful crop is expected to carry its result intent. The `!!` throws if it
                // is null.
                val resultUri = UCrop.getOutput(data!!)
                val optimizedImage = MediaHelper.resizeImage(
                    baseActivity!!, resultUri,
                    AppHelper.getMaxImageSizeOriginal(),
                    AppHelper.getImageCompressionQualityOriginal()
                )
                val finalOptimizedImage = Uri.fromFile(optimizedImage)
                if (finalOptimizedImage == null) {
                    showErrorMessageView(getString(R.string.unable_to_process_image), false)
                    return
                }

                // The upload sends the crop destination held in imageFile. The resized file only
                // provides the preview URI.
                val imageFile = imageFile
                val imageUri = finalOptimizedImage.toString()

                callUpdateImage(imageFile, imageUri)
            } else if (resultCode == UCrop.RESULT_ERROR) {
                // Image crop error
                val error = UCrop.getError(data!!)
                if (error != null) {
                    showErrorMessageView(error.message, false)
                }
            }
            1008 -> if (resultCode == Activity.RESULT_OK) {

                // imageFile must still hold the file created by callCameraIntent.
                if (imageFile == null) {
                    showErrorMessageView(getString(R.string.unable_to_process_image), false)
                    return
                }

                // Source and destination are the same file, so the crop overwrites the captured
                // photo.
                val imageUri = Uri.fromFile(imageFile)

                // Open image crop activity
                startImageCrop(imageUri, imageUri)
            }
            1009 -> if (resultCode == Activity.RESULT_OK) {

                if (baseActivity == null) {
                    showErrorMessageView(getString(R.string.error_occurred_please_try_again), false)
                    return
                }

                // picturePath serves only as a check that the media store has a file path for the
                // pick. The crop reads selectedImage directly.
                var picturePath: String? = null
                val selectedImage = data!!.data
                val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
                val cursor = baseActivity!!.contentResolver.query(
                    selectedImage!!,
                    filePathColumn, null, null, null
                )
                if (cursor != null) {
                    val columnIndex = cursor.getColumnIndex(filePathColumn[0])
                    // moveToFirst is false on an empty cursor, and getColumnIndex returns -1 when
                    // the column is absent. Either case leaves picturePath null.
                    if (cursor.moveToFirst() && columnIndex >= 0) {
                        picturePath = cursor.getString(columnIndex)
                    }
                    cursor.close()
                }
                if (picturePath == null) {
                    showErrorMessageView(getString(R.string.unable_to_process_image), false)
                    return
                }

                // A fresh temporary file becomes the crop destination, and callUpdateImage later
                // uploads it.
                imageFile = MediaHelper.getImageTempFile(baseActivity!!)
                if (imageFile != null) {
                    LogHelper.debug(TAG, "onActivityResult: photoFile- $imageFile")
                    val toUri = Uri.fromFile(imageFile)

                    // Open image crop activity
                    startImageCrop(selectedImage, toUri)
                }
            }
        }
    }

    // The old key is cleared before the upload starts, so no earlier image's key can go with the
    // event while this one is pending. The count is raised before the call, and a missing activity
    // goes straight to the error path so the count is lowered again.
    private fun callUpdateImage(imageFile: File?, imageUri: String) {
        LogHelper.debug(TAG, "callUpdateImage")
        if (imageFile == null) {
            showErrorMessageView(getString(R.string.unable_to_process_image), false)
            return
        }

        imageKey = null
        loadCoverImage(null, imageUri)
        setCoverImageEnabled(false)
        val type = ImageType.EVENT
        uploadingCount++
        addToApiRequestCodesList("UPLOAD_IMAGE")
        if (baseActivity == null) {
            handleUploadImageError(null, getString(R.string.error_occurred_please_try_again))
        } else {
            ApiHelper.hitApiToUploadImage(baseActivity!!, "UPLOAD_IMAGE", type, imageFile, this)
        }
    }

    override fun onRecyclerViewItemClick(itemClickType: ItemClickType, model: Any?, position: Int, view: View) {

        when (itemClickType) {
            ItemClickType.CLEAR_SPECIAL_GUEST -> {
                // The guest is removed by id from the ids and by position from the chips. The
                // adapter's position must match the list index.
                val selectedModel = model as UserInfoModel
                specialGuestIds?.remove(selectedModel.id)
                specialGuests?.removeAt(position)
                specialGuestAdapter?.notifyItemRemoved(position)
                updateSpecialGuestsLabel(specialGuests)
            }
            ItemClickType.SELECT_SPECIAL_GUEST -> {
                openSpecialGuestSelection()
            }
            // Hashtag remove
            ItemClickType.REMOVE_HASHTAG -> {
                val hashtag = model as String
                // Only the position is used to remove the hashtag.
                hashtags?.removeAt(position)
                hashtagAdapter?.notifyItemRemoved(position)
            }
            else -> LogHelper.error(TAG, "onRecyclerViewItemClick: itemClickType- INVALID")
        }
    }

    internal fun onSelectUser(intent: Intent) {
        // Unchecked casts of the selection extras. A missing extra makes the cast throw.
        val selectedSpecialGuests = intent.getSerializableExtra("selectedUsers") as ArrayList<UserInfoModel>
        val selectedSpecialGuestIds = intent.getSerializableExtra("selectedUserIds") as ArrayList<String>

        // The label is computed before selectedSpecialGuests is cleared below, which would
        // otherwise always report an empty list.
        updateSpecialGuestsLabel(selectedSpecialGuests)

        // The selection is copied into the existing lists so the adapter keeps its instance. Then
        // the incoming lists are emptied.
        if (specialGuests != null) {
            specialGuests!!.clear()
            specialGuests!!.addAll(selectedSpecialGuests)
            selectedSpecialGuests.clear()
        }
        specialGuestAdapter?.notifyDataSetChanged()

        if (specialGuestIds != null) {
            specialGuestIds!!.clear()
            specialGuestIds!!.addAll(selectedSpecialGuestIds)
            selectedSpecialGuestIds.clear()
        }
    }

    //endregion

    fun setStartDateVisibility(startDateStatus: Boolean, status: Boolean) {
        val startDateVisibility = if (startDateStatus) View.VISIBLE else View.GONE
        requireView().tvStartDate.visibility = startDateVisibility
        requireView().clStartDate.visibility = startDateVisibility
        requireView().tvStartTime.visibility = startDateVisibility
        requireView().btnNow.visibility = startDateVisibility
        requireView().clStartTime.visibility = startDateVisibility

        val dateVisibility = if (status) View.VISIBLE else View.GONE
        requireView().tvChooseLayout.visibility = dateVisibility
        requireView().btnOneHost.visibility = dateVisibility
        requireView().btnTwoHosts.visibility = dateVisibility
        requireView().viewBottomOneHost.visibility = dateVisibility

        requireView().tvDanceFloor.visibility = dateVisibility
        requireView().switchDanceFloor.visibility = dateVisibility
        requireView().viewBottomAutoRotation.visibility = dateVisibility

        requireView().tvVipRoom.visibility = dateVisibility
        requireView().switchVipRoom.visibility = dateVisibility
        requireView().clVipTokens.visibility = dateVisibility
        requireView().viewBottomVipCoins.visibility = dateVisibility

        requireView().tvShootYourShot.visibility = dateVisibility
        requireView().switchShootYourShot.visibility = dateVisibility
        requireView().viewBottomShootYourShot.visibility = dateVisibility
    }

    // The rotation buttons appear only when requested and the dance floor switch is enabled. Each
    // time they appear, auto rotation is reselected, so turning the floor off and on again resets
    // the choice.
    fun setDanceFloorRotationVisible(danceFloorStatus: Boolean) {
        if (danceFloorStatus && requireView().switchDanceFloor.isEnabled) {
            requireView().btnAutoRotation.visibility = View.VISIBLE
            requireView().btnAutoRotation.isSelected = true
            requireView().btnManualRotation.visibility = View.VISIBLE
            requireView().btnManualRotation.isSelected = false
        } else {
            requireView().btnAutoRotation.visibility = View.GONE
            requireView().btnAutoRotation.isSelected = false
            requireView().btnManualRotation.visibility = View.GONE
            requireView().btnManualRotation.isSelected = false
        }
    }

    fun setCoinsTitle(coins: String?) {
        requireView().etCoinsTitle.setText(coins)
    }

    // A null or empty list shows the prompt, and one or more guests hides it.
    fun updateSpecialGuestsLabel(specialGuestsList: ArrayList<UserInfoModel>?) {
        if (specialGuestsList != null && specialGuestsList.size > 0) {
            setSpecialGuestsLabelVisible(true)
        } else {
            setSpecialGuestsLabelVisible(false)
        }
    }

    fun updateEndDateText() {
        requireView().etEndDate.setText(DateTimeHelper.formatCalendarDate(endCalendar!!.timeInMillis))
    }

    // In create mode, setting an end time also highlights the Now button. The `!!` on the activity
    // throws when the fragment is detached.
    fun updateEndTimeText() {
        requireView().etEndTime.setText(DateTimeHelper.formatCalendarTime(endCalendar!!.timeInMillis))

        val eventCreateActivity: CreateOrUpdateEventActivity? = activity as CreateOrUpdateEventActivity?
        if (!eventCreateActivity!!.isEditMode()) {
            setNowSelected(true)
        }
    }

    // Loads imageUrl into the cover view with ImageType.ANY. A null URL is used to reset the
    // cover.
    fun loadCoverImage(imageThumbUrl: String?, imageUrl: String?) {
        MediaHelper.loadImage(activity!!, requireView().ivCoverImage, null, imageUrl, ImageType.ANY)
    }

    fun updateStartDateText() {
        requireView().etStartDate.setText(DateTimeHelper.formatCalendarDate(startCalendar!!.timeInMillis))
    }

    fun updateStartTimeText() {
        requireView().etStartTime.setText(DateTimeHelper.formatCalendarTime(startCalendar!!.timeInMillis))
    }

    // A null amount clears the field, which is how free admission removes a previous amount.
    fun setCoinsText(token: Long?) {
        requireView().etCoins.setText(token?.toString())
    }

    fun setVipCoinsText(vipToken: Long?) {
        requireView().etVipCoins.setText(vipToken?.toString())
    }
}
