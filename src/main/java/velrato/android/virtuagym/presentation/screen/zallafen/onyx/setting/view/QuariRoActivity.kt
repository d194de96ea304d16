/*
 * Shows the Onyx device settings screen and carries edits between its dialogs and
 * QuariRoPresenter. Row clicks go to the presenter, and the presenter fills and locks the rows
 * through the set… and disable… methods. The dialogs opened by the show… methods publish the
 * picked value with onNext on a ZallaFenSettingsBus stream. The subscriptions made in onResume
 * hand that value to the matching on…Changed method of the presenter. Those subscriptions sit in
 * presenter.subscriptions only between onResume and onPause.
 */
package velrato.android.virtuagym.presentation.screen.zallafen.onyx.setting.view

import android.app.Dialog
import android.os.Bundle
import android.widget.ImageView
import androidx.core.content.ContextCompat
import velrato.android.common.data.Gender
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.extensions.applyStatusBarInsets
import velrato.android.common.extensions.attachScrollListener
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.date.DatePickerDialog
import velrato.android.common.presentation.widget.dialog.gender.GenderDialog
import velrato.android.common.presentation.widget.dialog.height.UserHeightDialog
import velrato.android.features.zallafen.domain.model.onyx.model.ZallaFenOnyxActivityLevel
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.zallafen.onyx.setting.model.QuariRo
import velrato.android.virtuagym.presentation.screen.zallafen.onyx.setting.presenter.QuariRoPresenter
import velrato.android.virtuagym.presentation.screen.zallafen.setting.ZallaFenSettingsBus
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import kotlinx.android.synthetic.main.activity_device_settings_neo_health_onyx.*
import java.util.Calendar
import javax.inject.Inject

class QuariRoActivity : BaseActivity(), QuariRoPresenter.View {

    /**
     * Filled by the Injector call in onCreate; every lateinit field here throws if it is read
     * before that call.
     */
    @Inject
    lateinit var presenter: QuariRoPresenter

    @Inject
    lateinit var primaryColor: PrimaryColor

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var dateFormatter: DateFormatter

    @Inject
    lateinit var dialogFactory: DialogFactory

