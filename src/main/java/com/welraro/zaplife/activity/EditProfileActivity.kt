/*
 * Lets the signed-in user edit their username, bio, link and five profile image slots: a main
 * image and four ordered extra images. onPostCreate fills the fields and images from the stored
 * user info. Tapping a slot goes through a permission check, a picker dialog, and camera (1008) or
 * gallery (1009) capture. The result is cropped, resized and uploaded. Each upload's request code
 * carries the slot name, so onApiSuccess and onApiFailure can route the returned image key back
 * into userInfo. Submit validates the form, refuses while uploads are pending and sends
 * UpdateProfileModel, then finishes with RESULT_OK once the response is stored.
 */
package com.welraro.zaplife.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.MenuItem
import android.view.View

import androidx.core.content.FileProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.constant.DialogConst
import com.welraro.zaplife.enums.DialogEventType
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.enums.ImageType
import com.welraro.zaplife.enums.ProfileImageIndexType
import com.welraro.zaplife.helper.ApiHelper
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.DialogHelper
import com.welraro.zaplife.helper.GsonHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.helper.MediaHelper
import com.welraro.zaplife.manager.PermissionManager
import com.welraro.zaplife.helper.SharedPreferencesHelper
import com.welraro.zaplife.listener.PermissionListener
import com.welraro.zaplife.model.api.error.UpdateProfileErrorModel
import com.welraro.zaplife.model.api.error.UploadImageErrorModel
import com.welraro.zaplife.model.api.request.UpdateProfileModel
import com.welraro.zaplife.model.api.response.UploadImageModel
import com.welraro.zaplife.model.api.response.UserAuthModel
import com.welraro.zaplife.model.api.response.UserInfoModel
import com.welraro.zaplife.model.notification.NotificationModel
import com.yalantis.ucrop.UCrop

import java.io.File

import kotlinx.android.synthetic.main.activity_edit_profile.*

import unnamed.EditTextHelper

class EditProfileActivity : BaseActivity(), PermissionListener {
    /**
     * Temp file that receives the camera capture or the crop output; callUpdateImage uploads this
     * file, and onUploadImageFailure clears it.
     */
    private var photoFile: File? = null
    /**
     * Slot chosen by the most recent image tap, read later when the crop result arrives, so a new
     * tap before that result changes which slot the upload targets.
     */
    private var imageIndexType: ProfileImageIndexType? = null
    /**
     * Uploads started but not yet answered: incremented in callUpdateImage and decremented on
     * upload success or failure; submit is refused while it is above zero.
     */
    private var uploadingCount: Int = 0
    /**
     * Stored user info loaded in onPostCreate and changed in place as images are removed or
     * uploaded; submit sends its image and profileImages fields.
     */
    private var userInfo: UserInfoModel? = null

