/*
 * Runs a screen that creates a VIP room for an event or, when a room arrives in the launching
 * intent, edits that room. onPostCreate reads the event and room, fills the name field, colour
 * spinner and guest chips, and wires one click listener to the submit button, the cover area and
 * the invite controls. A cover image goes from the picker dialog through a gallery or camera
 * result, a uCrop crop and a resize to an upload, and the returned key is kept for submission.
 * pendingUploadCount blocks submit while that upload is unanswered. Submit validates the form and
 * sends a create or update request, and API callbacks are routed by the string request codes
 * UPLOAD_IMAGE and CREATE_OR_UPDATE_VIP_ROOM.
 */
package com.welraro.zaplife.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.imageview.ShapeableImageView
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.adapter.ColorSpinnerAdapter
import com.welraro.zaplife.adapter.SpecialGuestEditAdapter
import com.welraro.zaplife.constant.DialogConst
import com.welraro.zaplife.enums.DialogEventType
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.enums.ImageType
import com.welraro.zaplife.enums.ItemClickType
import com.welraro.zaplife.enums.SelectUserType
import com.welraro.zaplife.helper.ApiHelper
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.DialogHelper
import com.welraro.zaplife.helper.GsonHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.helper.MediaHelper
import com.welraro.zaplife.manager.PermissionManager
import com.welraro.zaplife.helper.SharedPreferencesHelper
import com.welraro.zaplife.listener.PermissionListener
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.common.NameValueModel
import com.welraro.zaplife.model.api.error.CreateVipRoomErrorModel
import com.welraro.zaplife.model.api.error.UploadImageErrorModel
import com.welraro.zaplife.model.api.request.CreateVipRoomModel
import com.welraro.zaplife.model.api.response.EventModel
import com.welraro.zaplife.model.api.response.UploadImageModel
import com.welraro.zaplife.model.api.response.UserInfoModel
import com.welraro.zaplife.model.api.response.VipRoomModel
import com.welraro.zaplife.model.notification.NotificationModel
import com.yalantis.ucrop.UCrop

import java.io.File

import unnamed.CreateVipRoomSuccessTask
import unnamed.EditTextHelper
import unnamed.UploadImageSuccessTask

/**
 * Implements RecyclerViewItemListener so the guest adapter can report chip clicks here, and
 * PermissionListener so permission outcomes passed through PermissionManager come back to this
 * screen.
 */
class CreateOrUpdateVipRoomActivity : BaseActivity(), RecyclerViewItemListener, PermissionListener {

    /**
     * Room being edited; null means create mode. After a successful create or update it is
     * replaced by the parsed server response.
     */
    private var vipRoomModel: VipRoomModel? = null
    /**
     * Event the room belongs to; both submit calls read its id with !!, so submitting needs an
     * event from the field or the intent.
     */
    private var event: EventModel? = null

    /**
     * File the camera writes into, or that a gallery crop writes into; after cropping this file is
     * what gets uploaded, and it is cleared on delete or on upload failure.
     */
    private var imageTempFile: File? = null
    /**
     * Server key of the cover image sent with the request; seeded from the existing room in edit
     * mode and set to null by DELETE_PHOTO, so the room is then submitted without an image.
     */
    private var uploadedImageKey: String? = null
    /**
     * Uploads sent but not yet answered: incremented just before an upload request and decremented
     * on its success or failure. Submit is refused while it is above zero.
     */
    private var pendingUploadCount = 0

    /**
     * Users shown as guest chips. This instance is handed to the adapter in onPostCreate, so later
     * changes clear, add or remove in place and then notify the adapter.
     */
    private var invitedUsers: ArrayList<UserInfoModel> = arrayListOf()
    /**
     * Ids kept alongside invitedUsers; validation checks this list, not invitedUsers, and it is
     * what the request sends.
     */
    private var invitedUserIds: ArrayList<String> = arrayListOf()
    private var guestAdapter: SpecialGuestEditAdapter? = null

