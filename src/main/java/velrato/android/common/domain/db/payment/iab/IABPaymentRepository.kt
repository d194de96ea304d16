package velrato.android.common.domain.db.payment.iab

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.payment.IABPayment
import javax.inject.Inject

/**
 * Reads the payment that IABPaymentDataMapper stored in the prefs and is not yet sent.
 */
class IABPaymentRepository @Inject constructor() {

    /**
     * The stored payment (the pro purchase first, then the coach membership) under its own key,
     * or null when there is none (an empty value: the payment was sent).
     */
    fun getStoredPayment(): IABPayment? = listOf(PAYMENT_KEY, COACH_MEMBERSHIP_PAYMENT_KEY).firstNotNullOfOrNull { key ->
        VelratoAppBase.prefs.getString(key)?.takeIf { it.isNotEmpty() }?.let { IABPayment(key, it) }
    }

    /**
     * Forgets [payment] once the server has it.
     */
    fun remove(payment: IABPayment) {
        VelratoAppBase.prefs.remove(payment.key)
    }

    companion object {
        const val PAYMENT_KEY = "profile.prefs_profile_payment_data"
        const val COACH_MEMBERSHIP_PAYMENT_KEY = "coach.coach_membership_payment_data"
    }
}