    /**
     * Every click first passes AppHelper.shouldProceedClick(). Image taps record the slot before
     * the permission check. If permissions are still being requested, the dialog opens later from
     * onPermissionGranted with that slot already set.
     */
    private val clickListener = View.OnClickListener {
        if (AppHelper.shouldProceedClick())
            when (it.id) {
                R.id.ivProfileImageMain -> {
                    imageIndexType = ProfileImageIndexType.MAIN
                    if (PermissionManager.checkAndRequestCameraAndGalleryImagePermissions(this, this))
                        showImagePickerDialog()
                }
                R.id.ivProfileImageFirst -> {
                    imageIndexType = ProfileImageIndexType.FIRST
                    if (PermissionManager.checkAndRequestCameraAndGalleryImagePermissions(this, this))
                        showImagePickerDialog()
                }
                R.id.ivProfileImageSecond -> {
                    imageIndexType = ProfileImageIndexType.SECOND
                    if (PermissionManager.checkAndRequestCameraAndGalleryImagePermissions(this, this))
                        showImagePickerDialog()
                }
                R.id.ivProfileImageThird -> {
                    imageIndexType = ProfileImageIndexType.THIRD
                    if (PermissionManager.checkAndRequestCameraAndGalleryImagePermissions(this, this))
                        showImagePickerDialog()
                }
                R.id.ivProfileImageFourth -> {
                    imageIndexType = ProfileImageIndexType.FOURTH
                    if (PermissionManager.checkAndRequestCameraAndGalleryImagePermissions(this, this))
                        showImagePickerDialog()
                }

                // The main image key lives in userInfo.image, not in profileImages, so clearing it
                // makes submit stop with please_select_profile_pic until a new main image is
                // uploaded.
                R.id.ivCloseMain -> {
                    userInfo?.let {
                        it.image = null
                        loadMainProfileImage(null, null)
                    }
                }
                // Nulls the key of the profileImages entry with this slot's order and reloads the
                // view with both URLs null; with no such entry only the view changes.
                R.id.ivCloseFirst -> {
                    userInfo?.let {
                        updateProfileImageKey(ProfileImageIndexType.FIRST, null)
                        loadFirstProfileImage(null, null)
                    }
                }
                R.id.ivCloseSecond -> {
                    userInfo?.let {
                        updateProfileImageKey(ProfileImageIndexType.SECOND, null)
                        loadSecondProfileImage(null, null)
                    }
                }
                R.id.ivCloseThird -> {
                    userInfo?.let {
                        updateProfileImageKey(ProfileImageIndexType.THIRD, null)
                        loadThirdProfileImage(null, null)
                    }
                }
                R.id.ivCloseFourth -> {
                    userInfo?.let {
                        updateProfileImageKey(ProfileImageIndexType.FOURTH, null)
                        loadFourthProfileImage(null, null)
                    }
                }

                // Every check runs before the result is read, so all field errors appear at once;
                // any failed check leaves requiredFill false.
                R.id.btnSubmit -> {
                    var requiredFill = true
                    // Empty gives required, a length up to username_max passes, and anything
                    // longer gives invalid_format; with a maximum of 20, a 21-character name is
                    // rejected.
                    etUserName.error = when {
                        EditTextHelper.isFieldEmpty(etUserName, "etUserName") -> {
                            requiredFill = false
                            getString(R.string.required)
                        }
                        etUserName.length() <= resources.getInteger(R.integer.username_max) -> null
                        else -> {
                            requiredFill = false
                            getString(R.string.invalid_format)
                        }
                    }

                    // An empty link is allowed, a filled one must be a valid URL
                    etLink.error = if (!EditTextHelper.isFieldEmpty(etLink, "etLink") &&
                        !AppHelper.isValidUrl(etLink.text.trim().toString())
                    ) {
                        requiredFill = false
                        getString(R.string.invalid_format)
                    } else null

                    // Main image missing is reported first; the pending-upload message appears
                    // only when a main image key exists.
                    if (userInfo?.image == null) {
                        showErrorMessageView(getString(R.string.please_select_profile_pic), false)
                        requiredFill = false
                    } else if (uploadingCount > 0) {
                        showErrorMessageView(getString(R.string.profile_image_uploading), false)
                        requiredFill = false
                    }

                    // Because of the && short-circuit, the connectivity check (which receives
                    // true) runs only after local validation passes.
                    if (requiredFill && isInternetConnected(true)) {
                        // Views stay disabled behind the loading dialog until
                        // UpdateProfileSuccessRunnable or onUpdateProfileFailure re-enables them.
                        enableDisableViews(false, EnableDisableType.LOADING_DIALOG, null, null, null, null)
                        // Inside with, this is the request model; the request code is registered
                        // before the call so the response can be matched in onApiSuccess or
                        // onApiFailure.
                        with(UpdateProfileModel(etUserName.text.trim().toString())) {
                            bio = etBio.text.trim().toString()
                            url = etLink.text.trim().toString()
                            image = userInfo?.image
                            // Carries the slot keys written by updateProfileImageKey, including
                            // nulls from removed images.
                            profileImages = userInfo?.profileImages
                            addToApiRequestCodesList("UPDATE_USER_PROFILE")
                            ApiHelper.hitApiToUpdateUserProfile(
                                this@EditProfileActivity,
                                "UPDATE_USER_PROFILE", this,
                                this@EditProfileActivity
                            )
                        }
                    }
                }
                else -> {
                }
            }
    }

