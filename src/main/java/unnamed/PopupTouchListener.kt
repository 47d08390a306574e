package unnamed

import android.view.MotionEvent
import android.view.View
import com.welraro.zaplife.dialog.EditDeleteOptionsPopup
import com.welraro.zaplife.enums.DialogEventType
import com.welraro.zaplife.helper.AppHelper

/**
 * Handles a tap on an item of EditDeleteOptionsPopup: item 0 is Edit, item 1 is Delete.
 * The popup is dismissed before the listener gets the choice with the popup's requestCode.
 */
class PopupTouchListener(private val item: Int, private val popup: EditDeleteOptionsPopup) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> view.isPressed = true
            MotionEvent.ACTION_CANCEL -> view.isPressed = false
            MotionEvent.ACTION_UP -> {
                view.isPressed = false
                // A finger lifted outside the item is no tap.
                val isInside = event.x >= 0 && event.y >= 0 && event.x <= view.width && event.y <= view.height
                if (isInside && AppHelper.shouldProceedClick()) {
                    popup.dismiss()
                    val dialogEventType = if (item == 0) DialogEventType.EDIT else DialogEventType.DELETE
                    popup.listener.onDialogEventListener(dialogEventType, popup.requestCode, null)
                }
            }
        }
        return true
    }
}
