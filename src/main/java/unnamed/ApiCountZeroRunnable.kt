package unnamed

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welraro.zaplife.R
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.fragment.PostFragment

/**
 * Every request of PostFragment has finished: the refresh spinner stops and the event list
 * hides its load-more view.
 */
class ApiCountZeroRunnable(private val fragment: PostFragment) : Runnable {
    override fun run() {
        if (fragment.isActive) {
            fragment.enableDisableViews(true, EnableDisableType.ALL, null,
                fragment.view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh), null, null)
            fragment.eventListFragment?.callApiCountFinish()
        }
    }
}
