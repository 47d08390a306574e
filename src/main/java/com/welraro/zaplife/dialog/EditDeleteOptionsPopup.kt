/*
 * Shows a small drop-down popup with edit and delete options anchored to a given view, and reports
 * the chosen option to a DialogListener. The init block inflates the layout, sizes and styles the
 * window, and wires both rows to a shared click listener that is assigned afterwards. Each choice
 * dismisses the popup and then sends EDIT or DELETE with the caller's requestCode and no payload.
 * show() opens the popup offset from the anchor.
 */
package com.welraro.zaplife.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.enums.DialogEventType
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.listener.DialogListener
import unnamed.PopupTouchListener

class EditDeleteOptionsPopup(baseActivity: BaseActivity, view: View, requestCode: Int, listener: DialogListener) :
    PopupWindow(baseActivity) {

    var requestCode: Int
    private var anchorView: View = view
    internal var listener: DialogListener = listener
    private val activity: BaseActivity = baseActivity
    /**
     * Starts null and is set at the end of init; the row lambdas read it at click time, so the
     * later assignment still reaches them.
     */
    private var clickListener: View.OnClickListener? = null

    init {
        this.requestCode = requestCode
        contentView = LayoutInflater.from(baseActivity).inflate(R.layout.popup_edit_delete, null)
        width = baseActivity.resources.getDimensionPixelSize(R.dimen._112sdp)
        height = WindowManager.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(baseActivity, R.color.transparent)))

        // Elevation is set only on API 21 and above, where PopupWindow supports it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            elevation = baseActivity.resources.getDimension(R.dimen._4sdp)
        }
        isFocusable = true

        contentView.findViewById<ConstraintLayout>(R.id.clEdit).setOnClickListener { clickListener?.onClick(it) }
        contentView.findViewById<ConstraintLayout>(R.id.clDelete).setOnClickListener { clickListener?.onClick(it) }
        // Each row also gets a PopupTouchListener, tagged 0 for edit and 1 for delete.
        contentView.findViewById<ConstraintLayout>(R.id.clEdit)
            .setOnTouchListener(PopupTouchListener(0, this))
        contentView.findViewById<ConstraintLayout>(R.id.clDelete)
            .setOnTouchListener(PopupTouchListener(1, this))

        clickListener = View.OnClickListener {view: View ->
            if (!AppHelper.shouldProceedClick()) {
                return@OnClickListener
            }
            when (view.id) {
                R.id.clDelete -> {
                    dismiss()
                    this.listener.onDialogEventListener(DialogEventType.DELETE, this.requestCode, null)
                }
                R.id.clEdit -> {
                    dismiss()
                    this.listener.onDialogEventListener(DialogEventType.EDIT, this.requestCode, null)
                }
            }
        }
    }

    fun show() {
        // The offsets move the popup left by _91sdp and up by _15sdp from the anchor's bottom-left
        // corner, so with its _112sdp width the right edge ends about 21sdp to the right of the
        // anchor's left edge.
        showAsDropDown(
            anchorView,
            - activity.resources.getDimensionPixelSize(R.dimen._91sdp),
            - activity.resources.getDimensionPixelSize(R.dimen._15sdp)
        )
    }
}
