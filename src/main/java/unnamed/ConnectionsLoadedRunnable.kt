package unnamed

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.ConnectionActivity
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.model.api.common.PaginatedResponse
import com.welraro.zaplife.model.api.response.ConnectionModel

/**
 * Adds a fetched page of connections to the list of ConnectionActivity, enables the views and
 * shows the empty-list text when there is nothing.
 */
class ConnectionsLoadedRunnable(private val activity: ConnectionActivity, private val response: PaginatedResponse<ConnectionModel>) : Runnable {
    override fun run() {
        if (!activity.isActive()) {
            return
        }
        activity.enableDisableViews(true, EnableDisableType.ALL, null,
            activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh),
            activity.findViewById<View>(R.id.loadMore),
            activity.findViewById<View>(R.id.layoutProgress))
        activity.addDataToList(ArrayList(response.data?.filterNotNull() ?: emptyList()))
        // With dy 0 no page is asked for; only the empty-list text is updated.
        activity.checkAndLoadMoreConnectionsData(0, true)
    }
}
