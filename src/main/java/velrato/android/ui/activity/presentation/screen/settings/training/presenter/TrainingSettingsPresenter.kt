package velrato.android.ui.activity.presentation.screen.settings.training.presenter

import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.presentation.base.Presenter
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.DisplayDensity
import velrato.android.ui.activity.presentation.screen.activity.player.model.audio.AudioPreferences
import velrato.android.ui.activity.presentation.screen.settings.training.model.TrainingSettingsDisplayDensityInteractor
import javax.inject.Inject

/** The training settings: how the diary day list shows activities, and the player's sounds. */
class TrainingSettingsPresenter @Inject constructor() : Presenter() {

    interface View {
        fun updateDisplayDensitySelector()
    }

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var displayDensityInteractor: TrainingSettingsDisplayDensityInteractor

    @Inject
    lateinit var audioPreferences: AudioPreferences

    lateinit var view: View

    fun setDisplayDensity(displayDensity: DisplayDensity) {
        displayDensityInteractor.setDisplayDensity(displayDensity)
        trackSetting("display_density", displayDensity.technicalName)
        view.updateDisplayDensitySelector()
    }

    fun setRepetitionTickerEnabled(enabled: Boolean) {
        audioPreferences.repetitionTickerEnabled = enabled
        trackSetting("repetition_ticker", enabled.toString())
    }

    fun setVoiceFeedbackEnabled(enabled: Boolean) {
        audioPreferences.voiceFeedbackEnabled = enabled
        trackSetting("voice_feedback", enabled.toString())
    }

    fun setSoundEffectsEnabled(enabled: Boolean) {
        audioPreferences.soundEffectsEnabled = enabled
        trackSetting("sound_effects", enabled.toString())
    }

    /** The coach was changed by the coach selector, which stores the choice itself. */
    fun onCoachChanged() {
        trackSetting("coach", "changed")
    }

    /** Recorded as an event named after the setting and its new value, e.g. "settings_player_voice_feedback_false". */
    private fun trackSetting(name: String, value: String) {
        analyticsInteractor.trackEvent("settings_player_${name}_$value")
    }
}
