package unnamed

import android.view.View
import com.welraro.zaplife.R
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.fragment.EventListFragment
import com.welraro.zaplife.model.api.common.PaginatedResponse
import com.welraro.zaplife.model.api.response.EventModel

/**
 * Adds a fetched page of events to the list of EventListFragment, enables the views and shows
 * the empty-list text when there is nothing.
 */
class EventsResponseRunnable(private val fragment: EventListFragment, private val response: PaginatedResponse<EventModel>) : Runnable {
    override fun run() {
        if (!fragment.isActive) {
            return
        }
        // Balances the increment made when the request started in loadEvents.
        fragment.apiCountListener.onApiCountDecrement()
        fragment.enableDisableViews(true, EnableDisableType.ALL, null, null, fragment.view?.findViewById<View>(R.id.loadMore), null)
        fragment.addDataToList(ArrayList(response.data?.filterNotNull() ?: emptyList()))
        // With dy 0 no page is asked for; only the empty-list text is updated.
        fragment.checkAndLoadMoreEventsData(0, true)
    }
}
