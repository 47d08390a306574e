package unnamed

import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welraro.zaplife.R
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.fragment.ExploreFragment
import com.welraro.zaplife.model.api.common.PaginatedResponse

/**
 * Updates the list and the views of ExploreFragment with the data of a paginated response.
 */
class ExploreDataUpdater(private val fragment: ExploreFragment, private val response: PaginatedResponse<Any>) :
    Runnable {
    override fun run() {
        // Skipped once the fragment is inactive, since requireView below throws when the fragment
        // has no view.
        if (fragment.isActive) {
            // A null or empty page means paging has ended; which message shows depends on whether
            // anything was loaded before.
            if (response.data == null || response.data.isEmpty()) {
                // if returned list is empty and our list is also empty then show empty msg
                // else show msg that no more data found
                if (fragment.eventsOrUsersList!!.isEmpty()) {
                    fragment.showHideEmptyListErrorView(
                        fragment.requireView().findViewById<TextView>(R.id.tvErrorMsg), true,
                        fragment.getString(R.string.empty_list_search)
                    )
                } else {
                    fragment.showSuccessMessageView(
                        fragment.getString(R.string.no_data_found),
                        false
                    )
                }

            } else {
                // data was returned so add it to the list
                fragment.addDataToList(response.list)
            }
            // Runs on every outcome, so the refresh, load-more and progress views are released
            // even when no data came back.
            fragment.enableDisableViews(
                true,
                EnableDisableType.ALL,
                null,
                fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh),
                fragment.requireView().findViewById(R.id.loadMore),
                fragment.requireView().findViewById(R.id.layoutProgress)
            )
        }
    }

}