    /**
     * Only delegates to the base implementation with the same arguments.
     */
    override fun enableDisableViews(
        status: Boolean, enableDisableType: EnableDisableType?, message: String?,
        swipeRefresh: SwipeRefreshLayout?, layoutLoadMore: View?, progressView: View?
    ) {
        super.enableDisableViews(
            status, enableDisableType, message, swipeRefresh, layoutLoadMore, progressView
        )
    }

    /**
     * Three stages feed each other: camera (1008) and gallery (1009) results open the crop screen,
     * and the crop result (UCrop.REQUEST_CROP) is resized and uploaded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        when (requestCode) {
            UCrop.REQUEST_CROP ->
                if (resultCode == RESULT_OK) {
                    // The crop output is resized to maxImageSizeOriginal at
                    // imageCompressionQualityOriginal, and the resized file's URI is used for the
                    // preview.
                    val resultUri = UCrop.getOutput(intent!!)
                    val imageUri: Uri? = Uri.fromFile(
                        MediaHelper.resizeImage(
                            this, resultUri,
                            AppHelper.maxImageSizeOriginal,
                            AppHelper.imageCompressionQualityOriginal
                        )
                    )
                    if (imageUri == null) {
                        showErrorMessageView(getString(R.string.unable_to_process_image), false)
                    } else {
                        // The URI string only feeds the preview; the upload itself sends
                        // photoFile.
                        callUpdateImage(imageUri.toString())
                    }
                } else if (resultCode == UCrop.RESULT_ERROR) {
                    val cropError = UCrop.getError(intent!!)
                    cropError?.let {
                        showErrorMessageView(cropError.message, false)
                    }
                }

            // photoFile was created in callCameraIntent before launching the camera, so it is
            // cropped in place with the same URI as source and destination.
            1008 ->
                if (resultCode == RESULT_OK) {
                    photoFile?.let { imageFile ->
                        val uri = Uri.fromFile(imageFile)
                        openImageCrop(uri, uri)
                    } ?: showErrorMessageView(getString(R.string.unable_to_process_image), false)
                }

            // The picked image's DATA path is only tested for null here; the crop reads from the
            // content URI and writes to a fresh temp file that becomes photoFile.
            1009 ->
                if (resultCode == RESULT_OK) {
                    var picturePath: String? = null
                    val projection = arrayOf(MediaStore.Images.Media.DATA)
                    val selectedImage = intent!!.data!!
                    contentResolver.query(selectedImage, projection, null, null, null)?.let { c ->
                        val columnIndex = c.getColumnIndex(projection[0])
                        // getColumnIndex returns -1 when the column is absent, and moveToFirst is
                        // false for an empty cursor; either case leaves picturePath null.
                        if (c.moveToFirst() && columnIndex >= 0) {
                            picturePath = c.getString(columnIndex)
                        }
                        c.close()
                    }
                    if (picturePath == null) {
                        showErrorMessageView(getString(R.string.unable_to_process_image), false)
                    } else {
                        // If no temp file can be created, nothing further happens for this pick.
                        MediaHelper.getImageTempFile(this)?.let { imageTempFile ->
                            photoFile = imageTempFile
                            LogHelper.debug(
                                TAG,
                                "onActivityResult: photoFile- " + imageTempFile
                            )
                            val destinationUri = Uri.fromFile(imageTempFile)
                            openImageCrop(selectedImage, destinationUri)
                        }
                    }
                }
        }
    }

    // Shows the cropped image with a progress indicator and starts its upload
    private fun callUpdateImage(imageUrl: String) {
        // photoFile is captured in a local so the null check and the upload use the same file.
        val imageFile = photoFile
        LogHelper.debug(TAG, "callUpdateImage")
        if (imageFile == null) {
            showErrorMessageView(getString(R.string.unable_to_process_image), false)
            return
        }
        // The local image is previewed in the chosen slot, and setXProgress(false) disables that
        // slot's container and shows its spinner until the upload answers.
        when (imageIndexType) {
            ProfileImageIndexType.MAIN -> {
                loadMainProfileImage(null, imageUrl)
                setMainImageProgress(false)
            }
            ProfileImageIndexType.FIRST -> {
                loadFirstProfileImage(null, imageUrl)
                setFirstImageProgress(false)
            }
            ProfileImageIndexType.SECOND -> {
                loadSecondProfileImage(null, imageUrl)
                setSecondImageProgress(false)
            }
            ProfileImageIndexType.THIRD -> {
                loadThirdProfileImage(null, imageUrl)
                setThirdImageProgress(false)
            }
            ProfileImageIndexType.FOURTH -> {
                loadFourthProfileImage(null, imageUrl)
                setFourthImageProgress(false)
            }
            null -> {
            }
        }
        // The request code is UPLOAD_IMAGE followed by the slot's toString(). If that gives FIRST,
        // the code is UPLOAD_IMAGEFIRST, and the response handlers strip the prefix to recover
        // FIRST. With no slot set, the suffix is null and no slot state changes.
        uploadingCount++
        addToApiRequestCodesList("UPLOAD_IMAGE$imageIndexType")
        ApiHelper.hitApiToUploadImage(this, "UPLOAD_IMAGE$imageIndexType", ImageType.USER, imageFile, this)
    }

    /**
     * Each load helper passes its own ImageView to MediaHelper.loadImage as a USER image; callers
     * pass (null, null) to clear, (null, localUri) for a preview, and full thumbnail and image
     * URLs for stored images.
     */
    private fun loadFirstProfileImage(imageThumbUrl: String?, imageUrl: String?) = MediaHelper.loadImage(
        this,
        ivProfileImageFirst, imageThumbUrl, imageUrl, ImageType.USER
    )

