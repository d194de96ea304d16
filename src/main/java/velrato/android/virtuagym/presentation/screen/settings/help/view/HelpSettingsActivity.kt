/*
 * Help screen with four rows: the FAQ page, a feedback e-mail, the terms and the privacy
 * statement. onCreate injects the navigator, inflates the layout, sets up the toolbar and wires
 * each row's click. The FAQ, terms and privacy rows go through the Navigator, while feedback
 * builds its own mail intent.
 */
package velrato.android.virtuagym.presentation.screen.settings.help.view

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/** Help: the FAQ, feedback by e-mail, the terms and the privacy statement. */
class HelpSettingsActivity : BaseActivity() {

    @Inject
    lateinit var navigator: Navigator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to happen before any row can be clicked, since three of the click handlers
        // read navigator, a lateinit field.
        Injector.getActivityComponent(this).inject(this)
        setContentView(R.layout.activity_help_settings)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The toolbar becomes the action bar before supportActionBar is read, so the title set
        // next lands on this toolbar.
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(R.string.help_settings_title)
        displayBackArrow(toolbar)

        findViewById<View>(R.id.help_faq).setOnClickListener {
            navigator.openWebPage(getString(R.string.faq_url), getString(R.string.faq))
        }
        findViewById<View>(R.id.help_feedback).setOnClickListener { sendFeedback() }
        findViewById<View>(R.id.help_terms).setOnClickListener { navigator.openTermsAndConditions() }
        findViewById<View>(R.id.help_privacy).setOnClickListener { navigator.openPrivacyStatement() }
    }

    private fun sendFeedback() {
        // ACTION_SENDTO with a mailto: URI is matched only by apps that handle mailto links; the
        // address comes from resources and the subject is passed as an extra.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.widget_feedback_email)))
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.menu_give_feedback))
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, R.string.help_no_mail_app, Toast.LENGTH_LONG).show()
        }
    }

    companion object {
        /**
         * Builds the intent that starts this screen from any context.
         */
        fun getCallingIntent(context: Context): Intent = Intent(context, HelpSettingsActivity::class.java)
    }
}