    /**
     * Colour choices read from shared preferences; an empty list when none are stored.
     */
    private var vipRoomColors: ArrayList<NameValueModel<String>> = arrayListOf()
    private var colorAdapter: ColorSpinnerAdapter? = null

    /**
     * Set once in onPostCreate from whether a room was supplied; it picks the title, the back and
     * home behaviour and the create or update API.
     */
    private var isEditMode = false

    /**
     * Only inflates the layout and registers the root view; all data binding waits for
     * onPostCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_or_update_vip_room)
        updateRootView(findViewById(R.id.clRoot))
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The elvis keeps a value already held in the field, so intent extras only fill fields
        // that are still null.
        event = event ?: intent.getSerializableExtra("eventModel") as EventModel?
        vipRoomModel = vipRoomModel ?: intent.getSerializableExtra("vipRoomModel") as VipRoomModel?
        vipRoomColors = SharedPreferencesHelper.getVipRoomColors() ?: arrayListOf()
        // Both guest lists are new empty instances created before the adapter, so the adapter
        // receives these exact lists.
        invitedUsers = arrayListOf()
        invitedUserIds = arrayListOf()
        isEditMode = vipRoomModel != null

        val title = if (isEditMode) getString(R.string.edit_vip_room) else getString(R.string.create_vip_room)
        setUpToolbarWithTitle(findViewById(R.id.toolbar), true, title)

        // The spinner adapter is built over vipRoomColors and index 0 is selected by default; edit
        // mode may move the selection to the room's colour further down.
        colorAdapter = ColorSpinnerAdapter(this, vipRoomColors).apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
        findViewById<Spinner>(R.id.spColor).apply {
            adapter = colorAdapter
            setSelection(0)
        }
        // The adapter is given this activity as its item listener, so removing or adding guests
        // arrives in onRecyclerViewItemClick.
        guestAdapter = SpecialGuestEditAdapter(this, invitedUsers, this)
        // Guest chips are laid out in rows, starting from the left.
        FlexboxLayoutManager(this).apply {
            flexDirection = FlexDirection.ROW
            justifyContent = JustifyContent.FLEX_START
        }.also { layoutManager ->
            findViewById<RecyclerView>(R.id.rvInviteUsers).apply {
                this.layoutManager = layoutManager
                itemAnimator = DefaultItemAnimator()
                adapter = guestAdapter
            }
        }

        // All five views share clickListener, which dispatches on the clicked view's id.
        findViewById<Button>(R.id.btnSubmit).setOnClickListener(clickListener)
        findViewById<ConstraintLayout>(R.id.clCoverImage).setOnClickListener(clickListener)
        findViewById<ConstraintLayout>(R.id.clInviteUsers).setOnClickListener(clickListener)
        findViewById<ImageView>(R.id.ivAdd).setOnClickListener(clickListener)
        findViewById<RecyclerView>(R.id.rvInviteUsers).setOnClickListener(clickListener)

        AppHelper.getEmojiFilter()

        // Starts with every view enabled, the cover picker idle with no progress bar, and the
        // cover reset by loading a null url.
        enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
        setCoverImageEnabled(true)
        loadCoverImage(null, null)

        // The token value comes from the event; with no event the label keeps its layout text.
        event?.let {
            findViewById<TextView>(R.id.tvVipTokenValue).text = AppHelper.formatTokens(this, it.vipRoomTokens)
        }

        updateInviteLabelVisibility()

        // Prefills the form from the existing room. Its image key counts as already uploaded, so
        // submitting without picking a new image keeps that image.
        if (isEditMode) {
            vipRoomModel?.also { model ->
                loadCoverImage(null, MediaHelper.getCompleteMediaUrl(model.image))
                uploadedImageKey = model.image
                findViewById<EditText>(R.id.etVipRoomName).setText(model.name)
                // Finds the spinner position whose value equals the room's colour. Example:
                // colours with values [a, b, c] and room colour c give 2; a colour missing from
                // the cached list gives -1, and index 0 stays selected.
                val colorIndex = vipRoomColors.indexOfFirst { it.value == model.color }
                if (colorIndex >= 0) {
                    findViewById<Spinner>(R.id.spColor).setSelection(colorIndex)
                }
                // Guests are each member's userInfo, and ids are then collected from those users
                // in the same order, so both lists line up.
                model.members.also { members ->
                    invitedUsers.clear()
                    if (!members.isNullOrEmpty()) {
                        members.forEach { invitedUsers.add(it.userInfo) }
                    }
                    if (invitedUsers.isNotEmpty()) {
                        invitedUsers.forEach { invitedUserIds.add(it.id) }
                    }
                }
                guestAdapter?.notifyDataSetChanged()
                updateInviteLabelVisibility()
            }
        }
    }

    /**
     * After the base handling, edit mode returns a cancelled result to the caller and create mode
     * goes to the live event screen.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (isEditMode) {
            finishCurrentActivityForResultCanceled(true)
        } else {
            goToEventLive()
        }
    }

    /**
     * The result is handed to PermissionManager with this activity as the listener, whose grant
     * and denial overrides follow.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        PermissionManager.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    /**
     * Only request code 103 opens the image picker dialog on grant; other codes do nothing here.
     */
    override fun onPermissionGranted(requestCode: Int) {
        if (requestCode == 103) {
            DialogHelper.showImagePickerDialog(
                this,
                DialogConst.REQUEST_CODE.IMAGE_PICKER,
                true,
                this
            )
        }
    }

