/*
 * Ends the loading state of EventDetailFragment after the detail fetch, then redraws the fragment
 * from its current data.
 */
package unnamed

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welraro.zaplife.R
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.fragment.EventDetailFragment

/**
 * The event detail was fetched: EventDetailFragment stops its loading views and shows the event.
 */
class EventDetailResponseRunnable(private val fragment: EventDetailFragment) : Runnable {
    override fun run() {
        if (fragment.isActive) {
            // If the fragment has no view, both lookups pass null to enableDisableViews.
            val view = fragment.view
            fragment.enableDisableViews(true, EnableDisableType.ALL, null,
                    view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh),
                    null, view?.findViewById<View>(R.id.layoutProgress))
            // Redrawn only after the loading views are cleared.
            fragment.updateDataInUI()
        }
    }
}
