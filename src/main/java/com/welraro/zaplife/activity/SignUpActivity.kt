/*
 * Runs the sign-up screen: it checks the name, email, password and terms fields, fetches an FCM
 * token, then sends a registration request that carries that token and, if one was already
 * uploaded, the profile image key. The profile image comes from the camera (request 1008) or the
 * gallery (request 1009), is cropped with UCrop, resized, shown and uploaded, and every step reads
 * and writes the shared imageProcessingModel. Async results come back through callbacks keyed by
 * string codes ("FETCH_FCM_TOKEN", "REGISTER", "UPLOAD_IMAGE"), and each one re-checks isActive()
 * before it touches the UI. Registration must follow the token fetch, because onRegister
 * dereferences fcmToken with !!.
 */
package com.welraro.zaplife.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.InputFilter
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.imageview.ShapeableImageView
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.constant.DialogConst
import com.welraro.zaplife.enums.DialogEventType
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.enums.ImageStatusType
import com.welraro.zaplife.enums.ImageType
import com.welraro.zaplife.enums.WebviewType
import com.welraro.zaplife.fragment.SignInFragment
import com.welraro.zaplife.helper.ApiHelper
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.DialogHelper
import com.welraro.zaplife.helper.FirebaseHelper
import com.welraro.zaplife.helper.GsonHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.helper.MediaHelper
import com.welraro.zaplife.manager.PermissionManager
import com.welraro.zaplife.listener.FirebaseListener
import com.welraro.zaplife.listener.PermissionListener
import com.welraro.zaplife.model.ImageProcessingModel
import com.welraro.zaplife.model.RememberMeModel
import com.welraro.zaplife.model.api.error.RegisterErrorModel
import com.welraro.zaplife.model.api.error.UploadImageErrorModel
import com.welraro.zaplife.model.api.request.RegisterModel
import com.welraro.zaplife.model.api.response.UploadImageModel
import com.welraro.zaplife.model.api.response.UserAuthModel
import com.welraro.zaplife.model.notification.NotificationModel
import com.yalantis.ucrop.UCrop
import kotlinx.android.synthetic.main.activity_sign_up.*
import unnamed.EditTextHelper
import unnamed.ProfileImageFailureRunnable
import unnamed.RegisterSuccessRunnable
import unnamed.UploadImageSuccessRunnable

/**
 * Implements PermissionListener and FirebaseListener so it can pass itself as the callback to
 * PermissionManager and FirebaseHelper; API results arrive through the onApiSuccess and
 * onApiFailure overrides.
 */
class SignUpActivity : BaseActivity(), PermissionListener, FirebaseListener {

    /**
     * Built in onPostCreate from AppHelper and attached to the password field so the validation
     * text and check icon follow typing.
     */
    var paswrdValidationWatcher: TextWatcher? = null
    /**
     * Assigned only in onFirebaseSuccess; onRegister reads it with !!, so it must not run before
     * the token has arrived.
     */
    var fcmToken: String? = null