    /**
     * Offers a retry: the denied request code is passed as the dialog data, and
     * onDialogPositiveEvent requests the permissions again when that code is 103.
     */
    override fun onPermissionDenied(requestCode: Int) {
        DialogHelper.showPositiveNegativeAlertDialog(
            this,
            DialogConst.REQUEST_CODE.PERMISSION_DENIED,
            null,
            getString(R.string.dialog_body_permission_denied),
            getString(R.string.grant),
            getString(R.string.cancel),
            requestCode,
            this
        )
    }

    /**
     * After a never-ask-again denial the positive button leads to the app settings, since a new
     * request would not show a prompt.
     */
    override fun onPermissionDeniedWithNeverAskAgain(requestCode: Int) {
        DialogHelper.showPositiveNegativeAlertDialog(
            this,
            DialogConst.REQUEST_CODE.PERMISSION_DENIED_WITH_NEVER_ASK_AGAIN,
            null,
            getString(R.string.dialog_body_permission_with_never_ask_again_denied),
            getString(R.string.settings),
            getString(R.string.cancel),
            requestCode,
            this
        )
    }

    /**
     * Handles the positive buttons of the two permission dialogs; any other request code goes to
     * the base activity.
     */
    override fun onDialogPositiveEvent(requestCode: Int, data: Any?) {
        LogHelper.debug(TAG, "onDialogPositiveEvent: requestCode- $requestCode")
        when (requestCode) {
            DialogConst.REQUEST_CODE.PERMISSION_DENIED -> {
                // data carries the request code that was passed when the denial dialog was shown.
                if ((data as Int)
                        == 103) {
                    PermissionManager.checkAndRequestCameraAndGalleryImagePermissions(this, this)
                }
            }
            DialogConst.REQUEST_CODE.PERMISSION_DENIED_WITH_NEVER_ASK_AGAIN -> {
                PermissionManager.goToAppSettings(this)
            }
            else -> {
                super.onDialogPositiveEvent(requestCode, data)
            }
        }
    }

