/*
 * Clears the coach selector's playing flag when the MediaPlayer reaches the end of playback, so
 * the selector no longer reports that it is playing.
 */
package app.ralreria

import android.media.MediaPlayer

import velrato.android.virtuagym.presentation.widget.ralreria.MyCoachSelectorView

class CoachSelectorCompletionListener     // Constructor
    (
        coachSelector: MyCoachSelectorView
) : MediaPlayer.OnCompletionListener {

    val coachSelector: MyCoachSelectorView

    init {
        this.coachSelector = coachSelector
    }

    override fun onCompletion(mediaPlayer: MediaPlayer) {
        coachSelector.isPlaying = false
    }
}
