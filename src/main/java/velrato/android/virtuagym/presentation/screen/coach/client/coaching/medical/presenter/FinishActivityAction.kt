package velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.presenter

import rx.functions.Action1

/**
 * Finishes the activity of the presenter's view when called.
 */
class FinishActivityAction(private val presenter: MedicalInfoPresenter) : Action1<Any> {
    override fun call(any: Any?) {
        // Ignores the emitted value, so it can follow any save Single regardless of its result
        // type.
        presenter.view.activity.finish()
    }
}
