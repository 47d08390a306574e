/*
 * Applies one loaded page of notifications to a NotificationFragment when run: it updates the
 * fragment's unread count, then either appends the page's items or shows an empty-list or
 * no_data_found message, and finally re-enables the fragment's views.
 */
package unnamed;

import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welraro.zaplife.R;
import com.welraro.zaplife.enums.EnableDisableType;
import com.welraro.zaplife.fragment.NotificationFragment;
import com.welraro.zaplife.model.api.response.NotificationListModel;

import java.util.Collection;

/*
 * Implementation of a {@code Runnable} that updates the notification list for the fragment based
 * on the loaded notification data. */
public final class NotificationUpdater implements Runnable {

    public final NotificationFragment fragment;

    public final NotificationListModel model;

    /**
     * Creates a new {@link NotificationUpdater}.
     * @param fragment the fragment.
     * @param model the loaded notification data. */
    public NotificationUpdater(final NotificationFragment fragment, final NotificationListModel model) {
        this.fragment = fragment;
        this.model = model;
    }

    @Override
    public final void run() {
        // When isActive() is false the whole update is skipped, including re-enabling the views.
        if (fragment.isActive()) {
            final Number unReadCount = model.getUnReadCount();
            // A null unread count leaves the fragment's previous unreadCount and its display
            // unchanged.
            if (unReadCount != null) {
                fragment.unreadCount = unReadCount.intValue();
                fragment.showUnreadCount();
            }
            final boolean isEmptyData;
            final Collection data = model.getPaginatedResponse().getData();
            // A null data collection is treated the same as an empty one.
            if (data == null || data.isEmpty()) {
                isEmptyData = true;

            } else {
                isEmptyData = false;
            }
            if (isEmptyData) {
                // An empty page on an empty list shows the empty_list_notifications text in
                // tvErrorMsg, while an empty page after earlier items keeps those items and shows
                // no_data_found instead.
                if (fragment.notificationList.isEmpty()) {
                    fragment.showHideEmptyListErrorView(
                        (TextView)fragment._$_findCachedViewById(R.id.tvErrorMsg), true,
                        fragment.getString(R.string.empty_list_notifications));

                } else {
                    fragment.showErrorMessageView$app_prodRelease(
                            fragment.getString(R.string.no_data_found), true);
                }
            } else {
                fragment.addDataToList$app_prodRelease(
                        (java.util.List) model.getPaginatedResponse().getData());
            }
            // Views are re-enabled in every branch above, whether data was added or an error text
            // was shown.
            fragment.enableDisableViews$app_prodRelease(true,
                    EnableDisableType.ALL, null,
                    (SwipeRefreshLayout) fragment
                        ._$_findCachedViewById(R.id.swipeRefresh),
                    fragment._$_findCachedViewById(R.id.layoutLoadMore),
                    fragment._$_findCachedViewById(R.id.layoutProgress));
        }
    }
}
