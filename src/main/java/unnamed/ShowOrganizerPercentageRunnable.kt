package unnamed

import com.welraro.zaplife.fragment.CreateOrUpdateEventOrganizerFragment
import com.welraro.zaplife.model.api.request.SelectCreateEventModel

/**
 * Keeps the percentage picked on an organizer's row in the organizer list of
 * CreateOrUpdateEventOrganizerFragment, which is sent when the organizers are saved.
 */
class ShowOrganizerPercentageRunnable(private val fragment: CreateOrUpdateEventOrganizerFragment, private val model: SelectCreateEventModel) : Runnable {
    override fun run() {
        if (fragment.isActive) {
            val organizersList = fragment.organizersList ?: return
            val position = model.position ?: organizersList.indexOf(model)
            organizersList.getOrNull(position)?.let {
                it.percentage = model.percentage
                it.percentagePosition = model.percentagePosition
            }
        }
    }
}
