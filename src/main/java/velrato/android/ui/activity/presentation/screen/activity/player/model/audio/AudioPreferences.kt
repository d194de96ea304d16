/*
 * Holds three on/off switches for the activity player's sounds. Each read and each write goes
 * straight to the app-wide preferences, with nothing cached, so a change shows on the next read.
 */
package velrato.android.ui.activity.presentation.screen.activity.player.model.audio

import velrato.android.common.VelratoAppBase
import javax.inject.Inject

/** The activity player's sound settings, kept in the app's preferences; all are on until turned off. */
class AudioPreferences @Inject constructor() {

    /**
     * When nothing is stored yet this reads true; the audio player checks it before each
     * repetition tick.
     */
    var repetitionTickerEnabled: Boolean
        get() = VelratoAppBase.prefs.getBoolean(KEY_REPETITION_TICKER, true)
        set(value) = VelratoAppBase.prefs.putBoolean(KEY_REPETITION_TICKER, value)

    var voiceFeedbackEnabled: Boolean
        get() = VelratoAppBase.prefs.getBoolean(KEY_VOICE_FEEDBACK, true)
        set(value) = VelratoAppBase.prefs.putBoolean(KEY_VOICE_FEEDBACK, value)

    var soundEffectsEnabled: Boolean
        get() = VelratoAppBase.prefs.getBoolean(KEY_SOUND_EFFECTS, true)
        set(value) = VelratoAppBase.prefs.putBoolean(KEY_SOUND_EFFECTS, value)

    /**
     * Stored choices are found by these keys, so renaming one turns that sound back on for every
     * user.
     */
    companion object {
        private const val KEY_REPETITION_TICKER = "usersettings.player_audio_repetition_ticker"
        private const val KEY_VOICE_FEEDBACK = "usersettings.player_audio_voice_feedback"
        private const val KEY_SOUND_EFFECTS = "usersettings.player_audio_sound_effects"
    }
}
