package velrato.android.virtuagym.presentation.screen.training.summary.model

import android.content.Context
import android.media.MediaPlayer
import velrato.android.logging.Logger

/** Plays the short sounds of the training summary from the app's assets, one at a time. */
class TrainingSummaryAudioPlayer(val context: Context) {

    val mediaPlayer = MediaPlayer()

    /** Plays the asset at [assetPath] on [player]; a missing asset is only logged. */
    fun play(player: MediaPlayer, assetPath: String) {
        try {
            player.reset()
            context.assets.openFd(assetPath).use { descriptor ->
                player.setDataSource(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)
            }
            player.prepare()
            player.start()
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }

    fun stop() {
        if (mediaPlayer.isPlaying) {
            mediaPlayer.stop()
        }
    }

    fun release() {
        mediaPlayer.release()
    }
}
