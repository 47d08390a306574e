package unnamed

import androidx.recyclerview.widget.RecyclerView

/**
 * Sets the layout manager of the list.
 */
fun RecyclerView.applyLayoutManager(layoutManager: RecyclerView.LayoutManager) {
    this.layoutManager = layoutManager
}
