/*
 * Rx callback for BriroToPresenter: action codes 0 to 2 call reload, any other code calls update,
 * and the emitted value is ignored.
 */
package velrato.coachclient.callbacks

import velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter.BriroToPresenter
import rx.functions.Action1

class BriroToCallback(
        @JvmField val presenter: BriroToPresenter,
        @JvmField val action: Int
) : Action1<Any?> {

    override fun call(obj: Any?) {
        when (action) {
            0, 1, 2 -> presenter.reload()
            else -> presenter.update()
        }
    }
}
