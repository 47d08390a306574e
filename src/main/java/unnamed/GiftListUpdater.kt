package unnamed

import com.welraro.zaplife.activity.base.BaseEventOrVipLiveActivity
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.model.api.common.PaginatedResponse
import com.welraro.zaplife.model.api.response.GiftModel

/**
 * Adds the gifts of a paginated response to the gift list of BaseEventOrVipLiveActivity
 * and enables the views of the activity again.
 */
class GiftListUpdater(private val activity: BaseEventOrVipLiveActivity, private val response: PaginatedResponse<GiftModel>) : Runnable {
    override fun run() {
        // Nothing is touched once the activity is inactive, including re-enabling the views.
        if (activity.isActive()) {
            // chunk the list into multiple lists of 8 items each
            if (response.data != null && response.data.isNotEmpty()) {
                // Each giftList entry holds up to 8 gifts, so 20 gifts become entries of 8, 8 and
                // 4.
                val chunkedList = response.data.chunked(8) as ArrayList<List<GiftModel>>
                activity.giftList.addAll(chunkedList)
            }
            // enable all views of activity
            activity.enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
        }
    }

}
