/*
 * Sends a tap on EventDetailFragment's toolbar navigation icon to the fragment's goBack, whichever
 * view was passed.
 */
package unnamed

import android.view.View
import com.welraro.zaplife.fragment.EventDetailFragment

/**
 * The toolbar's back arrow of EventDetailFragment.
 */
class ToolbarNavigationClickListener(private val fragment: EventDetailFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.goBack()
    }
}
