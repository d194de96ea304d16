/*
 * Loads the club's next classes through EventExploreInteractor, using MAX_ITEMS as the cap and the
 * interactor's default day window, then shows them or hides the card. A tapped class opens its
 * detail through the navigator with the user's club id.
 */
package velrato.android.virtuagym.presentation.widget.card.explore.event.presenter

import rx.subscriptions.CompositeSubscription
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.presentation.base.Presenter
import velrato.android.logging.Logger
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.widget.card.explore.event.model.EventExploreInteractor
import javax.inject.Inject

/** The explore tab's classes: the club's next classes; the card is hidden when there are none. */
class EventExploreCardPresenter @Inject constructor() : Presenter() {

    interface View {
        fun showEvents(events: List<ScheduleEvent>)
        fun hideCard()
    }

    @Inject lateinit var interactor: EventExploreInteractor
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    lateinit var view: View

    val subscriptions = CompositeSubscription()

    fun loadEvents() {
        // Each call adds a new subscription, and the card's onDestroyView clears them all.
        subscriptions.add(
            interactor.getUpcomingEvents(userDetails.clubId, MAX_ITEMS)
                .applySchedulers()
                .subscribe({ if (it.isEmpty()) view.hideCard() else view.showEvents(it) }, {
                    // Errors are logged and the card is hidden, which gives the same result as an
                    // empty list.
                    Logger.logException(it)
                    view.hideCard()
                })
        )
    }

    fun onEventClicked(event: ScheduleEvent) {
        // The club id comes from userDetails, the same id the events were loaded for.
        navigator.openScheduleEventDetail(event.id, userDetails.clubId)
    }

    companion object {
        const val MAX_ITEMS = 6
    }
}
