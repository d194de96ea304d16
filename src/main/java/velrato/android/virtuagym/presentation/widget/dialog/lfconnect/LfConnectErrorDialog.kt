/*
 * Shows an error in an OkCancelDialog with a caller-given title and message, and relabels the ok
 * button as the connect action.
 */
package velrato.android.virtuagym.presentation.widget.dialog.lfconnect

import android.content.Context
import android.widget.TextView

import androidx.annotation.StringRes

import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

class LfConnectErrorDialog(
    context: Context,
    @StringRes val titleResId: Int,
    message: String) : OkCancelDialog(context) {

    /**
     * initViews reads this message field, so it is set when the dialog is constructed.
     */
    init {
        this.message = message
    }

    override fun initViews() {
        findViewById<TextView>(androidx.work.R.id.text).text = message
        setTitle(titleResId)
        okButton.setText(R.string.lf_connect_error_action_connect)
    }

    override fun getLayoutResId(): Int = R.layout.dialog_content_text

}
