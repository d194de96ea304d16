/*
 * Handles text-to-speech init: an ERROR status clears the shared ActivityAudioPlayer.tts, and any
 * other status runs the supplied callback.
 */
package audio.player.speech

import android.speech.tts.TextToSpeech
import velrato.android.ui.activity.presentation.screen.activity.player.model.audio.ActivityAudioPlayer

class TtsInitListener(
    private val onSpeechInitialized: () -> Unit
) : TextToSpeech.OnInitListener {
    override fun onInit(status: Int) {
        if (status == TextToSpeech.ERROR) {
            ActivityAudioPlayer.tts = null
        } else {
            onSpeechInitialized()
        }
    }
}
