package unnamed

import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.fragment.CreateOrUpdateEventOrganizerFragment
import com.welraro.zaplife.model.api.response.EventModel

/**
 * The organizers were saved: the views are enabled again and the host one page opens with the
 * saved event.
 * @see CreateOrUpdateEventOrganizerFragment.callLoadCreateOrUpdateEventHostOneFragment
 */
class ShowOrganizersSavedRunnable(private val fragment: CreateOrUpdateEventOrganizerFragment, private val message: String?, private val eventModel: EventModel) : Runnable {
    override fun run() {
        if (fragment.isActive) {
            fragment.enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
            fragment.callLoadCreateOrUpdateEventHostOneFragment(eventModel)
        }
    }
}