    /**
     * Routes picker dialog choices: positive buttons go to onDialogPositiveEvent, gallery starts
     * request 1009, camera starts request 1008, and delete clears the cover.
     */
    override fun onDialogEventListener(
        dialogEventType: DialogEventType,
        requestCode: Int,
        model: Any?
    ) {
        when (dialogEventType) {
            DialogEventType.POSITIVE -> {
                onDialogPositiveEvent(requestCode, model)
            }
            DialogEventType.CHOOSE_PHOTO -> {
                callGalleryIntent()
            }
            DialogEventType.TAKE_PHOTO -> {
                // The camera starts only if some app resolves the capture intent and a temp file
                // is created; otherwise the tap has no effect.
                val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                if (takePictureIntent.resolveActivity(packageManager) != null) {
                    imageTempFile = MediaHelper.getImageTempFile(this)
                    imageTempFile?.let {
                        // The camera app writes into imageTempFile through a content URI from the
                        // app's FileProvider, whose authority is the package name plus .provider;
                        // the 1008 result then crops that same file.
                        val uri = FileProvider.getUriForFile(
                            this,
                            applicationContext.packageName + ".provider",
                            it
                        )
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        startActivityForResult(takePictureIntent, 1008)
                    }
                }
            }
            // Clearing both the file and the key means the next submit sends no image.
            DialogEventType.DELETE_PHOTO -> {
                imageTempFile = null
                uploadedImageKey = null
                loadCoverImage(null, null)
            }
            else -> {
                super.onDialogEventListener(dialogEventType, requestCode, model)
            }
        }
    }

    /**
     * A notification tapped while this form is open does not navigate away; the user gets a
     * message saying the screen can't be left.
     */
    override fun onNotificationDialogPositiveEvent(notificationModel: NotificationModel?) {
        notificationModel?.also { model ->
            LogHelper.debug(
                TAG,
                "onNotificationDialogPositiveEvent: id- ${model.id}," +
                        " type- ${model.notificationType}, moduleId- ${model.moduleId}"
            )
            showErrorMessageView(getString(R.string.you_cant_leave_this_screen), false)
        }
    }

    /**
     * Receives chip events from the guest adapter: one type removes a guest, the other opens user
     * selection.
     */
    override fun onRecyclerViewItemClick(
        itemClickType: ItemClickType,
        model: Any?,
        position: Int,
        view: View
    ) {
        when (itemClickType) {
            ItemClickType.CLEAR_SPECIAL_GUEST -> {
                // Assumes the adapter passes the clicked UserInfoModel with CLEAR_SPECIAL_GUEST.
                model as UserInfoModel
                // The id is removed by value and the user by position; notifyItemRemoved with that
                // same position animates only that chip away.
                invitedUserIds.remove(model.id)
                invitedUsers.removeAt(position)
                guestAdapter?.notifyItemRemoved(position)
                updateInviteLabelVisibility()
            }
            ItemClickType.SELECT_SPECIAL_GUEST -> {
                goToSelectUsers()
            }
            else -> {
                LogHelper.error(TAG, "onRecyclerViewItemClick: itemClickType- INVALID")
            }
        }
    }

    /**
     * Passes every argument straight to the base implementation.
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
     * The base class handles the success first, then the request code picks the handler; codes
     * other than these two are ignored here.
     */
    override fun onApiSuccess(requestCode: String, data: Any, message: String?) {
        super.onApiSuccess(requestCode, data, message)
        when (requestCode) {
            "UPLOAD_IMAGE" -> {
                onUploadImageSuccess(data)
            }
            "CREATE_OR_UPDATE_VIP_ROOM" -> {
                onCreateVipRoomSuccess(data, message)
            }
        }
    }

    /**
     * Failures are split by the same two request codes as successes, after the base class has seen
     * them.
     */
    override fun onApiFailure(requestCode: String, errors: Any?, message: String?) {
        super.onApiFailure(requestCode, errors, message)
        when (requestCode) {
            "UPLOAD_IMAGE" -> {
                onUploadImageFailure(errors, message)
            }
            "CREATE_OR_UPDATE_VIP_ROOM" -> {
                onCreateVipRoomFailure(errors, message)
            }
        }
    }

