/*
 * Reports when the software keyboard shows or hides by comparing the root view height with the
 * visible window frame on each global layout pass. The listener is called only when that result
 * flips, and the state starts as hidden.
 */
package com.welraro.zaplife.activity.base

import android.graphics.Rect
import android.os.Build
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import com.welraro.zaplife.listener.KeyboardVisibilityListener

class KeyboardVisibilityGlobalLayoutListener(private val parentView: View, private val listener: KeyboardVisibilityListener) : ViewTreeObserver.OnGlobalLayoutListener {



    /**
     * The threshold is 148 dp on API 21 and above and 100 dp below that, and it is converted to
     * pixels on every pass.
     */
    private val threshold = (100 + if (Build.VERSION.SDK_INT >= 21) 48 else 0).toFloat()

    private val visibleFrame = Rect()

    private var keyboardVisible: Boolean = false


    override fun onGlobalLayout() {
        val thresholdPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, threshold, parentView.resources.displayMetrics).toInt()

        parentView.getWindowVisibleDisplayFrame(visibleFrame)
        // For example, with a 2000 px root, a 1200 px visible frame and a density of 2.0, the gap
        // is 800 px, which is at least 296 px, so the keyboard counts as visible.
        val isVisible = parentView.rootView.height - (visibleFrame.bottom - visibleFrame.top) >= thresholdPx

        if (isVisible == keyboardVisible) {
            Log.i("Keyboard state", "Ignoring global layout change...")
            return
        }

        keyboardVisible = isVisible

        listener.onVisibilityChanged(keyboardVisible)
    }


}
