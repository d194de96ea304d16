/*
 * Builds the activity's dialogs from string resources or literal text and paints their buttons
 * with the current accent colour. Message, info and error variants go through messageDialog, which
 * is promptDialog with the cancel button hidden. Prompt and confirmation variants go through
 * promptDialog directly, so all of these are OkCancelDialog instances. Overloads with extra button
 * texts set them after construction; OkCancelDialog keeps those texts and applies them when the
 * dialog is created. Loading, date-picker and list dialogs are built separately.
 */
package velrato.android.common.presentation.widget.dialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import androidx.annotation.StringRes
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.VelocityUnit
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.date.DatePickerDialog
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * Builds the app's standard dialogs for one activity, tinted with the accent colour. Message, info
 * and error dialogs have only an OK button; prompt and confirmation dialogs have OK and cancel.
 * List dialogs report the tapped row's index.
 */
class DialogFactory @Inject constructor() {

    /**
     * Every dialog here is built on this activity, and getContext hands it out too.
     */
    @Inject lateinit var activity: Activity
    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var velocityUnit: VelocityUnit
    @Inject lateinit var distanceUnit: DistanceUnit

    fun getContext(): Context = activity

    // region message dialogs (OK only)

    fun createMessageDialog(message: String): OkCancelDialog = messageDialog(null, message)

    fun createMessageDialog(@StringRes messageResId: Int): OkCancelDialog =
        messageDialog(null, resourceRetriever.getString(messageResId))

    fun createMessageDialog(title: String?, message: String): OkCancelDialog = messageDialog(title, message)

    fun createMessageDialog(@StringRes titleResId: Int, @StringRes messageResId: Int): OkCancelDialog =
        messageDialog(resourceRetriever.getString(titleResId), resourceRetriever.getString(messageResId))

    /**
     * The OK text set here replaces the button's default label once the dialog is shown.
     */
    fun createMessageDialog(title: String?, @StringRes messageResId: Int, @StringRes okTextResId: Int): OkCancelDialog =
        messageDialog(title, resourceRetriever.getString(messageResId)).apply {
            okButtonText = resourceRetriever.getString(okTextResId)
        }

    /**
     * The title comes from R.string.info; createErrorDialog does the same with R.string.error.
     */
    fun createInfoDialog(@StringRes messageResId: Int): OkCancelDialog =
        messageDialog(resourceRetriever.getString(R.string.info), resourceRetriever.getString(messageResId))

    fun createErrorDialog(message: String): OkCancelDialog =
        messageDialog(resourceRetriever.getString(R.string.error), message)

    fun createErrorDialog(@StringRes messageResId: Int): OkCancelDialog = createErrorDialog(resourceRetriever.getString(messageResId))

    // endregion

    // region prompt dialogs (OK and cancel)

    fun createPromptDialog(message: String): OkCancelDialog = promptDialog(null, message)

    fun createPromptDialog(@StringRes titleResId: Int, @StringRes messageResId: Int): OkCancelDialog =
        promptDialog(resourceRetriever.getString(titleResId), resourceRetriever.getString(messageResId))

    fun createPromptDialog(@StringRes titleResId: Int, message: String, @StringRes okTextResId: Int): OkCancelDialog =
        promptDialog(resourceRetriever.getString(titleResId), message).apply {
            okButtonText = resourceRetriever.getString(okTextResId)
        }

    /**
     * Title and message come from createPromptDialog, then both button labels are swapped.
     */
    fun createConfirmationDialog(
        @StringRes titleResId: Int,
        @StringRes messageResId: Int,
        @StringRes okTextResId: Int,
        @StringRes cancelTextResId: Int
    ): OkCancelDialog = createPromptDialog(titleResId, messageResId).apply {
        okButtonText = resourceRetriever.getString(okTextResId)
        cancelButtonText = resourceRetriever.getString(cancelTextResId)
    }

    // endregion

    // region loading and date

    fun createLoadingDialog(message: String): LoadingDialog = LoadingDialog(activity, message).apply {
        color = this@DialogFactory.accentColor.get()
        // Not cancelable, so the back key and outside taps leave it open until the caller
        // dismisses it.
        setCancelable(false)
    }

    fun createDatePickerDialog(): DatePickerDialog = DatePickerDialog(activity).apply {
        // Inside apply the plain name accentColor would resolve to the picker's own property, so
        // the factory's is reached through the qualified label.
        accentColor = this@DialogFactory.accentColor.get()
        // Without this flag the picker's initViews leaves the button colours alone.
        isAccentEnabled = true
    }

    // endregion

    // region list dialogs

    fun createListDialog(items: List<String>, listener: (Int) -> Unit, title: String?): Dialog {
        // Rows are the items in order; after the dialog is dismissed, the listener gets the tapped
        // row's 0-based index into items.
        val builder = AlertDialog.Builder(activity)
            .setItems(items.toTypedArray()) { dialog, which ->
                dialog.dismiss()
                listener(which)
            }
        // A null title leaves the list without a title.
        if (title != null) {
            builder.setTitle(title)
        }
        return builder.create()
    }

    /**
     * Same list dialog without a title.
     */
    fun create(items: List<String>, listener: (Int) -> Unit): Dialog = createListDialog(items, listener, null)

    // endregion

    private fun messageDialog(title: String?, message: String): OkCancelDialog =
        promptDialog(title, message).apply { isCancelButtonVisible = false }

    /**
     * The colour is read once here, so a dialog keeps the accent it was built with. setTitle only
     * stores the text until the dialog is created, and a null or empty title is hidden then.
     */
    private fun promptDialog(title: String?, message: String): OkCancelDialog =
        OkCancelDialog(activity).apply {
            setTitle(title)
            this.message = message
            buttonColor = accentColor.get()
        }
}
