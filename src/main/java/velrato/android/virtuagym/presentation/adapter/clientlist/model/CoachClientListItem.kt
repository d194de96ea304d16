package velrato.android.virtuagym.presentation.adapter.clientlist.model

import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.presentation.adapter.ListItem

/** A client row of the coach's client list; [selected] is only used in selection mode. */
class CoachClientListItem(val client: CoachClient, var selected: Boolean = false) : ListItem {
    override fun getViewType(): Int = 0
    override fun getId(): Long = client.localMemberId ?: client.memberId ?: 0L
}