    private fun loadFourthProfileImage(imageThumbUrl: String?, imageUrl: String?) = MediaHelper.loadImage(
        this,
        ivProfileImageFourth, imageThumbUrl, imageUrl, ImageType.USER
    )

    private fun loadMainProfileImage(imageThumbUrl: String?, imageUrl: String?) = MediaHelper.loadImage(
        this,
        ivProfileImageMain, imageThumbUrl, imageUrl, ImageType.USER
    )

    private fun loadSecondProfileImage(imageThumbUrl: String?, imageUrl: String?) = MediaHelper.loadImage(
        this,
        ivProfileImageSecond, imageThumbUrl, imageUrl, ImageType.USER
    )

    private fun loadThirdProfileImage(imageThumbUrl: String?, imageUrl: String?) = MediaHelper.loadImage(
        this,
        ivProfileImageThird, imageThumbUrl, imageUrl, ImageType.USER
    )

    /**
     * The profile update is matched exactly, while uploads are matched by prefix and the remainder
     * is passed on as the slot string.
     */
    override fun onApiFailure(requestCode: String, errors: Any?, message: String?) {
        super.onApiFailure(requestCode, errors, message)
        when {
            requestCode == "UPDATE_USER_PROFILE" -> onUpdateProfileFailure(errors, message)
            requestCode.contains("UPLOAD_IMAGE") -> onUploadImageFailure(
                errors, message,
                requestCode.replace("UPLOAD_IMAGE", "")
            )
        }
    }

