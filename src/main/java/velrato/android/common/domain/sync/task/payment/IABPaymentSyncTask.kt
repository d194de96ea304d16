package velrato.android.common.domain.sync.task.payment

import app.dorrinor.RxContinuation
import velrato.android.common.domain.api.iabpayment.requester.IABPaymentRequester
import velrato.android.common.domain.db.payment.iab.IABPaymentDataMapper
import velrato.android.common.domain.db.payment.iab.IABPaymentRepository
import velrato.android.common.domain.sync.SyncTask
import rx.Single
import javax.inject.Inject

/**
 * Sends the in-app purchase that is stored but not yet known to the backend; a successful
 * send clears it, so it is sent once.
 */
class IABPaymentSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var repository: IABPaymentRepository

    @Inject
    lateinit var requester: IABPaymentRequester

    @Inject
    lateinit var dataMapper: IABPaymentDataMapper

    override fun execute(): Single<Number> = Single.defer {
        val payment = repository.getStoredPayment()
        if (payment == null) {
            Single.just<Number>(SKIPPED)
        } else {
            requester.sendPayment(payment)
                .map { RxContinuation(this, payment).call(it) }
                .map<Number> { SYNCED }
        }
    }

    /** The data mapper under the name the payment continuation reads. */
    val iabPaymentDataMapper: IABPaymentDataMapper
        get() = dataMapper
}
