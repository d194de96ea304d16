/*
 * Rx Action1 that hides the presenter's loading indicator whatever value arrives; both branches do
 * the same, so kind has no effect.
 */
package coach.account.callbacks

import velrato.android.virtuagym.presentation.screen.coach.client.account.presenter.CoachClientAccountPresenter
import rx.functions.Action1

internal class CoachAccountViewCallback(private val presenter: CoachClientAccountPresenter,
                                        private val kind: Int
) : Action1<Any?> {
    override fun call(value: Any?) {
        when (kind) {
            0 -> presenter.view.hideLoading()
            else -> presenter.view.hideLoading()
        }
    }
}
