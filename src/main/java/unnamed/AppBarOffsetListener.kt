package unnamed

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.welraro.zaplife.R
import com.welraro.zaplife.fragment.OwnProfileFragment

/**
 * Allows pull-to-refresh on OwnProfileFragment only while the app bar is fully expanded.
 */
class AppBarOffsetListener(private val fragment: OwnProfileFragment) : AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        fragment.view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isEnabled = verticalOffset == 0
    }
}