    /**
     * Reset to a model with false and two nulls each time onRegister starts a registration.
     */
    var rememberMeModel: RememberMeModel? = null
    /**
     * Shared state for the image pipeline: photoFile is the temp file used for capture and crop,
     * newImageUrl is the local preview, imageStatusType tracks the upload, and
     * uploadedProfileImageUrl holds the server key that onRegister sends.
     */
    var imageProcessingModel = ImageProcessingModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up)

        val clRoot: ConstraintLayout = findViewById(R.id.clRoot)
        updateRootView(clRoot)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Listeners and filters are wired here rather than in onCreate, after the layout has been set.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setUpToolbarWithTitle(toolbar, false, getString(R.string.sign_up_title))

        val clProfileImage: ConstraintLayout = findViewById(R.id.clProfileImage)
        clProfileImage.setOnClickListener(clickListener)

        val etPaswrd: EditText = findViewById(R.id.etPaswrd)
        val ivPaswrdVisibility: ImageView = findViewById(R.id.ivPaswrdVisibility)
        ivPaswrdVisibility.setOnClickListener(clickListener)

        val tvTermsAndConditions: TextView = findViewById(R.id.tvTermsAndConditions)
        tvTermsAndConditions.setOnClickListener(clickListener)

        val btnSubmit: Button = findViewById(R.id.btnSubmit)
        btnSubmit.setOnClickListener(clickListener)

        val tvSignIn: TextView = findViewById(R.id.tvSignIn)
        tvSignIn.setOnClickListener(clickListener)


        val tvPaswrdValidation = findViewById<TextView>(R.id.tvPaswrdValidation)
        val ivPaswrdCheck = findViewById<ImageView>(R.id.ivPaswrdCheck)
        // The watcher receives the validation label and check icon, so password edits can update
        // both without going through clickListener.
        paswrdValidationWatcher = AppHelper.FormatPaswrdValidationPhraseWatcher(this, tvPaswrdValidation, ivPaswrdCheck)

        val etPaswrdTemp = findViewById<EditText>(R.id.etPaswrd)
        etPaswrdTemp.addTextChangedListener(paswrdValidationWatcher)


        // Starts with every view enabled; clickedSignUp later disables them behind a loading
        // dialog until a failure re-enables them.
        enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)

        initPaswrdVisibilityForEditText(etPaswrd, ivPaswrdVisibility)


        // The same emoji filter is passed to EditTextHelper.appendFilter for username, email and
        // password, and each result is cast back to Array<InputFilter> before it is assigned.
        val emojiFilter = AppHelper.getEmojiFilter()
        etUserName.filters = EditTextHelper.appendFilter(etUserName, "etUserName", "etUserName.filters", emojiFilter) as Array<InputFilter>
        etEmail.filters = EditTextHelper.appendFilter(etEmail, "etEmail", "etEmail.filters", emojiFilter) as Array<InputFilter>
        etPaswrd.filters = EditTextHelper.appendFilter(etPaswrd, "etPaswrd", "etPaswrd.filters", emojiFilter) as Array<InputFilter>


        // Loads the profile view with no image URL and makes the picker clickable before any image
        // has been chosen.
        loadProfileImage(null, null)
        setProfileImageEnabled(true)
    }


    /**
     * Every click first passes AppHelper.shouldProceedClick(); when it returns false the click is
     * dropped, whatever view was tapped.
     */
    private val clickListener = View.OnClickListener {
        if (AppHelper.shouldProceedClick()) {
            when (it.id) {
                R.id.clProfileImage -> {
                    /**
                     * Click listener of image profile.
                     */

                    clickedProfileImage()

                }
                R.id.tvTermsAndConditions -> {
                    /**
                     * Click listener for terms and conditions.
                     */

                    clickedTermsAndConditions()

                }
                R.id.btnSubmit -> {
                    /**
                     * Click listener for sign up.
                     */

                    clickedSignUp()

                }
                R.id.tvSignIn -> {
                    /**
                     * Click listener for sign in.
                     */

                    clickedSignIn()

                }
                R.id.ivPaswrdVisibility -> {
                    /**
                     * Click listener to show/hide password visibility.
                     */

                    callShowHidePaswrdVisibilityForEditText(findViewById(R.id.etPaswrd), findViewById(R.id.ivPaswrdVisibility))

                }
            }
        }
    }


    private fun clickedProfileImage() {
        // When the permissions are already granted the picker opens at once; otherwise it opens
        // later from onPermissionGranted with request code 103.
        if (PermissionManager.checkAndRequestCameraAndGalleryImagePermissions(this, this)) {
            showImagePickerDialog()
        }
    }


    private fun clickedTermsAndConditions() {
        // On click text view open terms and conditions in webView
        val intent = Intent(this, WebviewActivity::class.java)
        // The WebviewType extra is how WebviewActivity is told which page to show.
        intent.putExtra("webviewType", WebviewType.TERMS_AND_CONDITIONS)
        fireIntentForward(intent)
    }

    private fun clickedSignIn() {
        // On tap SignInTextView, forward to SignIn screen
        callGoToStartActivity(SignInFragment::class.java.simpleName, false)
    }

    /**
     * Checks every field in turn instead of stopping at the first failure, so all errors show
     * together; isValid collects the outcome.
     */
    private fun clickedSignUp() {
        // On tap SignUpBtn, check form validation
        LogHelper.debug(TAG, "clickedSignUp")

        var isValid = true

        // Each when takes the first rule that fails and sets that message; the else branch sets
        // null, which clears an error left from an earlier attempt. For example, a non-empty name
        // shorter than username_min gets username_is_too_short.
        etUserName.error = when {
            EditTextHelper.isTextEmpty(etUserName, "etUserName") -> {
                isValid = false
                getString(R.string.required)
            }
            etUserName.length() < resources.getInteger(R.integer.username_min) -> {
                // check username length
                isValid = false
                getString(R.string.username_is_too_short)
            }
            else -> {
                null
            }
        }

        etEmail.error = when {
            EditTextHelper.isTextEmpty(etEmail, "etEmail") -> {
                isValid = false
                getString(R.string.required)
            }
            // The email is trimmed before the format check; the !! assumes the field's text is
            // non-null.
            !AppHelper.isValidEmail(etEmail.text!!.trim().toString()) -> {
                isValid = false
                getString(R.string.invalid_format)
            }
            else -> {
                null
            }
        }

        etPaswrd.error = when {
            EditTextHelper.isTextEmpty(etPaswrd, "etPaswrd") -> {
                isValid = false
                getString(R.string.required)
            }
            // The length check uses the raw length, spaces included, while isValidPaswrd sees the
            // trimmed text; both failures give the same password_invalid message.
            etPaswrd.length() < resources.getInteger(R.integer.pass_min) -> {
                // check pass length
                isValid = false
                getString(R.string.password_invalid)
            }
            !AppHelper.isValidPaswrd(etPaswrd.text.trim().toString()) -> {
                isValid = false
                getString(R.string.password_invalid)
            }
            else -> {
                null
            }
        }

        // An unchecked terms box shows a message view instead of a field error, and it also blocks
        // submission.
        if (!cbTermsAndConditions.isChecked) {
            showErrorMessageView(getString(R.string.please_agree_with_terms_and_conditions), false)
            isValid = false
        }

        if (isValid) {
            // Nothing happens unless the form is valid and isInternetConnected(true) returns true.
            if (isInternetConnected(true)) {
                // disable views before fetching the FCM token

                enableDisableViews(false, EnableDisableType.LOADING_DIALOG, null, null, null, null)

                LogHelper.debug(TAG, "fetchFcmToken")
                // The result comes back as "FETCH_FCM_TOKEN" in onFirebaseSuccess or
                // onFirebaseFailure.
                FirebaseHelper.fetchFcmToken(this)
            }
        }
    }

    /**
     * Routes dialog events: POSITIVE goes to onDialogPositiveEvent, the picker's camera and
     * gallery choices start activities, DELETE_PHOTO is ignored, and any other type goes to the
     * base class.
     */
    override fun onDialogEventListener(dialogEventType: DialogEventType, requestCode: Int, model: Any?) {
        when (dialogEventType) {
            DialogEventType.POSITIVE -> {
                /**
                 * This callback will be executed for positive button of all alert dialogs and all list dialogs.
                 *
                 * requestCode: helpful to identify dialog.
                 * model: can be null or any model helpful for example: selected item, etc...
                 */

                onDialogPositiveEvent(requestCode, model)
            }
            DialogEventType.DELETE_PHOTO -> {
                // nothing to do here
            }
            // If no camera app resolves the intent, or the temp file can't be created, the tap
            // silently does nothing.
            DialogEventType.TAKE_PHOTO -> {
                /**
                 * This callback will be executed for takeFromCamera on image picker dialog.
                 */

                val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // Ensure that there's a camera activity to handle the intent
                if (takePictureIntent.resolveActivity(packageManager) != null) {
                    // Create the File where the photo should go
                    imageProcessingModel.photoFile = MediaHelper.getImageTempFile(this)
                    // Continue only if the File was successfully created
                    if (imageProcessingModel.photoFile != null) {
                        // FileProvider needs an authority string; here it is the package name plus
                        // ".provider", and it has to match a provider the app declares.
                        val fileProvider = applicationContext.packageName + ".provider"
                        val imageUri = FileProvider.getUriForFile(this, fileProvider, imageProcessingModel.photoFile!!)
                        // The camera writes straight into photoFile, so the 1008 result needs no
                        // data intent and reads the file from imageProcessingModel.
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                        // grant read access to the file uri
                        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        // 1008 is matched in onActivityResult, which sends the captured file to
                        // cropping.
                        startActivityForResult(takePictureIntent, 1008)
                    }
                }
            }
            // Starts the gallery picker; 1009 is matched in onActivityResult, which reads the
            // chosen image's content URI.
            DialogEventType.CHOOSE_PHOTO -> {
                /**
                 * This callback will be executed for takeFromGallery on image picker dialog.
                 */

                startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1009)
            }
            else -> {
                super.onDialogEventListener(dialogEventType, requestCode, model)
            }
        }
    }

    /**
     * Handles positive buttons of the permission dialogs built in onPermissionDenied and
     * onPermissionDeniedWithNeverAskAgain; other request codes go to the base class.
     */
    override fun onDialogPositiveEvent(requestCode: Int, data: Any?) {
        LogHelper.debug(TAG, "onDialogPositiveEvent: requestCode- $requestCode")
        when (requestCode) {
            DialogConst.REQUEST_CODE.PERMISSION_DENIED -> {
                // data holds the permission request code that onPermissionDenied passed as the
                // dialog model; for 103 the camera and gallery request is retried, and the cast
                // throws if data is not an Int.
                if (data as Int == 103) {
                    PermissionManager.checkAndRequestCameraAndGalleryImagePermissions(this, this)
                }
            }
            DialogConst.REQUEST_CODE.PERMISSION_DENIED_WITH_NEVER_ASK_AGAIN -> {
                // With "never ask again" set, a request would not show a system prompt, so the
                // user is sent to the app settings instead.
                PermissionManager.goToAppSettings(this)
            }
            else -> {
                super.onDialogPositiveEvent(requestCode, data)
            }
        }
    }

    override fun onNotificationDialogPositiveEvent(notificationModel: NotificationModel?) {
        if (notificationModel != null) {
            LogHelper.debug(TAG, "onNotificationDialogPositiveEvent: id- ${notificationModel.id}, type- ${notificationModel.notificationType}, moduleId- ${notificationModel.moduleId}")
        }
    }

    /**
     * Calls super first, then also navigates to the start activity on the sign-in fragment.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        // forward to SignIn screen
        callGoToStartActivity(SignInFragment::class.java.simpleName, false)
    }

    /**
     * The toolbar home button goes back to sign-in; the method returns true even when
     * shouldProceedClick suppresses the click, so the event counts as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (AppHelper.shouldProceedClick()) {
            when (item.itemId) {
                android.R.id.home -> {

                    // forward to SignIn screen
                    callGoToStartActivity(SignInFragment::class.java.simpleName, false)

                }
                else -> return super.onOptionsItemSelected(item)
            }
        }

        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Results go straight to PermissionManager, which reports back through onPermissionGranted,
        // onPermissionDenied or onPermissionDeniedWithNeverAskAgain.
        PermissionManager.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    /**
     * Only code 103, the camera and gallery request, is acted on; other codes are ignored.
     */
    override fun onPermissionGranted(requestCode: Int) {
        when (requestCode) {
            103 -> {
                showImagePickerDialog()
            }
        }
    }

    override fun onPermissionDenied(requestCode: Int) {
        val message: String = getString(R.string.dialog_body_permission_denied)
        val positiveBtn: String = getString(R.string.grant)
        val negativeBtn: String = getString(R.string.cancel)
        // The original permission requestCode is passed as the dialog model so
        // onDialogPositiveEvent can tell which request to retry.
        DialogHelper.showPositiveNegativeAlertDialog(this, DialogConst.REQUEST_CODE.PERMISSION_DENIED, null, message, positiveBtn, negativeBtn, requestCode, this)
    }

    override fun onPermissionDeniedWithNeverAskAgain(requestCode: Int) {
        val message: String = getString(R.string.dialog_body_permission_with_never_ask_again_denied)
        val positiveBtn: String = getString(R.string.settings)
        val negativeBtn: String = getString(R.string.cancel)
        DialogHelper.showPositiveNegativeAlertDialog(this, DialogConst.REQUEST_CODE.PERMISSION_DENIED_WITH_NEVER_ASK_AGAIN, null, message, positiveBtn, negativeBtn, requestCode, this)
    }


    /**
     * Callback method for FCM token.
     */


    override fun onFirebaseSuccess(requestCode: String, data: Any?) {
        // Only "FETCH_FCM_TOKEN" is handled; the token is cast to String and stored before
        // onRegister reads it.
        when (requestCode) {

            "FETCH_FCM_TOKEN" -> {
                fcmToken = data as String
                onRegister()
            }
        }
    }

    override fun onFirebaseFailure(requestCode: String, message: String?) {
        when (requestCode) {
            "FETCH_FCM_TOKEN" -> {
                // A token failure reuses the registration failure path with null errors, so the
                // message view is shown and the views are unlocked; a null message falls back to
                // error_occurred.
                handleRegisterFailure(null, message ?: getString(R.string.error_occurred))
            }
        }
    }


    /**
     * End Callback method for FCM token.
     */


    /**
     * Register user.
     */


    private fun onRegister() {

        rememberMeModel = RememberMeModel(false, null, null)

        val name = EditTextHelper.getText(etUserName, "etUserName")
        val email = EditTextHelper.getText(etEmail, "etEmail")
        val password = EditTextHelper.getText(etPaswrd, "etPaswrd")
        val devicePlatform = "android"
        // The !! relies on onFirebaseSuccess having set fcmToken just before calling onRegister.
        val deviceToken = fcmToken!!

        val model = RegisterModel(name, email, password, devicePlatform, deviceToken)

        // The image key is only set once an upload has succeeded; if an upload is still running or
        // failed, registration goes ahead without an image.
        if (imageProcessingModel.uploadedProfileImageUrl != null) {
            val finalImage = imageProcessingModel.uploadedProfileImageUrl!!
            model.image = finalImage
        }

        // The code is recorded through addToApiRequestCodesList before the call, and the response
        // comes back under "REGISTER" in onApiSuccess or onApiFailure.
        addToApiRequestCodesList("REGISTER")
        ApiHelper.hitApiToRegisterUser(this, "REGISTER", model, this)
    }


    /**
     * Calls super first, then parses the raw data with Gson; UI work is posted with runOnUiThread,
     * and isActive() is checked again before each step because the activity may have finished in
     * between.
     */
    override fun onApiSuccess(requestCode: String, data: Any, message: String?) {
        super.onApiSuccess(requestCode, data, message)
        when (requestCode) {

            "REGISTER" -> {
                if (isActive()) {
                    val userAuthModel = GsonHelper.convertJsonStringToJavaObject(data, UserAuthModel::class.java) as UserAuthModel?
                    if (userAuthModel != null) {
                        if (isActive()) {
                            runOnUiThread(RegisterSuccessRunnable(this, userAuthModel, message))
                        }
                    } else {
                        handleRegisterFailure(null, getString(R.string.error_occurred))
                    }
                }
            }

            "UPLOAD_IMAGE" -> {
                LogHelper.debug(TAG, "onUploadImageSuccess")

                if (isActive()) {
                    val uploadImageModel = GsonHelper.convertJsonStringToJavaObject(data, UploadImageModel::class.java) as UploadImageModel?
                    if (uploadImageModel?.key != null) {
                        imageProcessingModel.imageStatusType = ImageStatusType.UPLOADED
                        // The key stored here is what onRegister later sends as model.image.
                        imageProcessingModel.uploadedProfileImageUrl = uploadImageModel.key
                        if (isActive()) {
                            runOnUiThread(UploadImageSuccessRunnable(this, message))
                        }
                    } else {
                        handleUploadImageFailure(null, getString(R.string.unable_to_upload_image))
                    }
                }
            }

        }
    }

    /**
     * Calls super first, then routes by request code to the matching failure handler along with
     * the raw errors and message.
     */
    override fun onApiFailure(requestCode: String, errors: Any?, message: String?) {
        super.onApiFailure(requestCode, errors, message)
        when (requestCode) {

            "REGISTER" -> {
                handleRegisterFailure(errors, message)
            }

            "UPLOAD_IMAGE" -> {
                handleUploadImageFailure(errors, message)
            }

        }
    }


    /**
     * End register user.
     */


    fun handleRegisterFailure(errors: Any?, message: String?) {
        // Parses errors into RegisterErrorModel when present, then on the UI thread re-enables
        // every view and shows either per-field errors or, when none were parsed, the message.
        if (isActive()) {
            val registerErrorModel = if (errors != null) {
                GsonHelper.convertJsonStringToJavaObject(errors, RegisterErrorModel::class.java) as RegisterErrorModel?
            } else {
                null
            }
            if (isActive()) {
                runOnUiThread {
                    if (isActive()) {
                        enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
                        if (registerErrorModel != null) {
                            updateErrorsOnEditTexts(registerErrorModel)
                        } else {
                            showErrorMessageView(message, true)
                        }
                    }
                }
            }
        }
    }


    /**
     * Each field gets its server message; a null entry clears that field's error.
     */
    private fun updateErrorsOnEditTexts(registerErrorModel: RegisterErrorModel) {
        etUserName.error = registerErrorModel.name?.message
        etEmail.error = registerErrorModel.email?.message
        etPaswrd.error = registerErrorModel.paswrd?.message
    }


    /**
     * Handles a failed profile image upload.
     */
    fun handleUploadImageFailure(errors: Any?, message: String?) {
        LogHelper.debug(TAG, "onUploadImageFailure: errors- $errors")
        if (isActive()) {
            // When errors is null or cannot be parsed, the generic unable_to_upload_image text is
            // shown; otherwise the server message is shown.
            val uploadImageErrorModel = if (errors != null) {
                GsonHelper.convertJsonStringToJavaObject(errors, UploadImageErrorModel::class.java) as UploadImageErrorModel?
            } else {
                null
            }
            if (isActive()) {
                runOnUiThread {
                    if (isActive()) {
                        if (uploadImageErrorModel == null) {
                            onProfileUploadImageFailure(getString(R.string.unable_to_upload_image))
                        } else {
                            onProfileUploadImageFailure(message)
                        }
                    }
                }
            }
        }
    }


    /**
     * Restores the previous profile image state and shows the error after a short delay.
     */
    private fun onProfileUploadImageFailure(message: String?) {
        // Rolls back the failed attempt: the status returns to UPLOADED if an earlier upload left
        // a key, otherwise FAILED. For example, a second image failing after a first succeeded
        // keeps UPLOADED, and onRegister still sends the first key.
        imageProcessingModel.imageStatusType = if (imageProcessingModel.uploadedProfileImageUrl != null) ImageStatusType.UPLOADED else ImageStatusType.FAILED
        imageProcessingModel.photoFile = null
        imageProcessingModel.newImageUrl = null
        // The picked file and preview are cleared and imageProcessingModel.imageUrl is reloaded,
        // dropping the failed local preview.
        loadProfileImage(null, imageProcessingModel.imageUrl)
        setProfileImageEnabled(true)
        // The error is posted on clRoot after 1500 ms rather than shown at once.
        clRoot.postDelayed(ProfileImageFailureRunnable(this, message), 1500L)
    }


    override fun enableDisableViews(status: Boolean, enableDisableType: EnableDisableType?, message: String?, swipeRefresh: SwipeRefreshLayout?, layoutLoadMore: View?, progressView: View?) {

        // Adds no behavior; the call is passed straight to BaseActivity.
        super.enableDisableViews(status, enableDisableType, message, swipeRefresh, layoutLoadMore, progressView)

    }


    /**
     * Shows the dialog to pick the profile image from camera or gallery.
     */
    fun showImagePickerDialog() {
        // The camera or gallery choice comes back as TAKE_PHOTO or CHOOSE_PHOTO in
        // onDialogEventListener.
        DialogHelper.showImagePickerDialog(this, DialogConst.REQUEST_CODE.IMAGE_PICKER, false, this)
    }

    /**
     * @param sourceUri is the uri of the image to crop.
     * @param destinationUri is the uri where the cropped image is written.
     */
    fun openImageCrop(sourceUri: Uri, destinationUri: Uri) {
        // Opens the crop screen with a 1:1 aspect ratio and AppHelper.maxImageSizeOriginal; its
        // result arrives as UCrop.REQUEST_CROP.
        MediaHelper.openImageCropActivity(this, sourceUri, destinationUri, 1f, 1f, AppHelper.maxImageSizeOriginal)
    }

    /**
     * Loads the image on the profile imageView.
     */
    fun loadProfileImage(imageThumbUrl: String?, imageUrl: String?) {
        // Only imageUrl is passed to MediaHelper.loadImage with ImageType.USER; a null URL loads
        // with no image source.
        val ivProfileImage = findViewById<ShapeableImageView>(R.id.ivProfileImage)
        MediaHelper.loadImage(this, ivProfileImage, null, imageUrl, ImageType.USER)
    }

    /**
     * Set enabled/disabled of imageView with progressBar.
     */
    fun setProfileImageEnabled(status: Boolean) {
        // While an upload runs the profile area is disabled and its progress bar shown; passing
        // true reverses both.
        val clProfileImage: ConstraintLayout = findViewById(R.id.clProfileImage)
        clProfileImage.isEnabled = status
        val pbProfileImage: ProgressBar = findViewById(R.id.pbProfileImage)
        pbProfileImage.visibility = if (status) View.GONE else View.VISIBLE
    }

    /**
     * Pipeline: 1008 (camera) or 1009 (gallery) opens the crop screen, and REQUEST_CROP resizes,
     * previews and uploads the result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {

            UCrop.REQUEST_CROP -> {
                // handle crop image result

                if (resultCode == Activity.RESULT_OK) {

                    // data!! assumes UCrop always returns an intent with RESULT_OK.
                    val resultUri = UCrop.getOutput(data!!)
                    // The cropped output is resized with the original size limit and compression
                    // quality; the preview shows the resized file's URI, while the upload sends
                    // imageProcessingModel.photoFile.
                    val outputImageFile = MediaHelper.resizeImage(this, resultUri, AppHelper.maxImageSizeOriginal, AppHelper.imageCompressionQualityOriginal)
                    val imageUri = Uri.fromFile(outputImageFile)

                    if (imageUri != null) {

                        val imageUrl = imageUri.toString()

                        LogHelper.debug(TAG, "callUpdateImage")

                        // photoFile is set by the camera or gallery step; without it there is
                        // nothing to upload, so the process error is shown.
                        if (imageProcessingModel.photoFile != null) {
                            // call API to update image only if photoFile is not null

                            if (isInternetConnected(true)) {

                                imageProcessingModel.newImageUrl = imageUrl

                                loadProfileImage(null, imageUrl)

                                val photoFile = imageProcessingModel.photoFile!!
                                imageProcessingModel.imageStatusType = ImageStatusType.UPLOADING
                                addToApiRequestCodesList("UPLOAD_IMAGE")
                                // Status turns UPLOADING, the code is recorded, and the picker is
                                // locked until onApiSuccess or the failure path unlocks it.
                                ApiHelper.hitApiToUploadImage(this, "UPLOAD_IMAGE", ImageType.USER, photoFile, this)

                                setProfileImageEnabled(false)
                            } else {
                                // When offline the temp file is dropped, so a later crop result
                                // with no new pick shows the process error.
                                imageProcessingModel.photoFile = null
                            }
                        } else {
                            showErrorMessageView(getString(R.string.unable_to_process_image), false)
                        }
                    } else {
                        showErrorMessageView(getString(R.string.unable_to_process_image), false)
                    }
                } else if (resultCode == UCrop.RESULT_ERROR) {
                    // On RESULT_ERROR the crop error's message is shown if UCrop returns one; a
                    // cancelled crop shows nothing.
                    val cropError = UCrop.getError(data!!)
                    if (cropError != null) {
                        showErrorMessageView(cropError.message, false)
                    }
                }
            }

            // Gallery result: queries only the DATA column to check that a file path exists; the
            // crop itself reads from the content URI and writes into a fresh temp file.
            1009 -> {
                // image selected from the gallery successfully
                if (resultCode == Activity.RESULT_OK) {

                    var picturePath: String? = null
                    val selectedImage = data!!.data

                    val filePath = arrayOf(MediaStore.Images.Media.DATA)

                    val cursor = contentResolver.query(selectedImage!!, filePath, null, null, null)
                    if (cursor != null) {
                        val columnIndex = cursor.getColumnIndex(filePath[0])
                        // columnIndex is -1 when the provider lacks the column, and moveToFirst
                        // fails on an empty cursor; in either case picturePath stays null and the
                        // error is shown.
                        if (cursor.moveToFirst() && columnIndex >= 0) {
                            picturePath = cursor.getString(columnIndex)
                        }
                        cursor.close()
                    }

                    if (picturePath != null) {
                        // image picked from gallery
                        imageProcessingModel.photoFile = MediaHelper.getImageTempFile(this)
                        if (imageProcessingModel.photoFile != null) {

                            LogHelper.debug(TAG, "onActivityResult: photoFile- ${imageProcessingModel.photoFile}")

                            openImageCrop(selectedImage, Uri.fromFile(imageProcessingModel.photoFile))
                        }
                    } else {
                        showErrorMessageView(getString(R.string.unable_to_process_image), false)
                    }
                }
            }

            1008 -> {
                // image taken from the camera successfully
                if (resultCode == Activity.RESULT_OK) {
                    // The camera wrote into photoFile through EXTRA_OUTPUT, so the crop uses that
                    // file as both source and destination and overwrites it.
                    if (imageProcessingModel.photoFile != null) {
                        // image photoFile exists
                        val imageUri = Uri.fromFile(imageProcessingModel.photoFile)
                        openImageCrop(imageUri, imageUri)
                    } else {
                        showErrorMessageView(getString(R.string.unable_to_process_image), false)
                    }
                }
            }

        }
    }


}
