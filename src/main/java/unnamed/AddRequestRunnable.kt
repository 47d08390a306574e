package unnamed

import android.widget.TextView
import com.welraro.zaplife.R
import com.welraro.zaplife.fragment.RequestListFragment
import com.welraro.zaplife.model.api.response.UserRequestModel

/**
 * Puts an accepted or rejected request at the top of the list of RequestListFragment.
 */
class AddRequestRunnable(private val fragment: RequestListFragment, private val model: UserRequestModel) : Runnable {
    override fun run() {
        if (fragment.isActive) {
            fragment.requestsList?.add(0, model)
            fragment.requestAdapter?.notifyItemInserted(0)
            // The list has a row now, so the empty-list text goes.
            fragment.showHideEmptyListErrorView(fragment.view?.findViewById<TextView>(R.id.tvErrorMsg), false, null)
        }
    }
}
