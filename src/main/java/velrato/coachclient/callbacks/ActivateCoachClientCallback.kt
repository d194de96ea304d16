/*
 * Maps an integer action code to one step of the coach client activation flow on
 * ActivateCoachClientPresenter, so one Action1 class can serve as several Rx callbacks. Code 0
 * sends the invite and code 1 shows the activation options. Code 2 stops people-sync listening,
 * shows the link and saves the send time. Code 4 opens a web view with the key passed in as obj.
 * Codes 3, 5 and any other code show errors.
 */
package velrato.coachclient.callbacks

import android.content.Intent
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.extensions.RxJavaExtensionsUtils
import velrato.android.virtuagym.presentation.screen.coach.client.activate.ActivateCoachClientWebViewActivity
import velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter.ActivateCoachClientPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter.UpdateCoachClientLastInviteSentSubscription
import rx.functions.Action1

class ActivateCoachClientCallback(
        @JvmField val presenter: ActivateCoachClientPresenter,
        @JvmField val action: Int
) : Action1<Any?> {

    /**
     * obj is ignored except by code 4, which casts it to String, and code 5, which casts it to
     * Throwable; a value of another type there throws ClassCastException.
     */
    override fun call(obj: Any?) {
        // The action selects which presenter callback this instance handles
        when (action) {
            0 -> presenter.sendActivationInvite()
            1 -> presenter.view.showActivationOptions()
            2 -> {
                presenter.view.showActivationSent()

                presenter.syncListener.stopListeningForPeopleSyncs()

                presenter.view.showActivationLink(presenter.coachClient!!.activationKey!!)

                val coachClient = presenter.coachClient
                if (coachClient != null) {
                    val factory = Timestamp.Factory
                    // lastInviteSent and modified each take their own now() call, so the two
                    // timestamps can differ slightly.
                    coachClient.lastInviteSent = factory.now()
                    val interactor = presenter.getActivationInteractor()
                    coachClient.modified = factory.now()
                    // dirty marks the record as changed locally; the update runs through the data
                    // mapper on the schedulers from applySchedulers, and
                    // UpdateCoachClientLastInviteSentSubscription receives its result.
                    coachClient.dirty = true
                    val subscription = RxJavaExtensionsUtils.subscribeWithCallback(
                            RxJavaExtensionsUtils.applySchedulers(interactor.coachClientDataMapper.updateCoachClient(coachClient)),
                            UpdateCoachClientLastInviteSentSubscription(presenter)
                    )
                    // The presenter's subscriptionHandler holds the subscription, so it is managed
                    // together with the presenter's other subscriptions.
                    presenter.subscriptionHandler.add(subscription)
                }
            }
            3 -> {
                presenter.view.showActivationSent()
                presenter.view.showSendInviteError()
            }
            4 -> {
                val activationKey = obj as String
                presenter.view.showActivationSent()
                val navigator = presenter.navigator
                val intent = Intent(navigator.activity, ActivateCoachClientWebViewActivity::class.java)
                intent.putExtra("extra_activation_key", activationKey)
                // Request code 10 is what the receiving onActivityResult must match to pick up the
                // web view's result.
                navigator.startActivityForResultWithTransition(intent, 10, null)
            }
            5 -> {
                val error = obj as Throwable
                presenter.view.showActivationSent()
                presenter.view.showError(error)
            }
            else -> {
                presenter.view.showActivationSent()
                presenter.view.showHttpError()
            }
        }
    }
}
