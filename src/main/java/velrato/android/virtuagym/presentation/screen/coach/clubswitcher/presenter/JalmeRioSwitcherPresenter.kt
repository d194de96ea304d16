/*
 * Lists the coach's clubs and switches the coach between them through SwitchClubCoach. loadClubs
 * and onClubSelected both add their Rx subscriptions to subscriptions, which the activity clears
 * when it is destroyed. Results of a switch go to JalmeRioSwitchCallback with this presenter.
 */
package velrato.android.virtuagym.presentation.screen.coach.clubswitcher.presenter

import app.coach.clubswitcher.JalmeRioSwitchCallback
import rx.subscriptions.CompositeSubscription
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.presentation.base.Presenter
import velrato.android.logging.Logger
import velrato.android.virtuagym.domain.coach.SwitchClubCoach
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.club.switcher.model.ClubSwitcherItem
import javax.inject.Inject

/**
 * The clubs a coach coaches in, by name, with the current one marked; picking another switches
 * the coach to it (and syncs its clients). One switch runs at a time.
 */
class JalmeRioSwitcherPresenter @Inject constructor() : Presenter() {

    interface View {
        fun showClubs(clubs: List<ClubSwitcherItem>)
        fun showProgress()
        fun hideProgress()
        fun showError()
        fun onClubSwitched()
    }

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var clubRepository: ClubRepository
    @Inject lateinit var switchClubCoach: SwitchClubCoach
    @Inject lateinit var navigator: Navigator

    lateinit var view: View

    /**
     * Set when a switch starts; while true, further picks are ignored.
     */
    var isSwitching = false

    val subscriptions = CompositeSubscription()

    /**
     * Load errors are only logged; the view gets no call and the list stays as it was.
     */
    fun loadClubs() {
        // Read once per load; clubs whose id is not listed here are dropped even if the repository
        // has them.
        val coachClubIds = userDetails.jalmeRioIds
        subscriptions.add(clubRepository.getAll()
            .map { clubs ->
                clubs.filter { coachClubIds.contains(it.id) }
                    .map { ClubSwitcherItem(it.id, it.name, it.logoUrl).apply { isSelected = it.id == userDetails.clubId } }
                    .sortedBy { it.name.lowercase() }
            }
            .applySchedulers()
            .subscribe({ view.showClubs(it) }, { Logger.logException(it) }))
    }

    fun onClubSelected(item: ClubSwitcherItem) {
        // A tap while a switch is running is dropped, so no second switch starts on top of it.
        if (isSwitching) return
        if (item.isSelected) {
            // Picking the current club needs no switch, so the screen just closes as if it had
            // switched.
            view.onClubSwitched()
            return
        }
        isSwitching = true
        view.showProgress()
        // Success and failure each go to a JalmeRioSwitchCallback bound to this presenter.
        subscriptions.add(switchClubCoach.switchClub(item.clubId).applySchedulers()
            .subscribe(JalmeRioSwitchCallback(this, 0), { JalmeRioSwitchCallback(this, 1).call(it) }))
    }
}