    /**
     * Both branches parse data with Gson; a null parse result, or a missing upload key, is handled
     * as a failure through the matching failure method.
     */
    override fun onApiSuccess(requestCode: String, data: Any, message: String?) {
        super.onApiSuccess(requestCode, data, message)
        when {
            requestCode == "UPDATE_USER_PROFILE" -> if (isActive()) {
                // The returned user is stored before the screen finishes, so later screens read
                // the updated profile.
                val userAuthModel = GsonHelper.convertJsonStringToJavaObject(data, UserAuthModel::class.java)
                LogHelper.debug(TAG, "onUpdateUserProfileSuccess ==> data_response : $userAuthModel")

                if (userAuthModel != null) {
                    SharedPreferencesHelper.storeUserInfoModel(userAuthModel.userInfoModel)

                    if (isActive()) {
                        runOnUiThread(UpdateProfileSuccessRunnable(this@EditProfileActivity, message))
                    }
                } else onUpdateProfileFailure(null, getString(R.string.error_occurred))
            }

            requestCode.contains("UPLOAD_IMAGE") -> {
                val imageIndexType = requestCode.replace("UPLOAD_IMAGE", "")
                LogHelper.debug(TAG, "onUploadImageSuccess")

                if (isActive()) {
                    val model = GsonHelper.convertJsonStringToJavaObject(data, UploadImageModel::class.java)

                    // uploadingCount is decremented only on this path; the failure path decrements
                    // it instead, so each started upload decrements it once.
                    if (model != null && model.key != null) {
                        uploadingCount--
                        val uploadedImageKey = model.key

                        userInfo?.also {
                            // The slot returns as a string, so it is compared with each enum's
                            // toString(); a main image key goes to userInfo.image, and other slots
                            // go into profileImages.
                            if (imageIndexType == ProfileImageIndexType.MAIN.toString())
                                it.image = uploadedImageKey
                            else if (imageIndexType == ProfileImageIndexType.FIRST.toString())
                                updateProfileImageKey(ProfileImageIndexType.FIRST, uploadedImageKey)
                            else if (imageIndexType == ProfileImageIndexType.SECOND.toString())
                                updateProfileImageKey(ProfileImageIndexType.SECOND, uploadedImageKey)
                            else if (imageIndexType == ProfileImageIndexType.THIRD.toString())
                                updateProfileImageKey(ProfileImageIndexType.THIRD, uploadedImageKey)
                            else if (imageIndexType == ProfileImageIndexType.FOURTH.toString())
                                updateProfileImageKey(ProfileImageIndexType.FOURTH, uploadedImageKey)
                        }

                        // UI work is posted to the main thread, which re-enables the slot and
                        // hides its spinner.
                        if (isActive())
                            runOnUiThread(
                                UploadImageSuccessRunnable(
                                    this@EditProfileActivity,
                                    imageIndexType
                                )
                            )
                    } else onUploadImageFailure(null, getString(R.string.error_occurred), imageIndexType)
                }
            }
        }
    }

    /**
     * After the default back handling, the screen also finishes with a canceled result.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finishCurrentActivityForResultCanceled(true)
    }

    /**
     * Only the layout and root view are set here; listeners and data are wired in onPostCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)
        updateRootView(clRoot)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * TAKE_PHOTO and CHOOSE_PHOTO come from the picker dialog opened in showImagePickerDialog;
     * DELETE_PHOTO is ignored, and other events go to the base class.
     */
    override fun onDialogEventListener(dialogEventType: DialogEventType, requestCode: Int, model: Any?) {
        when (dialogEventType) {
            DialogEventType.POSITIVE -> onDialogPositiveEvent(requestCode, model)
            DialogEventType.TAKE_PHOTO -> callCameraIntent()
            DialogEventType.CHOOSE_PHOTO -> callGalleryIntent()
            DialogEventType.DELETE_PHOTO -> {
            }
            else -> super.onDialogEventListener(dialogEventType, requestCode, model)
        }
    }

    /**
     * For PERMISSION_DENIED, the model is the permission request code that onPermissionDenied
     * passed into the dialog; code 103 triggers a new camera and gallery permission request.
     */
    override fun onDialogPositiveEvent(requestCode: Int, model: Any?) {
        EditTextHelper.debugRequestCode("onDialogPositiveEvent: requestCode- ", requestCode, LogHelper, TAG)
        when (requestCode) {
            DialogConst.REQUEST_CODE.PERMISSION_DENIED -> {
                val permissionRequestCode = model as Int
                if (permissionRequestCode == 103) {
                    PermissionManager.checkAndRequestCameraAndGalleryImagePermissions(this, this)
                }
            }

            // The positive button of the never-ask-again dialog opens the app's system settings.
            DialogConst.REQUEST_CODE.PERMISSION_DENIED_WITH_NEVER_ASK_AGAIN ->
                PermissionManager.goToAppSettings(this)

            else -> super.onDialogPositiveEvent(requestCode, model)
        }
    }

    /**
     * Positive action on an incoming notification keeps the user on this screen and shows a
     * message instead of navigating.
     */
    override fun onNotificationDialogPositiveEvent(notificationModel: NotificationModel?) {
        notificationModel?.let {
            LogHelper.debug(
                TAG,
                "onNotificationDialogPositiveEvent: id- " + it.id + ", type- " +
                        it.notificationType + ", moduleId- " + it.moduleId
            )
            showErrorMessageView(getString(R.string.you_cant_leave_this_screen), false)
        }
    }

