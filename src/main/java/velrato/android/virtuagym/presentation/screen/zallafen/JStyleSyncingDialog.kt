package velrato.android.virtuagym.presentation.screen.zallafen

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** Shown while the band connects and syncs; back cancels it (and with it the sync). */
class JStyleSyncingDialog(activity: Activity, private val message: String) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_jstyle_syncing)
        findViewById<TextView>(R.id.syncing_message).text = message
        setCancelable(true)
    }
}
