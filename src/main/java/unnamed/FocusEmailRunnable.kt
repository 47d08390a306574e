package unnamed

import android.widget.EditText
import com.welraro.zaplife.R
import com.welraro.zaplife.fragment.ForgotPaswrdFragment

/**
 * Puts the focus on the email field of ForgotPaswrdFragment and shows the keyboard.
 */
class FocusEmailRunnable(private val fragment: ForgotPaswrdFragment) : Runnable {
    override fun run() {
        if (fragment.isActive) {
            val etEmail = fragment.view?.findViewById<EditText>(R.id.etEmail) ?: return
            etEmail.requestFocus()
            fragment.showKeyboard(etEmail)
        }
    }
}
