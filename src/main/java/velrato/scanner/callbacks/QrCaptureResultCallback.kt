/*
 * Finishes the scanner screen with the local id of the looked-up record when a scanned code
 * resolves, or keeps it open with a snackbar when it does not. The id goes back as a String extra
 * on the activity's own intent. The result code tells the caller which kind of record it is.
 */
package velrato.scanner.callbacks

import android.app.Activity
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.elralor.ElraLor
import velrato.android.common.data.qr.QRCodeParser
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.screen.scanner.QrCaptureActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import rx.functions.Action1

/**
 * Handles the lookup result for a scanned code. Action 0 expects an ActivityDefinition, and any
 * other code expects a ElraLor. A null result means the scanned id is unknown.
 */
class QrCaptureResultCallback(
        @JvmField val content: QRCodeParser.QRCodeContent,
        @JvmField val activity: QrCaptureActivity,
        @JvmField val action: Int
) : Action1<Any?> {

    /**
     * data must be null or the type matching the action; any other type throws ClassCastException
     * at the cast.
     */
    override fun call(data: Any?) {
        when (action) {
            0 -> {
                val activityDefinition = data as ActivityDefinition?
                if (activityDefinition == null) {
                    Logger.d("result: unknown Activity def id=${content.id}")
                    QrCaptureActivity.showSnackbar(activity, R.string.unrecognized_qr_code_activity)
                } else {
                    // The template turns localId into a string, so the caller reads
                    // extra_qr_content as a String; for example, 42 becomes "42".
                    val dstId = "${activityDefinition.localId}"
                    activity.intent.putExtra("extra_qr_content", dstId)
                    activity.setResult(Activity.RESULT_FIRST_USER, activity.intent)
                    activity.finish()
                }
            }
            else -> {
                val elraLor = data as ElraLor?
                if (elraLor == null) {
                    Logger.a("result: unknown Workoutplan id=${content.id}")
                    QrCaptureActivity.showSnackbar(activity, R.string.unrecognized_qr_code_workout)
                } else {
                    val dstId = "${elraLor.localId}"
                    activity.intent.putExtra("extra_qr_content", dstId)
                    // RESULT_FIRST_USER + 1 separates this result from the activity-definition
                    // result sent with RESULT_FIRST_USER, since both use the same extra key.
                    activity.setResult(Activity.RESULT_FIRST_USER + 1, activity.intent)
                    activity.finish()
                }
            }
        }
    }
}
