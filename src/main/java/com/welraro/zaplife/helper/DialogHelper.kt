/*
 * Keeps one stored instance of each app dialog, popup and system picker for the whole process, and
 * opens or closes them on behalf of a BaseActivity. Each show method ignores a null activity,
 * dismisses and drops any earlier instance of the same kind, builds a fresh one and shows it only
 * when the activity reports isActive(); the date and time pickers are the exception and show with
 * no such check. Results go back to callers through a DialogListener along with the caller's
 * request code. The picker callbacks turn the framework's date and time into DateSelectedModel and
 * TimeSelectedModel, then clear their stored picker. Because the references sit in a singleton,
 * they outlive the activity that opened them until a later show or hide replaces them.
 */
package com.welraro.zaplife.helper

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.view.View
import android.widget.DatePicker
import android.widget.TimePicker

import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.dialog.CreateVipQuestionDialog
import com.welraro.zaplife.dialog.EditDeleteOptionsPopup
import com.welraro.zaplife.dialog.EventStageParticipantDialog
import com.welraro.zaplife.dialog.EventSwitchHostDialog
import com.welraro.zaplife.dialog.GiftDialog
import com.welraro.zaplife.dialog.ImageAnimationDialog
import com.welraro.zaplife.dialog.ImageDialog
import com.welraro.zaplife.dialog.ImagePickerDialog
import com.welraro.zaplife.dialog.LoadingDialog
import com.welraro.zaplife.dialog.OtherProfileOptionsDialog
import com.welraro.zaplife.dialog.PositiveAlertDialog
import com.welraro.zaplife.dialog.PositiveNegativeAlertDialog
import com.welraro.zaplife.dialog.ShootYourShotRequestReceivedDialog
import com.welraro.zaplife.dialog.ShootYourShotResponseMissedDialog
import com.welraro.zaplife.dialog.ShootYourShotResponseScoredDialog
import com.welraro.zaplife.dialog.StaySignInDialog
import com.welraro.zaplife.dialog.StripeOrPaypalConnectDialog
import com.welraro.zaplife.enums.DialogEventType
import com.welraro.zaplife.enums.ImageType
import com.welraro.zaplife.listener.DialogListener
import com.welraro.zaplife.model.DateSelectedModel
import com.welraro.zaplife.model.TimeSelectedModel
import com.welraro.zaplife.model.api.response.EventModel
import com.welraro.zaplife.model.api.response.ShootYourShotModel
import com.welraro.zaplife.model.api.response.UpdatedTokensWithDataModel
import com.welraro.zaplife.model.api.response.UserInfoModel

object DialogHelper {
    /**
     * One nullable slot per dialog kind. A non-null value is the instance most recently created by
     * its show method, and it is kept even when the activity was inactive and nothing was shown.
     * It is replaced by the next show of the same kind, or set back to null by the matching hide
     * method where one exists.
     */
    private var loadingDialog: LoadingDialog? = null
    private var imageDialog: ImageDialog? = null
    private var imageAnimationDialog: ImageAnimationDialog? = null
    private var positiveAlertDialog: PositiveAlertDialog? = null
    private var positiveNegativeAlertDialog: PositiveNegativeAlertDialog? = null
    private var staySignInDialog: StaySignInDialog? = null
    private var datePickerDialog: DatePickerDialog? = null
    private var timePickerDialog: TimePickerDialog? = null
    private var imagePickerDialog: ImagePickerDialog? = null
    private var otherProfileOptionsDialog: OtherProfileOptionsDialog? = null
    private var giftDialog: GiftDialog? = null
    private var stripeOrPaypalConnectDialog: StripeOrPaypalConnectDialog? = null
    private var createVipQuestionDialog: CreateVipQuestionDialog? = null
    private var eventSwitchHostDialog: EventSwitchHostDialog? = null
    private var shootYourShotRequestReceivedDialog: ShootYourShotRequestReceivedDialog? = null
    private var shootYourShotResponseScoredDialog: ShootYourShotResponseScoredDialog? = null
    private var shootYourShotResponseMissedDialog: ShootYourShotResponseMissedDialog? = null
    private var editDeleteOptionsPopup: EditDeleteOptionsPopup? = null
    private var eventStageParticipantDialog: EventStageParticipantDialog? = null

