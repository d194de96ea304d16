package velrato.android.virtuagym.presentation.screen.club.finder.view

import rx.Subscription
import rx.functions.Action1
import rx.subjects.PublishSubject
import velrato.android.common.data.RxBus
import velrato.android.virtuagym.presentation.screen.club.finder.view.list.PrideRelListItemClicked
import javax.inject.Inject

/**
 * The club finder's events: a search with services, state changes of the sliding panels, taps
 * and drags on the footer, list item taps and newly loaded clubs.
 */
class PrideRelBus @Inject constructor() : RxBus() {

    /** The user searched for clubs offering all of [services]. */
    class SearchClicked(val services: List<String>)

    fun subscribeToSearchClicked(action: Action1<Any?>): Subscription = sOnSearchClicked.subscribe(action)

    fun subscribeToStateChanged(action: Action1<Any?>): Subscription = sOnStateChanged.subscribe(action)

    fun subscribeToFooterSingleTapUp(action: Action1<Any?>): Subscription = sOnFooterSingleTapUp.subscribe(action)

    fun subscribeToFooterDraggedUp(action: Action1<Any?>): Subscription = sOnFooterDraggedUp.subscribe(action)

    fun subscribeToClubListItemClicked(action: Action1<Any?>): Subscription = sOnClubListItemClicked.subscribe(action)

    fun onClubDataLoaded(event: PrideRelActivity.ClubDataUpdated) {
        sOnClubDataUpdated.onNext(event)
    }

    companion object {
        val sOnSearchClicked: PublishSubject<SearchClicked> = PublishSubject.create()
        val sOnStateChanged: PublishSubject<PrideRelStateHandler.StateChanged> = PublishSubject.create()
        val sOnFooterSingleTapUp: PublishSubject<Any?> = PublishSubject.create()
        val sOnFooterDraggedUp: PublishSubject<Any?> = PublishSubject.create()
        val sOnClubListItemClicked: PublishSubject<PrideRelListItemClicked> = PublishSubject.create()
        val sOnClubDataUpdated: PublishSubject<PrideRelActivity.ClubDataUpdated> = PublishSubject.create()
    }
}
