package velrato.android.virtuagym.presentation.screen.coach.register.main.model

import rx.Subscription
import rx.subjects.PublishSubject
import velrato.android.common.data.RxBus
import javax.inject.Inject

/**
 * The steps of the coach sign-up talk to the onboarding screen through these subjects; events
 * carry no value. Listeners are added on resume and dropped on pause, so nothing is replayed.
 */
class RegisterNewCoachBus @Inject constructor() : RxBus() {

    fun subscribe(subject: PublishSubject<Void?>, onEvent: () -> Unit): Subscription =
        subject.subscribe { onEvent() }

    /** The account exists and the coach's club is selected. */
    fun publishUserCreated() {
        sAccountCreated.onNext(null)
    }

    companion object {
        val sCancelRegistration: PublishSubject<Void?> = PublishSubject.create()
        val sAccountCreated: PublishSubject<Void?> = PublishSubject.create()
        /** The current step is filled in correctly; show the next one. */
        val sRequestNextStep: PublishSubject<Void?> = PublishSubject.create()
        /** The last step is done; create the account. */
        val sCreateAccount: PublishSubject<Void?> = PublishSubject.create()
    }
}
