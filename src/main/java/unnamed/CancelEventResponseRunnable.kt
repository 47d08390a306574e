package unnamed

import com.welraro.zaplife.activity.base.BaseHomeActivity
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.fragment.EventDetailFragment
import com.welraro.zaplife.model.api.response.EventModel

/**
 * The event was cancelled: EventDetailFragment shows it, and the home screen takes the event out
 * of its lists.
 */
class CancelEventResponseRunnable(private val fragment: EventDetailFragment, private val message: String?, private val eventModel: EventModel) : Runnable {
    override fun run() {
        if (fragment.isActive) {
            fragment.enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
            fragment.updateDataInUI()
            fragment.showSuccessMessageView(message, true)
            (fragment.activity as BaseHomeActivity?)?.onCancelEventSuccess(eventModel)
        }
    }
}
