package velrato.android.virtuagym.presentation.screen.userlist

import rx.Subscription
import rx.subjects.PublishSubject
import velrato.android.common.data.RxBus
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItem
import javax.inject.Inject

/**
 * Carries the clicks on user rows from the list items to the screen that hosts the list.
 */
class UserListBus @Inject constructor() : RxBus() {

    class Clicks<T> {
        val subject: PublishSubject<T> = PublishSubject.create()
    }

    /** Calls [onSelected] with the user id of each clicked row. */
    fun subscribeToUserSelected(onSelected: (Int) -> Unit): Subscription =
        itemClicks.subject.subscribe { onSelected(it.userId) }

    companion object {
        val itemClicks = Clicks<UserListItem>()
    }
}