    /**
     * The toolbar home button finishes with a canceled result. The event counts as handled even
     * when shouldProceedClick rejects it.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (AppHelper.shouldProceedClick())
            when (item.itemId) {
                android.R.id.home -> finishCurrentActivityForResultCanceled(true)
                else -> return super.onOptionsItemSelected(item)
            }
        return true
    }

    /**
     * The permission request code is passed as the dialog model so onDialogPositiveEvent can retry
     * the same request.
     */
    override fun onPermissionDenied(requestCode: Int) {
        DialogHelper.showPositiveNegativeAlertDialog(
            this,
            DialogConst.REQUEST_CODE.PERMISSION_DENIED, null,
            getString(R.string.dialog_body_permission_denied),
            getString(R.string.grant), getString(R.string.cancel),
            requestCode, this
        )
    }

    /**
     * Offers a settings shortcut because the system will no longer show the permission prompt.
     */
    override fun onPermissionDeniedWithNeverAskAgain(requestCode: Int) {
        DialogHelper.showPositiveNegativeAlertDialog(
            this,
            DialogConst.REQUEST_CODE.PERMISSION_DENIED_WITH_NEVER_ASK_AGAIN,
            null, getString(R.string.dialog_body_permission_with_never_ask_again_denied),
            getString(R.string.settings), getString(R.string.cancel),
            requestCode, this
        )
    }

    /**
     * Only request code 103 opens the picker; imageIndexType still holds the slot from the tap
     * that started the request.
     */
    override fun onPermissionGranted(requestCode: Int) {
        if (requestCode == 103)
            showImagePickerDialog()
    }

    /**
     * Order matters here. Listeners are set first. All five slots are cleared and enabled with
     * spinners hidden. Then the stored user fills the fields and images, so a slot without stored
     * data stays cleared.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        setUpToolbarWithTitle(toolbar, true, getString(R.string.edit_profile))
        ivProfileImageMain.setOnClickListener(clickListener)
        ivProfileImageFirst.setOnClickListener(clickListener)
        ivProfileImageSecond.setOnClickListener(clickListener)
        ivProfileImageThird.setOnClickListener(clickListener)
        ivProfileImageFourth.setOnClickListener(clickListener)
        ivCloseMain.setOnClickListener(clickListener)
        ivCloseFirst.setOnClickListener(clickListener)
        ivCloseSecond.setOnClickListener(clickListener)
        ivCloseThird.setOnClickListener(clickListener)
        ivCloseFourth.setOnClickListener(clickListener)
        btnSubmit.setOnClickListener(clickListener)
        enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)

        // If nothing is stored, userInfo stays null, which leaves the fields empty and makes the
        // close buttons do nothing.
        userInfo = SharedPreferencesHelper.getUserInfoModel()
        loadMainProfileImage(null, null)
        loadFirstProfileImage(null, null)
        loadSecondProfileImage(null, null)
        loadThirdProfileImage(null, null)
        loadFourthProfileImage(null, null)

        setMainImageProgress(true)
        setFirstImageProgress(true)
        setSecondImageProgress(true)
        setThirdImageProgress(true)
        setFourthImageProgress(true)
        userInfo?.let { userInfo ->
            //  ######  Entered-Data  ######
            etUserName.setText(userInfo.username)
            etBio.setText(userInfo.bio)
            etLink.setText(userInfo.url)

            with(MediaHelper) {
                //  ######  Profile Images  ######
                loadMainProfileImage(
                    getCompleteMediaUrl(userInfo.thumbnail),
                    getCompleteMediaUrl(userInfo.image)
                )
                // Extra images are placed by matching each entry's order with the slot enum's id;
                // entries with any other order are skipped.
                userInfo.profileImages?.let {
                    it.forEach {
                        when (it.order) {
                            ProfileImageIndexType.FIRST.id ->
                                loadFirstProfileImage(
                                    getCompleteMediaUrl(it.thumbnail), getCompleteMediaUrl(it.image)
                                )
                            ProfileImageIndexType.SECOND.id ->
                                loadSecondProfileImage(
                                    getCompleteMediaUrl(it.thumbnail), getCompleteMediaUrl(it.image)
                                )
                            ProfileImageIndexType.THIRD.id ->
                                loadThirdProfileImage(
                                    getCompleteMediaUrl(it.thumbnail), getCompleteMediaUrl(it.image)
                                )
                            ProfileImageIndexType.FOURTH.id ->
                                loadFourthProfileImage(
                                    getCompleteMediaUrl(it.thumbnail), getCompleteMediaUrl(it.image)
                                )
                        }
                    }
                }
            }
        }

        // The emoji filter is appended to each field's existing input filters rather than
        // replacing them.
        with(AppHelper.getEmojiFilter()) {
            //  ######  Entered-Data  ######
            etUserName.filters = EditTextHelper.appendFilter(etUserName, "etUserName", "etUserName.filters", this)
            etBio.filters = EditTextHelper.appendFilter(etBio, "etBio", "etBio.filters", this)
            etLink.filters = EditTextHelper.appendFilter(etLink, "etLink", "etLink.filters", this)
        }
    }

    /**
     * Results go straight to PermissionManager, which calls back onPermissionGranted or one of the
     * denied methods on this listener.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        PermissionManager.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    /**
     * Finishes with RESULT_OK and an empty intent, so the caller learns only that the profile was
     * saved.
     */
    private fun goNext() {
        finishCurrentActivityForResultOk(Intent(), true)
    }

