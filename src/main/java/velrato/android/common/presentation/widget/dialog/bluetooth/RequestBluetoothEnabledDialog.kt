/*
 * Asks the user to switch Bluetooth on, with a fixed title, message and OK label. OK sends the
 * system's enable request and closes the dialog; cancel cancels it.
 */
package velrato.android.common.presentation.widget.dialog.bluetooth

import android.app.Activity
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** Asks the user to turn Bluetooth on; OK opens the system's enable-Bluetooth request. */
class RequestBluetoothEnabledDialog(context: Context) : OkCancelDialog(context) {

    init {
        setTitle(R.string.widget_bluetooth_disabled_title)
        listener = object : Listener {
            override fun onOkClicked(dialog: Dialog?) {
                val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
                dismiss()
            }

            override fun onCancelClicked(dialog: Dialog?) {
                cancel()
            }
        }
    }

    override fun getLayoutResId(): Int = R.layout.dialog_message_text

    override fun initViews() {
        findViewById<android.widget.TextView>(R.id.dialog_message)!!.setText(R.string.widget_bluetooth_disabled_message)
        // okButton is already set here because onCreate calls setUpButtons before initViews.
        okButton.setText(R.string.widget_bluetooth_enable)
    }
}
