/*
 * Maps a tapped feedback row to an external action. OPTION_RATE opens the app's store page, and
 * OPTION_EMAIL starts an email to the R.string.widget_feedback_email address. Any other position
 * does nothing.
 */
package velrato.android.common.presentation.widget.dialog.feedback

import android.app.Activity
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * Acts on a row of R.array.feedback_options: 0 rates the app in the store, 1 writes to the
 * feedback address.
 */
class FeedbackOptionsPresenter @Inject constructor() {

    @Inject lateinit var activity: Activity
    @Inject lateinit var dialogFactory: DialogFactory
    @Inject lateinit var externalActionHandler: ExternalActionHandler

    fun onFeedbackOptionSelected(position: Int) {
        when (position) {
            // The store page is addressed by the market scheme and this app's package name.
            OPTION_RATE -> externalActionHandler.openUrl("market://details?id=" + activity.packageName)
            OPTION_EMAIL -> externalActionHandler.sendEmail(activity.getString(R.string.widget_feedback_email), null, null)
        }
    }

    companion object {
        const val OPTION_RATE = 0
        const val OPTION_EMAIL = 1
    }
}
