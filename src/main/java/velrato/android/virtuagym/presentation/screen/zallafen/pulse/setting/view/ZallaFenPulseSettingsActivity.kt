/*
 * Shows the pulse device's settings screen and implements the pulse View contract itself. onCreate
 * inflates the layout and injects the presenter and the dialog factory. It then registers itself
 * as the presenter's view and pushes the device image, the accent-tinted heart and the stored max
 * heart rate through that view. Tapping the max heart rate row opens an edit dialog. Each resume
 * logs a screen view.
 */
package velrato.android.virtuagym.presentation.screen.zallafen.pulse.setting.view

import android.app.Dialog
import android.graphics.PorterDuff
import android.os.Bundle

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.base.BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.zallafen.pulse.setting.presenter.ZallaFenPulseSettingsPresenter
import velrato.android.virtuagym.presentation.screen.zallafen.pulse.setting.presenter.View
import velrato.android.virtuagym.presentation.widget.dialog.EditMaxHeartRateDialog
import velrato.android.virtuagym.presentation.widget.dialog.FitnessDialogFactory
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import kotlinx.android.synthetic.main.activity_device_settings_neo_health_pulse.*

import javax.inject.Inject

class ZallaFenPulseSettingsActivity : BaseActivity(), View {

    @Inject
    lateinit var presenter: ZallaFenPulseSettingsPresenter

    @Inject
    lateinit var fitnessDialogFactory: FitnessDialogFactory

    companion object {}

    override fun setHeartColor(@ColorInt color: Int) {
        // SRC_ATOP keeps the heart drawable's shape and alpha but paints it in the accent colour.
        heart.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    }

    override fun showEditMaxHeartRateDialog() {
        val maxHeartRateDialog = EditMaxHeartRateDialog(fitnessDialogFactory.context)
        maxHeartRateDialog.listener = object : OkCancelDialog.Listener {
            override fun onCancelClicked(dialog: Dialog?) {
                dialog!!.cancel()
            }

            override fun onOkClicked(dialog: Dialog?) {
                // Rereads the rate from userDetails rather than from the dialog, so the label
                // shows whatever userDetails holds when OK is pressed.
                presenter.view.setMaxHeartRate(presenter.userDetails.maxHeartRate)
                dialog!!.dismiss()
            }
        }
        maxHeartRateDialog.okCancelListener = maxHeartRateDialog.listener
        maxHeartRateDialog.show()
    }

    override fun setImage(@DrawableRes imageRes: Int) {
        image.setBackgroundResource(imageRes)
    }

    override fun finish() {
        super.finish()
        // This runs after super.finish so the closing screen slides out to the right instead of
        // using the default transition.
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_device_settings_neo_health_pulse)
        // Injection must come before any presenter field is read below, because reading an unset
        // lateinit field throws.
        Injector.getActivityComponent(this).inject(this)

        toolbar.setTitle(R.string.device_settings)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        setSystemUI(WHITE_STATUSBAR_REGULAR_NAV)

        setNavigationBarColor(R.color.white_fifty_percent_alpha, screen_container)

        // presenter.view is resolved only on click, and the assignment below has run by then.
        device_setting_max_heart_rate_container.setOnClickListener { presenter.view.showEditMaxHeartRateDialog() }

        // This must come before the presenter.view calls below, because view is unset until here.
        presenter.view = this

        val contractOwner = presenter.zallaFenPulse
        setImage(R.drawable.neo_health_pulse_detail)
        presenter.view.setHeartColor(presenter.accentColor.getColor())
        presenter.view.setMaxHeartRate(presenter.userDetails.maxHeartRate)
    }

    public override fun onResume() {
        super.onResume()

        // Logging here rather than in onCreate means that each return to this screen logs another
        // view.
        presenter.analyticsInteractor.logScreenView(AnalyticsScreen.NEO_HEALTH_PULSE_SETTINGS)
    }

    override fun setMaxHeartRate(heartRate: Int) {
        device_setting_max_heart_rate.text = heartRate.toString()
    }
}
