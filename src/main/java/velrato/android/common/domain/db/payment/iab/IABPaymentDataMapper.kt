package velrato.android.common.domain.db.payment.iab

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.payment.IABPayment
import velrato.android.common.domain.model.payment.IABSubscription
import javax.inject.Inject

/**
 * Utility class that maps In App Billing payment data to a storage provider, usually `SharedPreferences`
 */
class IABPaymentDataMapper @Inject constructor() {

        fun storePayment(payment: IABPayment) {
            // The test product we purchase while development, doesn't need to get persisted
            if (IABSubscription.TEST_PURCHASED.sku != payment.sku) {
                // The payment's sku is stored under its own key, so a later payment with the same
                // key overwrites it.
                VelratoAppBase.prefs.putString(payment.key, payment.sku)
            }
        }
}
