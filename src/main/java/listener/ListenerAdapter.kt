/*
 * Combines image loading, billing update, device language and goal step callbacks in one class,
 * with shared instances for kinds 0, 1 and 4 in the companion. Only the image failure callback
 * does visible work, and the kind changes the behaviour of no callback.
 */
package listener

import android.net.Uri

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.caltenex.ble.conn.callback.CRPDeviceGoalStepCallback
import com.caltenex.ble.conn.callback.CRPDeviceLanguageCallback
import com.squareup.picasso.Picasso

import velrato.android.logging.Logger

class ListenerAdapter(val kind: Int) : Picasso.Listener, PurchasesUpdatedListener, CRPDeviceLanguageCallback, CRPDeviceGoalStepCallback {

    companion object {
        @JvmField
        val KIND_ZERO = ListenerAdapter(0)

        @JvmField
        val KIND_ONE = ListenerAdapter(1)

        @JvmField
        val KIND_FOUR = ListenerAdapter(4)
    }

    override fun onImageLoadFailed(picasso: Picasso, uri: Uri, exception: Exception) {
        // Failures for any URL containing static.test are not logged; all others log the URL first
        // and then the exception.
        if (!uri.toString().contains("static.test")) {
            Logger.logMessage("FAILED: requesting image url: $uri")
            Logger.logException(exception)
        }
    }

    override fun onDeviceLanguage(language: Int, languages: IntArray?) {
        language.toString()
    }

    override fun onGoalStep(steps: Int) {
        steps.toString()
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        when (kind) {
            1 -> {
                return
            }
            else -> {
                return
            }
        }
    }
}