    /**
     * Bridges the framework date picker to DialogListener and carries the request code, so one
     * listener can tell several pickers apart. It reports DATE_SELECTED with a DateSelectedModel
     * built in day, month, year order. Month is the DatePicker's zero-based value, so the fifth
     * day of the third month arrives as dayOfMonth 5, month 2.
     */
    private class DateSetCallback(val listener: DialogListener, val requestCode: Int): DatePickerDialog.OnDateSetListener{
        override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
            listener.onDialogEventListener(
                DialogEventType.DATE_SELECTED,
                requestCode,
                DateSelectedModel(dayOfMonth, month, year)
            )
            // Runs after the listener has the result, so the stored picker reference is released
            // once a date is chosen; dismiss is skipped if the framework has already closed the
            // picker.
            hideDatePickerDialog()
        }
    }

    /**
     * Shared by showDatePickerDialog and DateSetCallback. It dismisses the picker only while it is
     * on screen but clears the reference either way, so a picker the user or the framework already
     * closed is not kept. A null slot makes this a no-op.
     */
    private fun hideDatePickerDialog() {
        datePickerDialog?.let {
            if (it.isShowing)
                it.dismiss()
            datePickerDialog = null
        }
    }

    /**
     * Uses the same dismiss-then-forget pattern and is called before a new image dialog is built
     * and by hideAllDialogs.
     */
    private fun hideImageDialog() {
        imageDialog?.let {
            if (it.isShowing)
                it.dismiss()
            imageDialog = null
        }
    }

    /**
     * Called on every showHideLoadingDialog call, so a new loading dialog never stacks on top of
     * an old one.
     */
    private fun hideLoadingDialog() {
        loadingDialog?.let {
            if (it.isShowing)
                it.dismiss()
            loadingDialog = null
        }
    }

    /**
     * Mirrors hideDatePickerDialog for the time picker; it runs before a new picker opens and
     * after TimeSetCallback reports a time.
     */
    private fun hideTimePickerDialog() {
        timePickerDialog?.let {
            if (it.isShowing)
                it.dismiss()
            timePickerDialog = null
        }
    }

    /**
     * Returns the stored gift dialog, whether it was created by showGiftDialog or registered
     * through setGiftDialog; returns null when none is held.
     */
    internal fun getGiftDialog(): GiftDialog? {
        return giftDialog
    }

    /**
     * Only the loading and image dialogs are closed here; every other stored dialog is left as it
     * is.
     */
    internal fun hideAllDialogs() {
        hideLoadingDialog()
        hideImageDialog()
    }

    /**
     * The gift dialog is shown through a fragment manager, so it is checked with isVisible rather
     * than isShowing. The reference is cleared even when the dialog is not visible.
     */
    internal fun hideGiftDialog() {
        giftDialog?.let {
            if (it.isVisible)
                it.dismiss()
            giftDialog = null
        }
    }

    /**
     * Replaces the stored reference without dismissing whatever was held before. Outside code can
     * use it to hand in, or clear with null, the instance that hideGiftDialog will later close.
     */
    internal fun setGiftDialog(giftDialog: GiftDialog?) {
        DialogHelper.giftDialog = giftDialog
    }

    /**
     * Typical show flow: a null activity does nothing. Otherwise any earlier instance is dismissed
     * and dropped, a new one is created, and it is shown only if the activity is active. The new
     * instance stays stored even when it is not shown.
     */
    internal fun showCreateVipQuestionDialog(baseActivity: BaseActivity?, requestCode: Int, listener: DialogListener) {
        baseActivity?.let {
            createVipQuestionDialog?.let { dialogCreateVipQuestion ->
                if (dialogCreateVipQuestion.isShowing)
                    dialogCreateVipQuestion.dismiss()
                createVipQuestionDialog = null
            }
            createVipQuestionDialog = CreateVipQuestionDialog(baseActivity, requestCode, listener)
            if (it.isActive())
                createVipQuestionDialog?.show()
        }
    }

    /**
     * Unlike the app dialogs, the picker is shown with no isActive check. It opens on the current
     * year, month and day from DateTimeHelper, after any previous picker has been closed.
     */
    internal fun showDatePickerDialog(context: BaseActivity?, requestCode: Int, listener: DialogListener) {
        context?.let {
            hideDatePickerDialog()
            val dialog = DatePickerDialog(context,
                DateSetCallback(listener, requestCode),
                DateTimeHelper.getCurrentYear(), DateTimeHelper.getCurrentMonth(),
                DateTimeHelper.getCurrentDay())
            // Sets the picker's lower bound to the timestamp DateTimeHelper returns, so days
            // before it cannot be selected.
            dialog.datePicker.minDate = DateTimeHelper.getCurrentTimestampInMilliseconds()
            datePickerDialog = dialog
            datePickerDialog?.show()
        }
    }

    /**
     * The anchor view is passed to EditDeleteOptionsPopup together with the request code; any
     * previous popup is dismissed first.
     */
    internal fun showEditDeleteDialog(baseActivity: BaseActivity?, requestCode: Int, view: View, listener: DialogListener) {
        baseActivity?.let {
            editDeleteOptionsPopup?.let { dialog ->
                if (dialog.isShowing)
                    dialog.dismiss()
                editDeleteOptionsPopup = null
            }
            editDeleteOptionsPopup = EditDeleteOptionsPopup(baseActivity, view, requestCode, listener)
            if (it.isActive())
                editDeleteOptionsPopup?.show()
        }
    }

    /**
     * Same replace-then-show flow; eventId is handed to the dialog unchanged.
     */
    internal fun showEventStageParticipantDialog(baseActivity: BaseActivity?, requestCode: Int, eventId: String, listener: DialogListener) {
        baseActivity?.let {
            eventStageParticipantDialog?.let { dialog ->
                if (dialog.isShowing)
                    dialog.dismiss()
                eventStageParticipantDialog = null
            }
            eventStageParticipantDialog = EventStageParticipantDialog(baseActivity, requestCode, eventId, listener)
            if (it.isActive())
                eventStageParticipantDialog?.show()
        }
    }

    /**
     * The EventModel is passed straight to EventSwitchHostDialog; only one switch-host dialog is
     * held at a time.
     */
    internal fun showEventSwitchHostDialog(baseActivity: BaseActivity?, requestCode: Int, eventModel: EventModel, listener: DialogListener) {
        baseActivity?.let {
            eventSwitchHostDialog?.let { dialog ->
                if (dialog.isShowing)
                    dialog.dismiss()
                eventSwitchHostDialog = null
            }
            eventSwitchHostDialog = EventSwitchHostDialog(baseActivity, requestCode, eventModel, listener)
            if (it.isActive())
                eventSwitchHostDialog?.show()
        }
    }

    /**
     * A fragment-based dialog: hideGiftDialog closes the previous one, and the new one is added
     * through the activity's supportFragmentManager under the activity's TAG. userInfo, sysStatus,
     * stageStatus and eventId pass through unchanged.
     */
    internal fun showGiftDialog(baseActivity: BaseActivity?, requestCode: Int, userInfo: UserInfoModel?, sysStatus: Boolean, stageStatus: Boolean,
                       eventId: String?, listener: DialogListener) {
        baseActivity?.let {
            hideGiftDialog()
            giftDialog = GiftDialog(baseActivity, requestCode, userInfo, sysStatus, stageStatus, eventId, listener)
            if (it.isActive())
                giftDialog?.show(baseActivity.supportFragmentManager, baseActivity.TAG)
        }
    }

    /**
     * The old loading dialog is always closed first. With status true a new one showing message
     * replaces it; with status false the call only hides, so showHideLoadingDialog(activity,
     * false, null) just closes the current one.
     */
    internal fun showHideLoadingDialog(baseActivity: BaseActivity?, status: Boolean, message: String?) {
        baseActivity?.let {
            hideLoadingDialog()
            if (status) {
                loadingDialog = LoadingDialog(baseActivity, message)
                if (baseActivity.isActive())
                    loadingDialog?.show()
            }
        }
    }

    /**
     * This kind has no hide helper, so showing another animation dialog is the only path here that
     * closes an open one.
     */
    internal fun showImageAnimationDialog(baseActivity: BaseActivity?, gifUrl: String?, imageUrl: String?, imageType: ImageType) {
        baseActivity?.let {
            imageAnimationDialog?.let { dialog ->
                if (dialog.isShowing)
                    dialog.dismiss()
                imageAnimationDialog = null
            }
            imageAnimationDialog = ImageAnimationDialog(baseActivity, gifUrl, imageUrl, imageType)
            if (it.isActive())
                imageAnimationDialog?.show()
        }
    }

    /**
     * Unlike most show methods, this uses hideImageDialog to close the previous instance, which is
     * also the dialog hideAllDialogs reaches.
     */
    internal fun showImageDialog(baseActivity: BaseActivity?, imageUrl: String?, imageThumbUrl: String?, imageType: ImageType) {
        baseActivity?.let {
            hideImageDialog()
            imageDialog = ImageDialog(baseActivity, imageUrl, imageThumbUrl, imageType)
            if (it.isActive())
                imageDialog?.show()
        }
    }

    /**
     * shouldShowDelete is forwarded to ImagePickerDialog with the request code and listener.
     */
    internal fun showImagePickerDialog(baseActivity: BaseActivity?, requestCode: Int, shouldShowDelete: Boolean, listener: DialogListener) {
        baseActivity?.let {
            imagePickerDialog?.let { dialog ->
                if (dialog.isShowing)
                    dialog.dismiss()
                imagePickerDialog = null
            }
            imagePickerDialog = ImagePickerDialog(baseActivity, requestCode, shouldShowDelete, listener)
            if (it.isActive())
                imagePickerDialog?.show()
        }
    }

    internal fun showOtherProfileOptionsDialog(baseActivity: BaseActivity?, requestCode: Int, listener: DialogListener) {
        baseActivity?.let {
            otherProfileOptionsDialog?.let { dialog ->
                if (dialog.isShowing)
                    dialog.dismiss()
                otherProfileOptionsDialog = null
            }
            otherProfileOptionsDialog = OtherProfileOptionsDialog(baseActivity, requestCode, listener)
            if (it.isActive())
                otherProfileOptionsDialog?.show()
        }
    }

    /**
     * The listener may be null, as in showUpdatedTokensDialog; forceLogout and the texts are
     * forwarded to the dialog unchanged.
     */
    internal fun showPositiveAlertDialog(baseActivity: BaseActivity?, requestCode: Int, forceLogout: Boolean, title: String?, message: String?,
                                positiveButtonText: String, listener: DialogListener?) {
        baseActivity?.let {
            positiveAlertDialog?.let { dialog ->
                if (dialog.isShowing)
                    dialog.dismiss()
                positiveAlertDialog = null
            }
            positiveAlertDialog = PositiveAlertDialog(baseActivity, requestCode, forceLogout, title, message, positiveButtonText, listener)
            if (it.isActive())
                positiveAlertDialog?.show()
        }
    }

    /**
     * The data value is forwarded to PositiveNegativeAlertDialog unchanged together with both
     * button texts.
     */
    internal fun showPositiveNegativeAlertDialog(baseActivity: BaseActivity?, requestCode: Int, title: String?, message: String?,
                                positiveButtonText: String, negativeButtonText: String,
                                        data: Any?, listener: DialogListener) {
        baseActivity?.let {
            positiveNegativeAlertDialog?.let { dialog ->
                if (dialog.isShowing)
                    dialog.dismiss()
                positiveNegativeAlertDialog = null
            }
            positiveNegativeAlertDialog = PositiveNegativeAlertDialog(baseActivity, requestCode, title, message, positiveButtonText, negativeButtonText, data, listener)
            if (it.isActive())
                positiveNegativeAlertDialog?.show()
        }
    }

    /**
     * Stores the fetched balance, refreshes the screen's token views and shows the server message.
     */
    internal fun showUpdatedTokensDialog(baseActivity: BaseActivity?, message: String?, updatedTokensWithDataModel: UpdatedTokensWithDataModel) {
        baseActivity?.let {
            // Tokens are pushed to the activity before the alert opens, so its token views already
            // show the new balance behind the message.
            it.onUserTokensUpdated(updatedTokensWithDataModel.tokens)
            // Reuses the positive-alert slot, so any alert already open is replaced. It has no
            // title and no listener, and its button uses the R.string.ok text, so closing it
            // reports nothing back.
            showPositiveAlertDialog(it, 1039, false, null, message, it.getString(R.string.ok), null)
        }
    }

    /**
     * Each of the three shoot-your-shot dialogs has its own slot, so a request dialog and a
     * response dialog can be held at the same time.
     */
    internal fun showShootYourShotRequestReceivedDialog(baseActivity: BaseActivity?, requestCode: Int, shootYourShotModel: ShootYourShotModel, listener: DialogListener) {
        baseActivity?.let {
            shootYourShotRequestReceivedDialog?.let { dialog ->
                if (dialog.isShowing)
                    dialog.dismiss()
                shootYourShotRequestReceivedDialog = null
            }
            shootYourShotRequestReceivedDialog = ShootYourShotRequestReceivedDialog(baseActivity, requestCode, shootYourShotModel, listener)
            if (it.isActive())
                shootYourShotRequestReceivedDialog?.show()
        }
    }

    internal fun showShootYourShotResponseMissedDialog(baseActivity: BaseActivity?, requestCode: Int, shootYourShotModel: ShootYourShotModel, listener: DialogListener) {
        baseActivity?.let {
            shootYourShotResponseMissedDialog?.let { dialog ->
                if (dialog.isShowing)
                    dialog.dismiss()
                shootYourShotResponseMissedDialog = null
            }
            shootYourShotResponseMissedDialog = ShootYourShotResponseMissedDialog(baseActivity, requestCode, shootYourShotModel, listener)
            if (it.isActive())
                shootYourShotResponseMissedDialog?.show()
        }
    }

    internal fun showShootYourShotResponseScoredDialog(baseActivity: BaseActivity?, requestCode: Int, shootYourShotModel: ShootYourShotModel, listener: DialogListener) {
        baseActivity?.let {
            shootYourShotResponseScoredDialog?.let { dialog ->
                if (dialog.isShowing)
                    dialog.dismiss()
                shootYourShotResponseScoredDialog = null
            }
            shootYourShotResponseScoredDialog = ShootYourShotResponseScoredDialog(baseActivity, requestCode, shootYourShotModel, listener)
            if (it.isActive())
                shootYourShotResponseScoredDialog?.show()
        }
    }

    /**
     * No request code is passed here, unlike the other listener-based dialogs.
     */
    internal fun showStaySignInDialog(baseActivity: BaseActivity?, title: String?, message: String?, listener: DialogListener) {
        baseActivity?.let {
            staySignInDialog?.let { dialog ->
                if (dialog.isShowing)
                    dialog.dismiss()
                staySignInDialog = null
            }
            staySignInDialog = StaySignInDialog(baseActivity, title, message, listener)
            if (it.isActive())
                staySignInDialog?.show()
        }
    }

    internal fun showStripeOrPaypalConnectDialog(baseActivity: BaseActivity?, requestCode: Int, listener: DialogListener) {
        baseActivity?.let {
            stripeOrPaypalConnectDialog?.let { dialog ->
                if (dialog.isShowing)
                    dialog.dismiss()
                stripeOrPaypalConnectDialog = null
            }
            stripeOrPaypalConnectDialog = StripeOrPaypalConnectDialog(baseActivity, requestCode, listener)
            if (it.isActive())
                stripeOrPaypalConnectDialog?.show()
        }
    }

    /**
     * Reports TIME_SELECTED with the framework's hour of day, which is 0 to 23 even though the
     * picker is opened with a 12-hour display. The stored picker is then cleared.
     */
    private class TimeSetCallback(val listener: DialogListener, val requestCode: Int): TimePickerDialog.OnTimeSetListener{
        override fun onTimeSet(view: TimePicker?, hours: Int, minutes: Int) {
            listener.onDialogEventListener(
                DialogEventType.TIME_SELECTED,
                requestCode,
                TimeSelectedModel(hours, minutes))
            hideTimePickerDialog()
        }
    }

    /**
     * Hour and minute fall back independently: hour 14 with minute null opens at 14 and the
     * current minute. The final false asks for a 12-hour clock, and like the date picker it is
     * shown with no isActive check.
     */
    internal fun showTimePickerDialog(context: BaseActivity?, requestCode: Int, listener: DialogListener, hour: Int?, minute: Int?) {
        context?.let {
            hideTimePickerDialog()
            val dialog = TimePickerDialog(context,
                TimeSetCallback(listener, requestCode),
                hour ?: DateTimeHelper.getCurrentHour(),
                minute ?: DateTimeHelper.getCurrentMinute(),
                false)
            timePickerDialog = dialog
            timePickerDialog?.show()
        }
    }
}
