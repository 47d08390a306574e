package unnamed

import com.welraro.zaplife.activity.base.BaseEventOrVipLiveActivity
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.model.api.common.PaginatedResponse
import com.welraro.zaplife.model.api.response.CommentModel

/**
 * Adds a fetched page of chat messages to the chat of BaseEventOrVipLiveActivity and hides its
 * load-more view.
 */
class ChatListUpdater(private val activity: BaseEventOrVipLiveActivity, private val response: PaginatedResponse<CommentModel>) : Runnable {
    override fun run() {
        if (activity.isActive()) {
            activity.enableDisableViews(true, EnableDisableType.ALL, null, null, activity.loadMoreMessages, null)
            activity.addChatDataToList(ArrayList(response.data?.filterNotNull() ?: emptyList()))
        }
    }
}
