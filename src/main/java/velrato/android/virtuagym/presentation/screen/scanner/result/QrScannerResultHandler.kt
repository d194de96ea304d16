package velrato.android.virtuagym.presentation.screen.scanner.result

import android.app.Activity
import android.content.Intent
import android.net.Uri
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.scanner.QrCaptureActivity
import javax.inject.Inject

/**
 * Acts on what the QR scanner returned, by its result code: a known activity or plan opens, links
 * are followed, equipment codes connect, JSON content is stored.
 */
class QrScannerResultHandler @Inject constructor() {

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var deeplinkHandler: DeeplinkHandler

    @Inject
    lateinit var jsonContentDelegate: QrScannerJsonContentDelegate

    @Inject
    lateinit var lfConnectDelegate: QrScannerLfConnectDelegate

    /** False when the result holds nothing to act on (cancelled, no content). */
    fun handleResult(resultCode: Int, data: Intent?): Boolean {
        val content = data?.getStringExtra(QrCaptureActivity.EXTRA_QR_CONTENT) ?: return false
        when (resultCode) {
            Activity.RESULT_FIRST_USER -> navigator.openActivityDetail(
                content.toLong(),
                ActivityFlowConfig.Builder().setTimestampForChosenActivity(Timestamp.now()).shouldOpenTimelogAfter(true).build()
            )
            Activity.RESULT_FIRST_USER + 1 -> navigator.openWorkoutDetail(content.toLong(), Timestamp.now())
            QrCaptureActivity.RESULT_REGULAR_DEEPLINK -> deeplinkHandler.handleDeepLink(Uri.parse(content))
            QrCaptureActivity.RESULT_REGULAR_LINK -> navigator.openExternalUrlOrWebPage(content, "")
            QrCaptureActivity.RESULT_LFCONNECT_CODE -> lfConnectDelegate.connect(content)
            QrCaptureActivity.RESULT_JSON_TYPE -> jsonContentDelegate.handle(content)
            else -> return false
        }
        return true
    }
}
