/*
 * Drives the scale's settings view. loadCurrentSettings reads a fresh QuariRo from the interactor
 * and pushes each field to the view. The click handlers open the view's dialogs, seeded with the
 * current values. Each change handler saves through the interactor and then reloads every row. The
 * View interface lists what the screen must provide, including ways to disable the profile inputs.
 */
package velrato.android.virtuagym.presentation.screen.zallafen.onyx.setting.presenter

import rx.subscriptions.CompositeSubscription
import velrato.android.common.data.Gender
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Height
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.features.zallafen.domain.model.onyx.model.ZallaFenOnyxActivityLevel
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.zallafen.onyx.setting.model.QuariRo
import velrato.android.virtuagym.presentation.screen.zallafen.onyx.setting.model.QuariRoSettingsInteractor
import velrato.android.virtuagym.presentation.screen.zallafen.setting.ZallaFenSettingsBus
import java.util.Calendar
import javax.inject.Inject

/**
 * The scale's settings screen: each row opens its dialog, a confirmed value is stored and the
 * rows are shown again. Measuring opens the scale's measure screen.
 */
class QuariRoPresenter @Inject constructor() : ScreenPresenter() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var settingsInteractor: QuariRoSettingsInteractor

    @Inject
    lateinit var rxBus: ZallaFenSettingsBus

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var navigator: Navigator

    /**
     * Set by the screen before any handler runs; the lateinit throws if a handler is called
     * earlier.
     */
    lateinit var view: View

    val subscriptions = CompositeSubscription()

    fun loadCurrentSettings() {
        // Settings are read fresh on every call, so after a save the rows show exactly what is now
        // stored.
        val settings = settingsInteractor.currentSettings()
        view.setGender(settings.gender)
        view.setBirthday(settings)
        view.setHeight(settings.heightFormatted)
        view.setActivityLevel(settings.activityLevel)
    }

    fun onGenderClicked() = view.showGenderDialog(userDetails.gender)

    fun onBirthdayClicked() {
        // The birthday comes from the stored settings, so a missing or "-" birthday opens the
        // dialog with null instead of a date.
        val birthday = settingsInteractor.currentSettings().birthday
        view.showBirthdayDialog(birthday?.let { Timestamp.fromMillis(it) })
    }

    fun onHeightClicked() = view.showHeightDialog()

    /**
     * The level can be null if initialize has not stored a default yet; the dialog then opens with
     * nothing selected.
     */
    fun onActivityLevelClicked() = view.showActivityLevelDialog(settingsInteractor.currentSettings().activityLevel)

    fun onGenderChanged(gender: Gender) {
        // Save first, then reload: loadCurrentSettings reads back from storage, so the reverse
        // order would show the old value. The same holds for the three handlers below.
        settingsInteractor.saveGender(gender)
        loadCurrentSettings()
    }

    fun onHeightChanged(height: Height) {
        settingsInteractor.saveHeight(height)
        loadCurrentSettings()
    }

    fun onBirthdayChanged(birthday: Calendar) {
        settingsInteractor.saveBirthday(birthday)
        loadCurrentSettings()
    }

    fun onActivityLevelChanged(activityLevel: ZallaFenOnyxActivityLevel) {
        settingsInteractor.saveActivityLevel(activityLevel)
        loadCurrentSettings()
    }

    /**
     * The scale needs a gender, so without one the measurement fails at once; otherwise the
     * measure screen measures and opens the result.
     */
    fun onMeasureNowClicked() {
        // The gender is checked against storage at tap time, not against what the rows last
        // showed.
        if (settingsInteractor.currentSettings().gender == null) {
            view.showMeasureError()
        } else {
            navigator.navigateToZallaFenOnyxMeasurement()
        }
    }

    /**
     * Implemented by the scale's settings screen. setBirthday receives the whole QuariRo rather
     * than just the birthday millis.
     */
    interface View {
        fun setGender(gender: Gender?)
        fun setBirthday(settings: QuariRo)
        fun setHeight(userHeightFormatted: String)
        fun setActivityLevel(activityLevel: ZallaFenOnyxActivityLevel?)
        fun disableGenderInput()
        fun disableBirthdayInput()
        fun disableHeightInput()
        fun setImage(drawableId: Int)
        fun showMeasureError()
        fun showGenderDialog(gender: Gender)
        fun showHeightDialog()
        fun showBirthdayDialog(birthday: Timestamp?)
        fun showActivityLevelDialog(selectedActivityLevel: ZallaFenOnyxActivityLevel?)
    }
}
