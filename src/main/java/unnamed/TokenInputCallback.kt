package unnamed

import com.welraro.zaplife.activity.CashOutTokenActivity

/**
 * Takes the trimmed text of the token field of CashOutTokenActivity and converts the amount.
 * A blank or unreadable text counts as no tokens.
 */
class TokenInputCallback(private val activity: CashOutTokenActivity) : (String) -> Unit {
    override fun invoke(text: String) {
        activity.tokenConversion(text.toFloatOrNull() ?: 0f)
    }
}
