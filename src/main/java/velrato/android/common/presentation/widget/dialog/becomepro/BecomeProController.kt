/*
 * Offers an upgrade prompt for a pro-only feature to users who are not pro. show builds a prompt
 * through DialogFactory with the pro title, the message of the given type and a custom OK text,
 * then attaches its own listener. OK closes the dialog and reports the type to the caller's
 * listener; cancel only closes it. showBecomeProMessage and showBecomeProDialog call show
 * unchanged.
 */
package velrato.android.common.presentation.widget.dialog.becomepro

import android.app.Dialog
import androidx.annotation.StringRes
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * Shows the upgrade prompt for a pro-only feature. Pro users never see it. Confirming reports the
 * message type to the listener.
 */
class BecomeProController @Inject constructor() {

    /** [translation] is the message shown for the feature and handed on to the pro screen. */
    enum class BecomeProMessageType(@StringRes val translation: Int) {
        FOOD_APP_USAGE(R.string.widget_become_pro_food_app_usage),
        ACTIVITY_INSTRUCTIONS(R.string.widget_become_pro_activity_instructions),
        ACTIVITY_ANIMATION(R.string.widget_become_pro_activity_animation),
        WORKOUT_VIEW(R.string.widget_become_pro_workout_view),
        WORKOUT_CREATE(R.string.widget_become_pro_workout_create),
        ADD_METRIC(R.string.widget_become_pro_add_metric)
    }

    /** Implement one of these; each passes on to the next by default. */
    interface Listener {
        /**
         * Each default forwards to the next and ends in an empty showBecomeProDialog, so
         * overriding any one of the three receives the click.
         */
        fun onBecomeProClicked(messageType: BecomeProMessageType) {
            onBecomeProSelected(messageType)
        }

        fun onBecomeProSelected(messageType: BecomeProMessageType) {
            showBecomeProDialog(messageType)
        }

        fun showBecomeProDialog(messageType: BecomeProMessageType) {}
    }

    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var dialogFactory: DialogFactory
    @Inject lateinit var userDetails: UserDetails

    fun show(messageType: BecomeProMessageType, listener: Listener) {
        // Pro users get no dialog, and the listener is never called.
        if (userDetails.isPro()) {
            return
        }
        val dialog = dialogFactory.createPromptDialog(
            R.string.signup_pro_title,
            resourceRetriever.getString(messageType.translation),
            R.string.widget_become_pro_action
        )
        // A listener replaces the dialog's own dismiss and cancel, so both callbacks close it
        // here.
        dialog.listener = object : OkCancelDialog.Listener {
            override fun onOkClicked(dialog: Dialog?) {
                // The prompt is closed before the caller's listener runs.
                dialog?.dismiss()
                listener.onBecomeProClicked(messageType)
            }

            override fun onCancelClicked(dialog: Dialog?) {
                dialog?.cancel()
            }
        }
        dialog.show()
    }

    fun showBecomeProMessage(messageType: BecomeProMessageType, listener: Listener) = show(messageType, listener)

    fun showBecomeProDialog(messageType: BecomeProMessageType, listener: Listener) = show(messageType, listener)
}
