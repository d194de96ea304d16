package velrato.android.virtuagym.presentation.screen.streamitem.detail

import rx.Subscription
import rx.subjects.PublishSubject
import velrato.android.common.data.RxBus
import javax.inject.Inject

/**
 * Carries the taps on comments of the stream item detail screen, by comment id.
 */
class StreamItemDetailBus @Inject constructor() : RxBus() {

    fun onCommentClicked(commentId: Long) {
        commentClicks.onNext(commentId)
    }

    fun subscribeToCommentClicked(onClicked: (Long) -> Unit): Subscription =
        commentClicks.subscribe { onClicked(it) }

    companion object {
        val commentClicks: PublishSubject<Long> = PublishSubject.create()
    }
}
