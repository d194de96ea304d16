package velrato.android.ui.activity.presentation.screen.activity.player.model.audio

import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator
import android.speech.tts.TextToSpeech
import audio.player.speech.TtsInitListener
import javax.inject.Inject

/**
 * The activity player's sounds: spoken feedback, a tick per repetition and short effects, each as
 * far as the user's audio settings allow, and only while playing. One speech engine is shared by
 * all players; it is started on the first play.
 */
class ActivityAudioPlayer @Inject constructor(private val context: Context) {

    @Inject
    lateinit var audioPreferences: AudioPreferences

    var isPlaying: Boolean = false
        private set

    private var isSpeechReady: Boolean = false
    private val toneGenerator: ToneGenerator by lazy { ToneGenerator(AudioManager.STREAM_MUSIC, TONE_VOLUME) }

    fun play() {
        isPlaying = true
        if (tts == null) {
            tts = TextToSpeech(context.applicationContext, TtsInitListener { isSpeechReady = true; isEngineReady = true })
        }
    }

    fun pause() {
        isPlaying = false
        tts?.stop()
    }

    fun speak(text: String) {
        if (isPlaying && (isSpeechReady || isEngineReady) && audioPreferences.voiceFeedbackEnabled) {
            tts?.speak(text, TextToSpeech.QUEUE_FLUSH, null, text)
        }
    }

    fun tick() {
        if (isPlaying && audioPreferences.repetitionTickerEnabled) {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, TICK_MS)
        }
    }

    fun playSoundEffect() {
        if (isPlaying && audioPreferences.soundEffectsEnabled) {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK, EFFECT_MS)
        }
    }

    companion object {
        private const val TONE_VOLUME = 80
        private const val TICK_MS = 60
        private const val EFFECT_MS = 200

        /** Set once the shared speech engine has started. */
        private var isEngineReady: Boolean = false

        /** The shared speech engine; cleared when it fails to start. */
        var tts: TextToSpeech? = null
    }
}
