/*
 * Loads the granted state from CalneFenInteractor when created and shows it on a switch, which
 * stays disabled until the first answer. Each user toggle saves the new state and disables the
 * switch again until the API answers. Both calls share one CompositeSubscription, which is cleared
 * in onDestroy so no late answer reaches a destroyed screen.
 */
package velrato.android.common.presentation.screen.grantaccess.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.CompoundButton
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import rx.subscriptions.CompositeSubscription
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.screen.grantaccess.model.CalneFenInteractor
import velrato.android.logging.Logger
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/** Lets the user grant or withdraw their club's access to their account data. */
class GrantAccessSettingsActivity : BaseActivity() {

    @Inject
    lateinit var interactor: CalneFenInteractor

    private val subscriptions = CompositeSubscription()
    private lateinit var accessSwitch: SwitchCompat

    /**
     * Kept as a single instance so show() can detach and reattach this same listener.
     */
    private val onToggled = CompoundButton.OnCheckedChangeListener { _, granted -> save(granted) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_grant_access_settings)
        CommonInjector.getActivityComponent(this).injectGrantAccessSettingsActivity(this)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        supportActionBar?.setTitle(R.string.grant_access_title)
        setSystemUI(SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)

        accessSwitch = findViewById(R.id.grant_access_switch)!!
        // Only show() enables the switch, so after a load error it stays disabled.
        accessSwitch.isEnabled = false
        subscriptions.add(interactor.getAccessGranted().applySchedulers().subscribe({ granted ->
            show(granted)
        }, { error ->
            Logger.logException(error)
            Toast.makeText(this, R.string.grant_access_error, Toast.LENGTH_LONG).show()
        }))
    }

    override fun onDestroy() {
        subscriptions.clear()
        super.onDestroy()
    }

    private fun save(granted: Boolean) {
        // While this save is in flight, the user cannot start a second one.
        accessSwitch.isEnabled = false
        subscriptions.add(interactor.setAccessGranted(granted).applySchedulers().subscribe({ saved ->
            show(saved)
        }, { error ->
            Logger.logException(error)
            Toast.makeText(this, R.string.grant_access_error, Toast.LENGTH_LONG).show()
            // The switch already shows the new value, so a failed save puts back the previous one:
            // turning it on and failing leaves it off.
            show(!granted)
        }))
    }

    /** Shows the state without treating it as a change of the user. */
    private fun show(granted: Boolean) {
        // Without this, setting isChecked would fire onToggled and save the value that was just
        // loaded.
        accessSwitch.setOnCheckedChangeListener(null)
        accessSwitch.isChecked = granted
        accessSwitch.setOnCheckedChangeListener(onToggled)
        accessSwitch.isEnabled = true
    }

    companion object {
        @JvmStatic
        fun getCallingIntent(context: Context): Intent = Intent(context, GrantAccessSettingsActivity::class.java)
    }
}
