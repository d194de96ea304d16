/*
 * Fills the OkDialog base with the dialog_message_text layout. The title is passed to setTitle at
 * construction, and the message is written to its text view by initViews.
 */
package velrato.android.common.presentation.widget.dialog.message

import android.content.Context
import android.widget.TextView
import androidx.annotation.StringRes
import velrato.android.common.presentation.widget.dialog.base.OkDialog
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** OK dialog showing a title (may be null) and a message. */
class MessageDialog(context: Context, title: String?, private val message: String) : OkDialog(context) {

    constructor(context: Context, @StringRes titleResId: Int, @StringRes messageResId: Int) :
        this(context, context.getString(titleResId), context.getString(messageResId))

    init {
        setTitle(title)
    }

    override fun getLayoutResId(): Int = R.layout.dialog_message_text

    override fun initViews() {
        // The !! turns a layout lacking dialog_message into a crash when the views are
        // initialised.
        findViewById<TextView>(R.id.dialog_message)!!.text = message
    }
}
