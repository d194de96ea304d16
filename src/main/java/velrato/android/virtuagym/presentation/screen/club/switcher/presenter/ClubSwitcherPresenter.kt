/*
 * Loads the user's clubs for the switcher screen and switches to the one picked. The view must be
 * set before onClubSelected runs. All work goes into subscriptions, which the activity clears on
 * pause, so a pending load or switch is dropped then.
 */
package velrato.android.virtuagym.presentation.screen.club.switcher.presenter

import app.rx.dispatch.CallbackDispatcher
import rx.subscriptions.CompositeSubscription
import velrato.android.common.domain.multiclub.SwitchClub
import velrato.android.common.extensions.applyDefaultSchedulers
import velrato.android.common.presentation.base.Presenter
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.club.switcher.model.ClubSwitcherItem
import velrato.android.virtuagym.presentation.screen.club.switcher.model.ClubSwitcherRetrieveInteractor
import javax.inject.Inject

/** Lists the user's clubs; picking one makes it the current club and goes home. */
class ClubSwitcherPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var retrieveInteractor: ClubSwitcherRetrieveInteractor

    @Inject
    lateinit var switchClub: SwitchClub

    lateinit var view: View

    val subscriptions = CompositeSubscription()

    /**
     * A failed load is only logged, and the list stays as it was.
     */
    fun loadClubs() {
        subscriptions.add(
            retrieveInteractor.retrieveItems()
                .applyDefaultSchedulers()
                .subscribe(CallbackDispatcher(this)) { Logger.logException(it) }
        )
    }

    fun onClubSelected(item: ClubSwitcherItem) {
        // Picking the club the user is already on just closes the screen, without loading
        // anything.
        if (item.isSelected) {
            navigator.activity.finish()
            return
        }
        view.showProgress()
        subscriptions.add(
            switchClub.loadClubWithFeatures(item.clubId).subscribe({
                view.hideProgress()
                navigator.openHome()
                navigator.activity.finish()
            }, {
                Logger.logException(it)
                view.hideProgress()
                view.showError()
            })
        )
    }

    interface View {
        fun showClubs(clubs: List<ClubSwitcherItem>)
        fun showProgress()
        fun hideProgress()
        fun showError()
    }
}
