/*
 * Shows a full-screen, non-cancelable dialog that collects one question and hands it to a
 * DialogListener. onCreate sizes the window to fill the screen over a translucent backdrop, then
 * routes taps on the backdrop, the card and the submit button to one shared click handler. On
 * submit the handler requires non-empty text and a network connection, builds a
 * CreateVipQuestionModel, dismisses the dialog and then reports CREATE_QUESTION with the caller's
 * requestCode.
 */
package com.welraro.zaplife.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.dialog.base.BaseDialog
import com.welraro.zaplife.enums.DialogEventType
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.listener.DialogListener
import com.welraro.zaplife.model.api.request.CreateVipQuestionModel
import unnamed.EditTextHelper

class CreateVipQuestionDialog(
    baseActivity: BaseActivity, requestCode: Int, listener: DialogListener
) : BaseDialog(baseActivity, R.style.DialogCenterStyle) {

    private val activity: BaseActivity = baseActivity
    var listener: DialogListener
    var requestCode: Int
    /**
     * Null until a valid submit; after that it holds the same model that was passed to the
     * listener.
     */
    var questionModel: CreateVipQuestionModel? = null

    init {
        this.requestCode = requestCode
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_create_vip_question)

        // Back presses and outside touches do not close the dialog, so it closes only through the
        // backdrop tap in the click handler or a valid submit.
        setCancelable(false)

        val window = window
        // Matching the parent lets clRoot cover the whole screen, so a click on it works as the
        // outside-tap dismissal.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        window?.setBackgroundDrawable(
            ColorDrawable(
                ContextCompat.getColor(
                    activity, R.color.transparentBlack
                )
            )
        )

        findViewById<ConstraintLayout>(R.id.clRoot).setOnClickListener(clickListener)
        findViewById<ConstraintLayout>(R.id.clLayout).setOnClickListener(clickListener)
        findViewById<Button>(R.id.btnSubmit).setOnClickListener(clickListener)

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    private val clickListener = View.OnClickListener verify@{view: View ->
        if (!AppHelper.shouldProceedClick()) {
            return@verify
        }

        when (view.id) {
            R.id.btnSubmit -> {
                with(findViewById<EditText>(R.id.etQuestion)) {
                    val isValid =
                        !EditTextHelper.isEmpty(this@CreateVipQuestionDialog.findViewById<EditText>(R.id.etQuestion), "etQuestion")

                    // Clearing the error on a valid entry removes a message left by an earlier
                    // empty submit.
                    this.error = if (!isValid) activity.getString(R.string.required) else null

                    if (isValid) {
                        // With no connection the dialog stays open and nothing is reported to the
                        // listener.
                        if (!activity.isInternetConnected(true)) {
                            return@verify
                        }
                        questionModel = CreateVipQuestionModel(
                            EditTextHelper.getText(this@CreateVipQuestionDialog.findViewById<EditText>(R.id.etQuestion), "etQuestion")
                        )
                        activity.hideSoftKeyboard()
                        // The dialog is dismissed before the listener runs, so the listener is
                        // called after it has already closed.
                        dismiss()

                        listener.onDialogEventListener(DialogEventType.CREATE_QUESTION, requestCode, questionModel)
                    }
                }
            }
            R.id.clRoot -> dismiss()
            // The card has its own listener so taps inside it do not fall through to clRoot and
            // close the dialog.
            R.id.clLayout -> {}
        }
    }
}
