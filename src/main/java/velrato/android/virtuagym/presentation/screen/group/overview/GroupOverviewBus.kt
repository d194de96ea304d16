/*
 * Relays taps on group rows to the overview screen through the groupClicked subject.
 */
package velrato.android.virtuagym.presentation.screen.group.overview

import rx.Subscription
import rx.subjects.PublishSubject
import velrato.android.common.data.RxBus
import velrato.android.virtuagym.presentation.screen.group.overview.model.GroupOverviewItem
import javax.inject.Inject

/**
 * Carries the taps on group rows to the group overview screen.
 */
class GroupOverviewBus @Inject constructor() : RxBus() {

    fun subscribeToGroupClicked(onClicked: (GroupOverviewItem) -> Unit): Subscription =
        groupClicked.subscribe { onClicked(it) }

    companion object {
        /**
         * Held in the companion, so every bus instance shares one subject. A PublishSubject drops
         * taps that are emitted while nobody is subscribed.
         */
        val groupClicked: PublishSubject<GroupOverviewItem> = PublishSubject.create()
    }
}
