/*
 * Rx Action1 for a stream item presenter; every kind ends with onRequestFinished, and only kinds 0
 * and 2 also touch the view.
 */
package stream.callbacks

import velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.presenter.StreamItemBasePresenter
import rx.functions.Action1

internal class StreamItemErrorAction(private val presenter: StreamItemBasePresenter,
                                     private val kind: Int
) : Action1<Any?> {
    override fun call(value: Any?) {
        when (kind) {
            // Shows the like error and reports the presenter's item to the view as unliked before
            // finishing.
            0 -> {
                presenter.view.showLikeError()
                presenter.view.onUnlikeSynced(presenter.streamItem)
                presenter.onRequestFinished()
            }

            1 -> {
                presenter.onRequestFinished()
            }

            // Mirror of kind 0: shows the unlike error and reports the item as liked.
            2 -> {
                presenter.view.showUnlikeError()
                presenter.view.onLikeSynced(presenter.streamItem)
                presenter.onRequestFinished()
            }

            else -> presenter.onRequestFinished()
        }
    }
}