    /**
     * Empties the guest list and notifies the adapter before releasing its objects, then drops the
     * reference before the base teardown.
     */
    override fun onDestroy() {
        invitedUsers.clear()
        guestAdapter?.notifyDataSetChanged()
        guestAdapter?.destroyObjects()
        guestAdapter = null
        super.onDestroy()
    }

    /**
     * Taps rejected by shouldProceedClick still return true, so the item counts as handled. Home
     * mirrors the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (AppHelper.shouldProceedClick()) {
            when (item.itemId) {
                android.R.id.home -> {
                    if (isEditMode) {
                        finishCurrentActivityForResultCanceled(true)
                    } else {
                        goToEventLive()
                    }
                }
                else -> {
                    return super.onOptionsItemSelected(item)
                }
            }
        }
        return true
    }

    /**
     * Handles four results: guest selection 1115, gallery pick 1009, camera capture 1008 and the
     * uCrop result, and only the crop result starts an upload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1115 -> {
                // Both lists are replaced in place with what the selection screen returned, so the
                // adapter's list instance stays the same.
                if (resultCode == RESULT_OK && data?.hasExtra("selectedUsers") == true) {
                    val selectedUsers =
                        data.getSerializableExtra("selectedUsers") as ArrayList<UserInfoModel>
                    val selectedUserIds =
                        data.getSerializableExtra("selectedUserIds") as ArrayList<String>
                    invitedUsers.clear()
                    invitedUsers.addAll(selectedUsers)
                    // Each received list is emptied only after its contents have been copied.
                    selectedUsers.clear()
                    guestAdapter?.notifyDataSetChanged()
                    invitedUserIds.clear()
                    invitedUserIds.addAll(selectedUserIds)
                    selectedUserIds.clear()
                    updateInviteLabelVisibility()
                }
            }
            1009 -> {
                if (resultCode == RESULT_OK) {
                    // Looks up a file path for the picked content URI through the MediaStore DATA
                    // column. A null path stops here with an error message; the crop itself reads
                    // from sourceUri.
                    data!!.data!!.also { sourceUri ->
                        var path: String? = null
                        val projection = arrayOf(MediaStore.Images.Media.DATA)
                        val cursor = contentResolver.query(sourceUri, projection, null, null, null)
                        if (cursor != null) {
                            val columnIndex = cursor
                                .getColumnIndex(MediaStore.Images.Media.DATA)
                            // moveToFirst is false for an empty cursor and the column index is -1
                            // when DATA is absent; in either case path stays null.
                            if (cursor.moveToFirst() && columnIndex >= 0) {
                                path = cursor.getString(columnIndex)
                            }
                            cursor.close()
                        }

                        if (path == null) {
                            showErrorMessageView(getString(R.string.unable_to_process_image), false)
                            return@also
                        }
                        // A new temp file becomes imageTempFile and the crop destination; if none
                        // can be made nothing further happens.
                        with(MediaHelper.getImageTempFile(this).also { imageTempFile = it }) {
                            if (this != null) {
                                LogHelper.debug(TAG, "onActivityResult: photoFile- $this")

                                val destinationUri = Uri.fromFile(this)
                                startImageCrop(sourceUri, destinationUri)
                            }
                        }
                    }
                }
            }
            // The camera already wrote into imageTempFile, so the crop reads from and writes to
            // that same file URI.
            1008 -> {
                if (resultCode == RESULT_OK) {
                    imageTempFile?.also {
                        val file = it
                        val uri = Uri.fromFile(file)
                        startImageCrop(uri, uri)
                    } ?: showErrorMessageView(getString(R.string.unable_to_process_image), false)
                }
            }
            // After a successful crop the output is resized using the original max size and
            // compression quality before upload.
            UCrop.REQUEST_CROP -> {
                if (resultCode == RESULT_OK) {
                    val resultUri = UCrop.getOutput(data!!)
                    val selectedImageUri = Uri.fromFile(
                        MediaHelper.resizeImage(
                            this,
                            resultUri,
                            AppHelper.getMaxImageSizeOriginal(),
                            AppHelper.getImageCompressionQualityOriginal()
                        )
                    )
                    // The preview shows the resized file's URI, while the file sent to the upload
                    // API is imageTempFile, the crop destination.
                    if (selectedImageUri?.also { uri: Uri ->
                            val tempFile = imageTempFile
                            val imageUrl = uri.toString()
                            LogHelper.debug(TAG, "callUpdateImage")
                            if (tempFile == null) {
                                showErrorMessageView(getString(R.string.unable_to_process_image), false)
                            } else {
                                loadCoverImage(null, imageUrl)

                                // Disabling the cover shows the progress bar and hides the add
                                // icon until the upload ends.
                                setCoverImageEnabled(false)

                                // The counter rises before the request is sent, so a submit tapped
                                // during the upload is rejected.
                                pendingUploadCount += 1
                                addToApiRequestCodesList("UPLOAD_IMAGE")
                                ApiHelper.hitApiToUploadImage(
                                    this,
                                    "UPLOAD_IMAGE",
                                    ImageType.EVENT,
                                    tempFile,
                                    this
                                )
                            }
                        } == null) {
                        showErrorMessageView(getString(R.string.unable_to_process_image), false)
                    }
                } else if (resultCode == UCrop.RESULT_ERROR) {
                    UCrop.getError(data!!)?.also {
                        showErrorMessageView(it.message, false)
                    }
                }
            }
        }
    }

    //region helper methods
    private val clickListener: View.OnClickListener = View.OnClickListener {
        // Each tap passes shouldProceedClick before dispatching on the clicked view's id.
        if (AppHelper.shouldProceedClick()) {
            when (it.id) {
                R.id.btnSubmit -> {
                    LogHelper.debug(TAG, "clickedNext")
                    // All three checks run even after one fails, so the name field error is set
                    // alongside any other message.
                    var isValid = true
                    var etError: String? = null
                    val etName = findViewById<EditText>(R.id.etVipRoomName)
                    if (EditTextHelper.isEmpty(etName, "etVipRoomName")) {
                        etError = getString(R.string.required)
                        isValid = false
                    }
                    // Assigning null clears an earlier required error once the name is filled.
                    etName.error = etError
                    if (invitedUserIds.isEmpty()) {
                        showErrorMessageView(
                            getString(R.string.please_select_atleast_one_user_for_invite), false)
                        isValid = false
                    }
                    if (pendingUploadCount > 0) {
                        showErrorMessageView(getString(R.string.profile_image_uploading), false)
                        isValid = false
                    }
                    // Because of short-circuit evaluation, the connectivity check runs only for a
                    // valid form.
                    if (isValid && isInternetConnected(true)) {
                        // A loading dialog blocks the form while the request runs;
                        // onCreateVipRoomFailure enables the views again.
                        enableDisableViews(
                            false,
                            EnableDisableType.LOADING_DIALOG,
                            null,
                            null,
                            null,
                            null
                        )

                        // The request holds the name, the uploaded image key (null when there is
                        // no image), the selected colour's value and the invited ids.
                        val model = CreateVipRoomModel(
                            EditTextHelper.getText(findViewById(R.id.etVipRoomName), "etVipRoomName"),
                            uploadedImageKey,
                            (findViewById<Spinner>(R.id.spColor).selectedItem as NameValueModel<String>).value,
                            invitedUserIds
                        )
                        addToApiRequestCodesList("CREATE_OR_UPDATE_VIP_ROOM")
                        // Update needs both the event id and the room id, and create needs only
                        // the event id; both report back under the same request code.
                        if (isEditMode) {
                            ApiHelper.hitApiToUpdateVipRoom(
                                this,
                                "CREATE_OR_UPDATE_VIP_ROOM",
                                event!!.id,
                                vipRoomModel!!.id,
                                model,
                                this
                            )
                        } else {
                            ApiHelper.hitApiToCreateVipRoom(
                                this,
                                "CREATE_OR_UPDATE_VIP_ROOM",
                                event!!.id,
                                model,
                                this
                            )
                        }
                    }
                }
                R.id.clCoverImage -> {
                    // The picker opens now only if the permission check passes; otherwise a grant
                    // reported to onPermissionGranted with code 103 opens it.
                    if (PermissionManager.checkAndRequestCameraAndGalleryImagePermissions(
                            this,
                            this
                        )
                    ) {
                        DialogHelper.showImagePickerDialog(
                            this,
                            DialogConst.REQUEST_CODE.IMAGE_PICKER,
                            true,
                            this
                        )
                    }
                }
                // The container, the add icon and the list itself all open user selection.
                R.id.clInviteUsers, R.id.ivAdd, R.id.rvInviteUsers -> {
                    goToSelectUsers()
                }
            }
        }
    }

    //region goTo
    // In edit mode returns the saved room to the caller, otherwise opens the live event
    fun goNext() {
        // Falls back to the room from the intent when the field is null.
        if (isEditMode) {
            val intent = Intent()
            intent.putExtra(
                "vipRoomModel",
                vipRoomModel ?: getIntent().getSerializableExtra("vipRoomModel") as VipRoomModel?
            )
            finishCurrentActivityForResultOk(intent, true)
        } else {
            goToEventLive()
        }
    }

    /**
     * Opens the live screen for this event, using the intent's event when the field is null, and
     * finishes this activity.
     */
    fun goToEventLive() {
        val intent = Intent(this, EventLiveActivity::class.java)
        intent.putExtra(
            "eventModel",
            event ?: getIntent().getSerializableExtra("eventModel") as EventModel?
        )
        fireIntentBackwardWithFinish(intent)
    }

