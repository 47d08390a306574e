package unnamed

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welraro.zaplife.R
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.fragment.GiftHistoryFragment
import com.welraro.zaplife.model.api.common.PaginatedResponse
import com.welraro.zaplife.model.api.response.GiftModel

/**
 * Adds a fetched page of gifts to the gift history of GiftHistoryFragment, enables the views and
 * shows the empty-list text when there is nothing.
 */
class GiftHistoryResponseRunnable(private val fragment: GiftHistoryFragment, private val response: PaginatedResponse<GiftModel>) : Runnable {
    override fun run() {
        if (!fragment.isActive) {
            return
        }
        val view = fragment.view
        fragment.enableDisableViews(true, EnableDisableType.ALL, null,
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh),
            view?.findViewById<View>(R.id.loadMore),
            view?.findViewById<View>(R.id.layoutProgress))
        fragment.isGiftHistoryListLoading = false
        fragment.addDataToList(ArrayList(response.data?.filterNotNull() ?: emptyList()))
        // With dy 0 no page is asked for; only the empty-list text is updated.
        fragment.checkAndLoadMoreRequestsData(0, true)
    }
}