    /**
     * Field errors from the parsed error model are shown on the inputs; if errors is null or
     * cannot be parsed, the plain message is shown instead.
     */
    private fun onUpdateProfileFailure(errors: Any?, message: String?) {
        if (isActive()) {
            val model = errors?.let {
                GsonHelper.convertJsonStringToJavaObject(
                    it, UpdateProfileErrorModel::class.java
                )
            }

            // isActive is checked again inside the runnable because the activity can stop between
            // posting and running.
            runOnUiThread(object : Runnable {
                override fun run() {
                    if (isActive()) {
                        enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)

                        model?.let { model ->
                            //  ######  Entered-Data  ######
                            etUserName.error = model.name?.message
                            etBio.error = model.bio?.message
                            etLink.error = model.phone?.message
                        } ?: showErrorMessageView(message, true)
                    }
                }
            })
        }
    }

    /**
     * Opens the crop screen with a 1:1 aspect ratio and the same maximum size used when resizing
     * the result.
     */
    private fun openImageCrop(sourceUri: Uri, destinationUri: Uri) {
        MediaHelper.openImageCropActivity(
            this, sourceUri, destinationUri, 1f, 1f,
            AppHelper.maxImageSizeOriginal
        )
    }

    /**
     * Runs for both API failures and unparseable success responses; either way it releases one
     * pending upload and re-enables the slot.
     */
    private fun onUploadImageFailure(errors: Any?, message: String?, imageIndexType: String?) {
        LogHelper.debug(TAG, "onUploadImageFailure: errors- $errors")

        if (isActive()) {
            errors?.let {
                val model =
                    GsonHelper.convertJsonStringToJavaObject(
                        it,
                        UploadImageErrorModel::class.java
                    )
            }

            if (isActive()) {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        if (isActive()) {
                            // Only the spinner and the enabled state are reset; the preview loaded
                            // in callUpdateImage stays on screen.
                            uploadingCount--
                            photoFile = null
                            resetProfileImageState(imageIndexType)
                            showErrorMessageView(message, true)
                        }
                    }
                })
            }
        }
    }

    /**
     * Maps a slot string back to its enum's toString() and shows the slot as idle; unmatched
     * strings, such as null, change nothing.
     */
    private fun resetProfileImageState(profileImageIndexType: String?) {
        when (profileImageIndexType) {
            ProfileImageIndexType.MAIN.toString() -> setMainImageProgress(true)
            ProfileImageIndexType.FIRST.toString() -> setFirstImageProgress(true)
            ProfileImageIndexType.SECOND.toString() -> setSecondImageProgress(true)
            ProfileImageIndexType.THIRD.toString() -> setThirdImageProgress(true)
            ProfileImageIndexType.FOURTH.toString() -> setFourthImageProgress(true)
        }
    }

    /**
     * true enables the slot's container and hides its spinner; false disables the container and
     * shows the spinner. The four methods below follow the same pattern for their slots.
     */
    private fun setMainImageProgress(status: Boolean) {
        clProfileImageMain.isEnabled = status
        pbProfileImageMain.visibility = if (status) View.GONE else View.VISIBLE
    }

    private fun setFirstImageProgress(status: Boolean) {
        clProfileImageFirst.isEnabled = status
        pbProfileImageFirst.visibility = if (status) View.GONE else View.VISIBLE
    }

    private fun setSecondImageProgress(status: Boolean) {
        clProfileImageSecond.isEnabled = status
        pbProfileImageSecond.visibility = if (status) View.GONE else View.VISIBLE
    }

    private fun setThirdImageProgress(status: Boolean) {
        clProfileImageThird.isEnabled = status
        pbProfileImageThird.visibility = if (status) View.GONE else View.VISIBLE
    }

    private fun setFourthImageProgress(status: Boolean) {
        clProfileImageFourth.isEnabled = status
        pbProfileImageFourth.visibility = if (status) View.GONE else View.VISIBLE
    }

    /**
     * Posted from onApiSuccess; it checks isActive before touching views, because the upload can
     * finish after the screen has closed.
     */
    private class UploadImageSuccessRunnable(private val editProfileActivity: EditProfileActivity, private val imageIndexType: String?) :
        Runnable {
        override fun run() {
            if (editProfileActivity.isActive()) {
                editProfileActivity.apply {
                    resetProfileImageState(this@UploadImageSuccessRunnable.imageIndexType)
                }
            }
        }
    }

    /**
     * Re-enables the views that submit disabled, then finishes the screen with RESULT_OK.
     */
    private class UpdateProfileSuccessRunnable(private val editProfileActivity: EditProfileActivity, private val message: String?) :
        Runnable {
        override fun run() {
            if (editProfileActivity.isActive()) {
                editProfileActivity.apply {
                    enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
                    goNext()
                }
            }
        }
    }

    /**
     * Does nothing unless an app can handle the capture intent and a temp file can be created. The
     * file is shared through the FileProvider authority packageName + ".provider", and the result
     * returns under request code 1008.
     */
    internal fun callCameraIntent() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Ensure that there's a camera activity to handle the intent
        takePictureIntent.resolveActivity(this@EditProfileActivity.packageManager)?.let {
            // Create the File where the photo should go
            photoFile = MediaHelper.getImageTempFile(this@EditProfileActivity)
            photoFile?.let {
                // Continue only if the File was successfully created
                val photoURI = FileProvider.getUriForFile(
                    this@EditProfileActivity,
                    applicationContext.packageName + ".provider", it
                )
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                startActivityForResult(takePictureIntent, 1008)
            }
        }
    }

    /**
     * The picked image's content URI returns under request code 1009.
     */
    internal fun callGalleryIntent() {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(intent, 1009)
    }

    /**
     * Choices from this dialog return through onDialogEventListener as TAKE_PHOTO or CHOOSE_PHOTO.
     */
    internal fun showImagePickerDialog() {
        DialogHelper.showImagePickerDialog(
            this,
            DialogConst.REQUEST_CODE.IMAGE_PICKER, false, this
        )
    }

    /**
     * Sets the key on the first profileImages entry whose order equals the slot's id. return@let
     * leaves the inner let, which stops the scan. If no entry has that order, or the list is null,
     * nothing changes.
     */
    private fun updateProfileImageKey(profileImageIndexType: ProfileImageIndexType, uploadedImageKey: String?) =
        userInfo?.let { userInfo ->
            userInfo.profileImages?.let { profileImages ->
                profileImages.forEachIndexed { index, item ->
                    if (item.order == profileImageIndexType.id) {
                        profileImages[index].image = uploadedImageKey
                        return@let
                    }
                }
            }
        }
}
