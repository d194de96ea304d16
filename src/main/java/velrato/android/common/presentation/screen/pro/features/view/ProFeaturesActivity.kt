/*
 * Shows the pro features with an optional message resource taken from the intent. The buy button
 * opens ProPricingActivity with the same message and closes this screen, and close simply finishes
 * it. Every finish, whether from a button or from back, fades out.
 */
package velrato.android.common.presentation.screen.pro.features.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.screen.pro.pricing.view.ProPricingActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * What pro offers, with the message of the feature that led here ("pro_message", a string
 * resource); the button goes on to the subscriptions.
 */
class ProFeaturesActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pro_features)
        setSystemUI(SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)

        // 0 stands for no resource, so without the extra the layout's own message text stays.
        val message = intent.getIntExtra(EXTRA_PRO_MESSAGE, 0)
        if (message != 0) {
            findViewById<TextView>(R.id.pro_message)!!.setText(message)
        }
        findViewById<View>(R.id.pro_become_pro)!!.setOnClickListener {
            // The message is passed on even when it is 0; ProPricingActivity reads an equal key
            // and also skips 0.
            startActivity(Intent(this, ProPricingActivity::class.java).putExtra(EXTRA_PRO_MESSAGE, message))
            finish()
        }
        findViewById<View>(R.id.pro_close)!!.setOnClickListener { finish() }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out)
    }

    companion object {
        const val EXTRA_PRO_MESSAGE = "pro_message"
    }
}
