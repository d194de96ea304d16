/*
 * Closes the current activity through the presenter's navigator, ignoring whatever value was
 * emitted.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.presenter

import rx.functions.Action1

class FinishActivityAction(private val presenter: IntakePresenter) : Action1<Any?> {
    override fun call(o: Any?) {
        presenter.navigator.finishActivity()
    }
}
