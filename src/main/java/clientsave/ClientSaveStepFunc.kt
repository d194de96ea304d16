package clientsave

import rx.Single
import rx.functions.Func1
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.AddClientPresenter

/**
 * The two steps after a new client was stored on the device. Kind 0 takes the number of stored
 * rows, makes the client the selected one and builds the request that adds it to the club (a
 * refused client is removed from the device again); kind 1 runs that request.
 */
class ClientSaveStepFunc(
        val presenter: AddClientPresenter,
        val coachClient: CoachClient,
        val kind: Int
) : Func1<Any?, Single<Any>> {

    @Suppress("UNCHECKED_CAST")
    override fun call(value: Any?): Single<Any> = when (kind) {
        0 -> {
            val storedRows = value as Int
            if (storedRows > 0) {
                presenter.coachClientDataMapper.saveSelectedCoachClient(coachClient)
                presenter.addCoachClientRemoteInteractor.addCoachClient(coachClient)
                    // A client the club refuses (an e-mail address in use, ...) is not kept here as invited.
                    .doOnError { if (it is HttpError && coachClient.memberId == null) presenter.coachClientDataMapper.delete(coachClient.localMemberId!!) }
            } else {
                Single.error(IllegalStateException("The new client was not stored"))
            }
        }
        else -> value as Single<Any>
    }
}
