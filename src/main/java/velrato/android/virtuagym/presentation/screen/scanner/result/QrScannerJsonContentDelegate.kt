/*
 * Parses scanned JSON with Gson; unparseable text or a null result ends in a toast. Otherwise one
 * callable inserts the activities and then the body metrics, and packs both counts and the last
 * body metric key into a QrJsonScanResult. The Single hands success to one QrScannerResultHandler2
 * and errors to another.
 */
package velrato.android.virtuagym.presentation.screen.scanner.result

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.runBlocking
import qrscanner.callbacks.QrScannerResultHandler2
import rx.Single
import rx.subscriptions.CompositeSubscription
import velrato.android.common.data.api.JsonConverterFactory
import velrato.android.common.extensions.withDefaultSchedulers
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.scanner.JsonQrContentInteractor
import velrato.android.virtuagym.presentation.screen.scanner.model.QrContentJsonModel
import velrato.android.virtuagym.presentation.screen.scanner.model.QrJsonScanResult
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * Stores what a scanned JSON code holds (activities, body metric values), then shows where it went:
 * the diary, else the progress tracker of the first metric.
 */
class QrScannerJsonContentDelegate @Inject constructor() {

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var jsonQrContentInteractor: JsonQrContentInteractor

    @Inject
    lateinit var context: Context

    /**
     * Collects the work that each handle call starts.
     */
    val subscriptions = CompositeSubscription()

    fun handle(content: String) {
        val model = try {
            JsonConverterFactory.gson.fromJson(content, QrContentJsonModel::class.java)
        } catch (e: RuntimeException) {
            null
        }
        if (model == null) {
            finishScanning()
            return
        }
        subscriptions.add(
            Single.fromCallable {
                // runBlocking lets the callable wait for the suspending inserts. lastBodyMetricKey
                // is read only after insertBodymetrics returns.
                runBlocking {
                    val activities = jsonQrContentInteractor.insertActivities(model)
                    val bodyMetrics = jsonQrContentInteractor.insertBodymetrics(model)
                    QrJsonScanResult(activities, bodyMetrics, jsonQrContentInteractor.lastBodyMetricKey)
                }
            }
                .withDefaultSchedulers()
                .subscribe(QrScannerResultHandler2(this, 0)) { QrScannerResultHandler2(this, 1).call(it) }
        )
    }

    /** The code held nothing that could be stored. */
    fun finishScanning() {
        // Uses the injected context, so no activity is needed.
        Toast.makeText(context, R.string.unrecognized_qr_code, Toast.LENGTH_LONG).show()
    }
}
