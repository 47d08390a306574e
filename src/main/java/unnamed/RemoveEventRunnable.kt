package unnamed

import com.welraro.zaplife.fragment.EventListFragment

/**
 * Removes the cancelled event at the position from the list of EventListFragment, and shows
 * the empty-list text when none is left.
 */
class RemoveEventRunnable(private val fragment: EventListFragment, private val position: Int) : Runnable {
    override fun run() {
        if (fragment.isActive) {
            fragment.events?.removeAt(position)
            fragment.adapter?.notifyItemRemoved(position)
            fragment.checkAndHideEmptyListErrorView()
        }
    }
}
