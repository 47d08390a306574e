package unnamed

import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.fragment.RequestListFragment

/**
 * After a request was accepted or rejected: the loading dialog goes, and the next page loads
 * when the list is short, or the empty-list text shows.
 */
class RefreshListRunnable(private val fragment: RequestListFragment) : Runnable {
    override fun run() {
        if (fragment.isActive) {
            fragment.enableDisableViews(true, EnableDisableType.LOADING_DIALOG, null, null, null, null)
            fragment.checkAndLoadMoreRequestsData(0, true)
        }
    }
}