    /**
     * Opens user selection with the current guests preselected, a limit from AppHelper and the
     * signed-in user's id excluded; the result returns as request 1115.
     */
    fun goToSelectUsers() {
        fireIntentForwardForResult(
            Intent(this, SelectUserActivity::class.java).apply {
                putExtra("selectUserType", SelectUserType.INVITE_USERS)
                putExtra("selectedUsers", invitedUsers)
                putExtra("selectedUserIds", invitedUserIds)
                putExtra("maxSelection", AppHelper.getMaxVipInviteUsersLimit())
                putExtra("excludeUserIds", arrayListOf(SharedPreferencesHelper.getUserId()))
            },
            1115,
            true
        )
    }
    //endregion

    fun setCoverImageEnabled(enabled: Boolean) {
        // Enabled and disabled are mirror states: enabled shows the add icon and hides the
        // progress bar, and disabled does the opposite.
        findViewById<ShapeableImageView>(R.id.ivCoverImage).isEnabled = enabled
        findViewById<ProgressBar>(R.id.pbVipRoomImage).visibility =
            if (enabled) View.GONE else View.VISIBLE
        findViewById<ImageView>(R.id.ivAddCoverImage).visibility =
            if (enabled) View.VISIBLE else View.GONE
    }

    /**
     * The invite hint shows only while no guests are chosen.
     */
    fun updateInviteLabelVisibility() {
        findViewById<TextView>(R.id.tvInvite).visibility =
            if (invitedUsers.size == 0) View.VISIBLE else View.GONE
    }

