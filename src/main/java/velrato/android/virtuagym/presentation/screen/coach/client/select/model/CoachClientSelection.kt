package velrato.android.virtuagym.presentation.screen.coach.client.select.model

import velrato.android.coaching.domain.model.client.CoachClient

/** One client on the select-clients screen. */
class SelectableCoachClientItem(val client: CoachClient)

/** The clients picked so far, in the order they were picked. */
class CoachClientSelection {

    val items: MutableList<SelectableCoachClientItem> = mutableListOf()

    fun hasSelection(): Boolean = items.isNotEmpty()

    fun isSelected(item: SelectableCoachClientItem): Boolean = items.any { it.client.localMemberId == item.client.localMemberId }

    /** Picks the client, or drops them when already picked. */
    fun toggle(item: SelectableCoachClientItem) {
        if (isSelected(item)) {
            items.removeAll { it.client.localMemberId == item.client.localMemberId }
        } else {
            items.add(item)
        }
    }
}
