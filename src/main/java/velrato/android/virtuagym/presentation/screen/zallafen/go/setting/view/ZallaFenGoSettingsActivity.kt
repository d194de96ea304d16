/*
 * Binds the band's settings screen to its presenter. onCreate injects, sets the layout and
 * toolbar, and hands itself to the presenter as its view. onResume asks the presenter to fill the
 * rows and picks between the no-device and paired states. onPause drops the presenter's
 * subscriptions. The presenter pushes text and visibility back through the View methods, each of
 * which finds its widget by id. A syncing flag pairs showSyncStarted with hideProgress.
 */
package velrato.android.virtuagym.presentation.screen.zallafen.go.setting.view

import android.app.Dialog
import android.os.Bundle
import android.view.View as AndroidView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import velrato.android.common.data.Gender
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.zallafen.go.setting.presenter.View
import velrato.android.virtuagym.presentation.screen.zallafen.go.setting.presenter.ZallaFenGoSettingsPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.text.DateFormat
import java.util.Calendar
import javax.inject.Inject

/**
 * The band's screen: who it measures for (name, age, gender), its target, and the last synced
 * day with its steps. A warning shows while the band lacks what it needs to count.
 */
class ZallaFenGoSettingsActivity : BaseActivity(), View {

    @Inject
    lateinit var presenter: ZallaFenGoSettingsPresenter

    /**
     * True from showSyncStarted until the next hideProgress, so hideProgress dismisses only a
     * dialog this screen actually showed, and does so once.
     */
    private var syncing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come first, because the lateinit presenter is used on the lines below.
        Injector.getActivityComponent(this).inject(this)
        setContentView(R.layout.activity_device_settings_neo_health_go)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(R.string.device_settings)
        displayBackArrow(toolbar)
        // Set before any presenter call, so the presenter's callbacks have a view to write to.
        presenter.view = this
        setImage(R.drawable.neo_health_go_thumb)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, so values that changed while it was away are shown
        // again.
        with(presenter) {
            updateSetupState()
            setUserName()
            setAge()
            setTargetName()
            setSyncDate()
            setSteps()
        }
        // Gender is read straight from the presenter's userDetails rather than through a presenter
        // method.
        setGender(presenter.userDetails.gender)
        // The no-device notice shows whenever the presenter's band reports that it is not paired.
        if (presenter.zallaFenGo.isPaired()) hideNoDevice() else showEmptyState()
    }

    override fun onPause() {
        // clear, unlike unsubscribe, leaves the CompositeSubscription usable for subscriptions
        // added after the next resume.
        presenter.subscriptions.clear()
        super.onPause()
    }

    override fun showEmptyState() = setVisible(R.id.go_no_device, true)

    override fun hideNoDevice() = setVisible(R.id.go_no_device, false)

    override fun showSetupWarning() = setVisible(R.id.go_setup_warning, true)

    override fun hideSetupWarning() = setVisible(R.id.go_setup_warning, false)

    override fun hideDateSelector() = setVisible(R.id.go_date, false)

    override fun setTitleRes(titleRes: Int) {
        supportActionBar?.setTitle(titleRes)
    }

    override fun setImage(imageRes: Int) {
        findViewById<ImageView>(R.id.image).setImageResource(imageRes)
    }

    override fun showDeviceNotFound() {
        Toast.makeText(this, R.string.bluetooth_device_not_in_range, Toast.LENGTH_LONG).show()
    }

    override fun setHeaderText(headerText: String, connectedeDeviceSize: Int) {
        // Example: header "Devices" with a size of 2 shows "Devices (2)".
        setText(R.id.go_header, "$headerText ($connectedeDeviceSize)")
    }

    override fun setGender(gender: Gender) = setText(R.id.go_gender, getString(gender.nameResId))

    override fun setName(userName: String) = setText(R.id.go_name, userName)

    override fun setAge(age: Int) = setText(R.id.go_age, age.toString())

    override fun setTargetName(targetName: String) = setText(R.id.go_target, targetName)

    /**
     * Uses the default locale and the default (medium) date style. It writes to the same go_date
     * view as setDateText, so whichever call comes last wins.
     */
    override fun setCalendarDate(calendar: Calendar) = setText(R.id.go_date, DateFormat.getDateInstance().format(calendar.time))

    override fun setDateText(dateAndDuration: String) = setText(R.id.go_date, dateAndDuration)

    override fun setStepString(stepsCaption: String) = setText(R.id.go_steps, stepsCaption)

    override fun hideProgress() {
        if (syncing) {
            syncing = false
            // Dismissal goes through the presenter, which holds the dialog created in
            // showSyncStarted.
            presenter.dismissSyncingDialog()
        }
    }

    override fun showDialog(dialog: Dialog) = dialog.show()

    override fun showDeviceSearch() {
        presenter.navigator.openConnectionOverview()
    }

    override fun showSyncStarted() {
        syncing = true
        // A new dialog is created for each sync and stored on the presenter, so
        // dismissSyncingDialog can reach it later.
        presenter.syncingDialog = presenter.createSyncingDialog()
        showDialog(presenter.syncingDialog)
    }

    private fun setText(id: Int, text: String) {
        findViewById<TextView>(id).text = text
    }

    private fun setVisible(id: Int, visible: Boolean) {
        // GONE rather than INVISIBLE, so hidden rows take no space in the layout.
        findViewById<AndroidView>(id).visibility = if (visible) AndroidView.VISIBLE else AndroidView.GONE
    }
}
