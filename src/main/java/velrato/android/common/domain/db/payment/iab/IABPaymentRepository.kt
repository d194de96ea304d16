package velrato.android.common.domain.db.payment.iab

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.payment.IABPayment
import javax.inject.Inject

/**
 * Reads the payment that IABPaymentDataMapper stored in the prefs and is not yet sent.
 */
class IABPaymentRepository @Inject constructor() {

    /**
     * The stored payment, or null when there is none (an empty value: the payment was sent).
     */
    fun getStoredPayment(): IABPayment? =
            VelratoAppBase.prefs.getString(PAYMENT_KEY)?.takeIf { it.isNotEmpty() }?.let { IABPayment(PAYMENT_KEY, it) }

    /**
     * Forgets [payment] once the server has it.
     */
    fun remove(payment: IABPayment) {
        VelratoAppBase.prefs.remove(payment.key)
    }

    companion object {
        const val PAYMENT_KEY = "profile.prefs_profile_payment_data"
    }
}
