package unnamed

import android.view.View
import com.welraro.zaplife.fragment.GiftHistoryFragment

/**
 * The toolbar's back arrow of GiftHistoryFragment.
 */
class NavigateBackClickListener(private val fragment: GiftHistoryFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.goBack()
    }
}
