package velrato.android.virtuagym.presentation.screen.coach.client.select.presenter

import kotlinx.coroutines.launch
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.db.client.findAllForClub
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.select.model.CoachClientSelection
import velrato.android.virtuagym.presentation.screen.coach.client.select.model.SelectableCoachClientItem
import javax.inject.Inject

/**
 * Lets a coach pick several of the club's clients; the screen hands the picked clients back as
 * [UserWeight]s (member id and weight).
 */
class SelectCoachClientPresenter @Inject constructor() : ScreenPresenter() {

    interface View {
        fun showClients(items: List<SelectableCoachClientItem>, selection: CoachClientSelection)
        fun showSelection(selection: CoachClientSelection)
        fun selectClients(weights: ArrayList<UserWeight>)
        fun showNoClientSelected()
    }

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var coachClientRepository: CoachClientRepository

    lateinit var view: View

    private val selection = CoachClientSelection()

    fun getSelection(): CoachClientSelection = selection

    /** The club's clients that are synced; a client without a member id can't be picked. */
    fun loadClients() {
        presenterScope.launch {
            val clients = coachClientRepository.findAllForClub(userDetails.clubId)
                .filter { it.memberId != null }
                .sortedBy { it.fullName.lowercase() }
            view.showClients(clients.map { SelectableCoachClientItem(it) }, selection)
        }
    }

    fun onClientClicked(item: SelectableCoachClientItem) {
        selection.toggle(item)
        view.showSelection(selection)
    }
}
