/*
 * Runnable that tells the explore list's adapter that the item at the stored position was removed.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.welraro.zaplife.fragment.ExploreFragment;

public final class NotifyItemRemovedTask implements Runnable {

    public final ExploreFragment fragment;

    public final int position;

    @Override
    public final void run() {
        // The notice is sent only while the fragment is active and has an adapter.
        if (this.fragment.isActive()) {
            RecyclerView.Adapter adapter = this.fragment.exploreAdapter;
            // With no adapter the notice is skipped instead of throwing a NullPointerException.
            if (adapter != null) {
                adapter.notifyItemRemoved(this.position);
            }
        }
    }

    public NotifyItemRemovedTask(ExploreFragment exploreFragment, int i) {
        this.fragment = exploreFragment;
        this.position = i;
    }
}
