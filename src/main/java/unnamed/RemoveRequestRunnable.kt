package unnamed

import com.welraro.zaplife.fragment.RequestListFragment

/**
 * Removes the accepted or rejected request at the index from the list of RequestListFragment,
 * and shows the empty-list text when none is left.
 */
class RemoveRequestRunnable(private val fragment: RequestListFragment, private val index: Int) : Runnable {
    override fun run() {
        if (fragment.isActive) {
            fragment.requestsList?.removeAt(index)
            fragment.requestAdapter?.notifyItemRemoved(index)
            fragment.checkAndHideEmptyListErrorView()
        }
    }
}
