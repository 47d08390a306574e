package unnamed

import com.welraro.zaplife.activity.ConnectionActivity
import com.welraro.zaplife.model.api.response.InitConversationModel

/**
 * The conversation with the chosen connection was started: its message screen opens. The views
 * stay disabled until MessageScreenOpenedRunnable runs after the transition.
 */
class ConversationInitRunnable(private val activity: ConnectionActivity, private val model: InitConversationModel) : Runnable {
    override fun run() {
        if (activity.isActive()) {
            activity.goToMessageActivity(model.conversationId)
        }
    }
}