    /**
     * Passing null as imageUrl is how the cover is reset, as in onPostCreate and DELETE_PHOTO.
     */
    fun loadCoverImage(thumbUrl: String?, imageUrl: String?) {
        val ivImage = findViewById<ShapeableImageView>(R.id.ivCoverImage)
        MediaHelper.loadImage(this, ivImage, null, imageUrl, ImageType.EVENT)
    }


    /**
     * Gallery pick; the result arrives in onActivityResult as 1009.
     */
    internal fun callGalleryIntent() {
        startActivityForResult(
            Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            ),
            1009
        )
    }

    /**
     * Opens the crop screen from sourceUri into destinationUri; its outcome is handled in the
     * UCrop.REQUEST_CROP branch of onActivityResult.
     */
    fun startImageCrop(sourceUri: Uri, destinationUri: Uri) {
        MediaHelper.openImageCropActivity(
            this,
            sourceUri,
            destinationUri,
            1F,
            1F,
            AppHelper.getMaxImageSizeOriginal()
        )
    }
    //endregion

    //region api methods
    private fun onCreateVipRoomSuccess(data: Any, message: String?) {
        // Parses the response as a VipRoomModel and stores it; goNext returns this field in edit
        // mode. A response that does not parse is treated as a failure with a generic message.
        if (isActive()) {
            GsonHelper.convertJsonStringToJavaObject(data, VipRoomModel::class.java)
                ?.also { model ->
                    vipRoomModel = model

                    // isActive is checked again before posting the UI task, since parsing runs
                    // first.
                    if (isActive()) {
                        runOnUiThread(CreateVipRoomSuccessTask(this, message))
                    }
                } ?: onCreateVipRoomFailure(null, getString(R.string.error_occurred))
        }
    }

    /**
     * Parses field errors when given, then on the UI thread enables the form again, puts any name
     * error on the name field and shows the message.
     */
    fun onCreateVipRoomFailure(errors: Any?, errorMessage: String?) {
        if (isActive()) {
            var error: CreateVipRoomErrorModel? = null
            if (errors != null) {
                error = GsonHelper.convertJsonStringToJavaObject(
                    errors,
                    CreateVipRoomErrorModel::class.java
                )
            }
            if (isActive()) {
                runOnUiThread {
                    // isActive is checked again inside the posted block because the activity may
                    // finish before the block runs.
                    if (isActive()) {
                        enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
                        if (error != null) {
                            findViewById<EditText>(R.id.etVipRoomName).error =
                                error.name?.message
                        }
                        showErrorMessageView(errorMessage, true)
                    }
                }
            }
        }
    }

    /**
     * A response counts as success only if it carries a key; that key becomes uploadedImageKey and
     * the pending count drops by one.
     */
    private fun onUploadImageSuccess(data: Any) {
        LogHelper.debug(TAG, "onUploadImageSuccess")
        if (isActive()) {
            val model = GsonHelper.convertJsonStringToJavaObject(data, UploadImageModel::class.java)
            if (model?.key != null) {
                pendingUploadCount -= 1
                uploadedImageKey = model.key

                if (isActive()) {
                    runOnUiThread(UploadImageSuccessTask(this))
                }
            } else {
                // A missing key goes down the failure path, which also decrements the counter, so
                // the count drops exactly once either way.
                onUploadImageFailure(null, getString(R.string.error_occurred))
            }
        }
    }

    /**
     * On the UI thread, decrements the pending count, drops imageTempFile, enables the cover
     * picker again and shows the message.
     */
    fun onUploadImageFailure(errors: Any?, errorMessage: String?) {
        LogHelper.debug(TAG, "onUploadImageFailure: errors- $errors")
        if (isActive()) {
            var error: UploadImageErrorModel? = null
            if (errors != null) {
                error = GsonHelper.convertJsonStringToJavaObject(
                    errors,
                    UploadImageErrorModel::class.java
                )
            }
            if (isActive()) {
                runOnUiThread {
                    if (isActive()) {
                        pendingUploadCount -= 1
                        imageTempFile = null
                        setCoverImageEnabled(true)
                        showErrorMessageView(errorMessage, true)
                    }
                }
            }
        }
    }
    //endregion
}
