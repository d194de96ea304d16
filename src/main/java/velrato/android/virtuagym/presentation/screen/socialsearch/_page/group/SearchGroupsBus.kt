package velrato.android.virtuagym.presentation.screen.socialsearch._page.group

import rx.Subscription
import rx.subjects.PublishSubject
import velrato.android.common.data.RxBus
import velrato.android.virtuagym.presentation.screen.socialsearch._page.group.model.SearchGroupsItem
import javax.inject.Inject

/**
 * Carries the taps on group search results to the screen that hosts the results page.
 */
class SearchGroupsBus @Inject constructor() : RxBus() {

    class Clicks<T> {
        val subject: PublishSubject<T> = PublishSubject.create()
    }

    fun subscribeToGroupClicked(onClicked: (SearchGroupsItem) -> Unit): Subscription =
        groupClicks.subject.subscribe { onClicked(it) }

    companion object {
        val groupClicks = Clicks<SearchGroupsItem>()
    }
}