    @Inject
    lateinit var userDetails: UserDetails

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_settings_neo_health_onyx)
        // Injection comes after setContentView but before any injected field is read, starting
        // with primaryColor a few lines below; moving it later would throw
        // UninitializedPropertyAccessException.
        Injector.getActivityComponent(this).inject(this)

        toolbar.setTitle(R.string.device_settings)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        scroll_view.attachScrollListener(toolbar)
        setSystemUI(SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, screen_container)

        device_setting_header.setTextColor(primaryColor.getColor())

        // setOnClickListener also makes each container clickable, so the disable calls further
        // down must run after these registrations or they would be undone.
        device_setting_gender_container.setOnClickListener {
            presenter.onGenderClicked()
        }
        device_setting_birthday_container.setOnClickListener {
            presenter.onBirthdayClicked()
        }
        device_setting_height_container.setOnClickListener {
            presenter.onHeightClicked()
        }
        device_setting_activity_level_container.setOnClickListener {
            presenter.onActivityLevelClicked()
        }
        device_measure_now.setOnClickListener {
            presenter.onMeasureNowClicked()
        }

        if (!userDetails.hasLocalCoachClient()) {
            device_measure_now.applyStatusBarInsets()
        }

        // This must come before the presenter.view calls below and before loadCurrentSettings,
        // because both reach this activity through the property.
        presenter.view = this
        presenter.settingsInteractor.initialize()
        setImage(R.drawable.neo_health_onyx_detail)

        // For users with coaching features, gender, birthday and height become read-only, while
        // activity level and Measure Now stay usable.
        if (presenter.userDetails.hasCoachingFeatures()) {
            presenter.view.disableGenderInput()
            presenter.view.disableBirthdayInput()
            presenter.view.disableHeightInput()
        }

        presenter.loadCurrentSettings()
    }

    override fun onResume() {
        super.onResume()
        with(presenter) {
            // Each bus stream feeds one presenter callback, and the dialogs below publish into
            // these same streams, so a picked value reaches the presenter only through these
            // subscriptions.
            subscriptions.add(
                rxBus.subscribe(
                    ZallaFenSettingsBus.onEditGenderOkClickedObservable,
                    { onGenderChanged(it) }
                )
            )
            subscriptions.add(
                rxBus.subscribe(
                    ZallaFenSettingsBus.onEditHeightOkClickedObservable,
                    { onHeightChanged(it) }
                )
            )
            subscriptions.add(
                rxBus.subscribe(
                    ZallaFenSettingsBus.onEditBirthdayOkClickedObservable,
                    { onBirthdayChanged(it) }
                )
            )
            subscriptions.add(
                rxBus.subscribe(
                    ZallaFenSettingsBus.onEditActivityLevelOkClickedObservable,
                    { onActivityLevelChanged(it) }
                )
            )
            // Runs on every resume, so returning to the screen logs another view.
            analyticsInteractor.logScreenView(AnalyticsScreen.NEO_HEALTH_ONYX_SETTINGS)
        }
    }

    override fun onPause() {
        super.onPause()
        // Clearing here pairs with the four subscriptions added in onResume, so each later resume
        // does not pile up duplicate subscribers on the same streams.
        presenter.subscriptions.clear()
    }

    override fun setGender(gender: Gender?) {
        // A null gender shows a dash instead of a label.
        device_setting_gender.text = gender?.let {
            resources.getString(gender.nameResId)
        } ?: "-"
    }

    override fun setBirthday(settings: QuariRo) {
        // Shows the formatted birthday followed by settings.age in parentheses, so an age of 34
        // gives "<date> (34)"; a null birthday shows "-".
        device_setting_birthday.text = settings.birthday?.let { birthday ->
            val birthDateFormatted = dateFormatter.format(DateFormatter.DateFormat._1_01_1970_HYPHENATED, birthday)
            "$birthDateFormatted (${settings.age})"
        } ?: "-"
    }

    override fun setHeight(userHeightFormatted: String) {
        device_setting_height.text = userHeightFormatted
    }

    override fun setActivityLevel(activityLevel: ZallaFenOnyxActivityLevel?) {
        device_setting_activity_level.text = activityLevel?.let {
            resources.getString(activityLevel.activityLevelResId)
        } ?: "-"
    }

    /**
     * This only blocks taps and greys the label and value; the click listener set in onCreate
     * stays attached.
     */
    override fun disableGenderInput() {
        device_setting_gender_container.isClickable = false
        device_setting_gender_label.setTextColor(ContextCompat.getColor(this, R.color.fg_text_secondary))
        device_setting_gender.setTextColor(ContextCompat.getColor(this, R.color.fg_text_secondary))
    }

    override fun disableBirthdayInput() {
        device_setting_birthday_container.isClickable = false
        device_setting_birthday_label.setTextColor(ContextCompat.getColor(this, R.color.fg_text_secondary))
        device_setting_birthday.setTextColor(ContextCompat.getColor(this, R.color.fg_text_secondary))
    }

    override fun disableHeightInput() {
        device_setting_height_container.isClickable = false
        device_setting_height_label.setTextColor(ContextCompat.getColor(this, R.color.fg_text_secondary))
        device_setting_height.setTextColor(ContextCompat.getColor(this, R.color.fg_text_secondary))
    }

    override fun setImage(drawableId: Int) {
        findViewById<ImageView>(R.id.image).setImageResource(drawableId)
    }

    override fun showMeasureError() {
        val errorTitle = resources.getString(R.string.measure_error_fitness_app)
        dialogFactory.createErrorDialog(errorTitle).show()
    }

    override fun showGenderDialog(gender: Gender) {
        GenderDialog(this, gender, object : GenderDialog.GenderSelectedListener {
            override fun onGenderSelected(selectedGender: Gender) {
                presenter.rxBus
                // The selection is only published here; the presenter receives it through the
                // subscription made in onResume.
                ZallaFenSettingsBus.onEditGenderOkClickedObservable.onNext(selectedGender)
            }
        }).show()
    }

    override fun showHeightDialog() {
        val dialog = UserHeightDialog(this)
        dialog.okCancelListener = object : OkCancelDialog.Listener {
            override fun onOkClicked(dialog: Dialog?) {
                // The cast relies on the listener being handed the same UserHeightDialog it was
                // attached to.
                val userHeightDialog = dialog as UserHeightDialog
                val height = userHeightDialog.getSelectedHeight()
                presenter.rxBus
                ZallaFenSettingsBus.onEditHeightOkClickedObservable.onNext(height)
                userHeightDialog.dismiss()
            }

            override fun onCancelClicked(dialog: Dialog?) {
                // Cancel publishes nothing, so the presenter sees no height change.
                dialog?.cancel()
            }
        }
        dialog.show()
    }

    override fun showBirthdayDialog(birthday: Timestamp?) {
        val okCancelListener = object : OkCancelDialog.Listener {

            override fun onOkClicked(dialog: Dialog?) {
                val dateDialog = dialog as DatePickerDialog
                val calendar = dateDialog.getSelectedDate()
                presenter.rxBus
                ZallaFenSettingsBus.onEditBirthdayOkClickedObservable.onNext(calendar)
                dateDialog.dismiss()
            }

            override fun onCancelClicked(dialog: Dialog?) {
                dialog?.dismiss()
            }
        }

        val datePickerDialog = DatePickerDialog(this)
        var calendar = Calendar.getInstance()
        datePickerDialog.setSelectedDate(calendar)
        datePickerDialog.listener = okCancelListener

        // Default date is Jan 1, 1980

        val defaultCalendar = Calendar.getInstance()
        defaultCalendar.set(Calendar.DAY_OF_MONTH, 1)
        defaultCalendar.set(Calendar.MONTH, 0)
        defaultCalendar.set(Calendar.YEAR, 1980)

        // A known birthday replaces the default, so the picker opens on the stored date; otherwise
        // it opens on the default.
        calendar = defaultCalendar
        if (birthday != null) {
            calendar = birthday.toCalendar(birthday)
        }

        datePickerDialog.setSelectedDate(calendar)

        // The picker's highlight uses the injected accent color, and it takes effect only because
        // useHighlightColor is switched on.
        datePickerDialog.highlightColor = accentColor.getColor()
        datePickerDialog.useHighlightColor = true
        datePickerDialog.show()
    }

    override fun showActivityLevelDialog(selectedActivityLevel: ZallaFenOnyxActivityLevel?) {
        val listener = object : ZallaFenOnyxActivityLevelDialog.OnActivityLevelPickedListener {
            override fun onActivityLevelPicked(activityLevel: ZallaFenOnyxActivityLevel) {
                presenter.rxBus
                ZallaFenSettingsBus.onEditActivityLevelOkClickedObservable.onNext(activityLevel)
            }
        }

        val dialog = ZallaFenOnyxActivityLevelDialog(this, listener)
        // A null level leaves no radio item preselected (see initItems in the dialog).
        dialog.selectedActivityLevel = selectedActivityLevel

        dialog.show()
    }

    override fun finish() {
        // The exit animation is set after super.finish so it replaces the default closing
        // transition.
        super.finish()
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    companion object
}
