/*
 * Binds one challenge card and runs its time-left countdown on the main thread. bind stores the
 * challenge, fills the views, and posts the tick if the challenge counts down. The tick reposts
 * itself every second, and the attach listener and the adapter's recycling stop it while the card
 * is off screen. Each start here comes right after a stop, so only one tick chain runs per card.
 */
package velrato.android.virtuagym.presentation.screen.challenge.overview.grid

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import click.ClickDispatcher
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * A challenge card: image, name, progress and, for a running challenge, the time left, counted
 * down every second while the card is bound.
 */
class ChallengeViewHolder(
    view: View,
    private val imageLoader: ImageLoader,
    val durationFormatter: DurationFormatter,
    private val onItemClick: (Challenge) -> Unit
) : RecyclerView.ViewHolder(view) {

    /**
     * Null until the first bind. The tick reposts only while it is set, and bind never clears it.
     */
    var challenge: Challenge? = null
        private set

    private val handler = Handler(Looper.getMainLooper())

    /**
     * A single Runnable instance, so one removeCallbacks call cancels every pending post of it.
     * Each run invokes the helper class with this holder and then schedules the next run 1000 ms
     * later.
     */
    private val tick = object : Runnable {
        override fun run() {
            ChallengeViewHolderStartRemainingTimeCountdown1(this@ChallengeViewHolder).invoke()
            if (challenge != null) handler.postDelayed(this, 1000)
        }
    }

    init {
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Stopping first means a rebind followed by an attach cannot start a second chain,
                // which would tick twice a second.
                stopRemainingTimeCountdown()
                if (challenge?.hasCountDown() == true) startRemainingTimeCountdown()
            }

            override fun onViewDetachedFromWindow(v: View) {
                stopRemainingTimeCountdown()
            }
        })
    }

    fun bind(challenge: Challenge, showJoinedState: Boolean) {
        this.challenge = challenge
        itemView.findViewById<TextView>(R.id.challenge_name).text = challenge.name
        imageLoader.loadThumbnail(challenge.imageURL, ImageQualityPath.CHALLENGE_THUMB_600_600).centerCrop()
            .intoView(itemView.findViewById<ImageView>(R.id.challenge_image))
        val progress = itemView.findViewById<ProgressBar>(R.id.challenge_progress)
        val progressText = itemView.findViewById<TextView>(R.id.challenge_progress_text)
        if (showJoinedState && challenge.isJoined) {
            progress.setVisible()
            progress.progress = challenge.progress
            progressText.setVisible()
            progressText.text = if (challenge.hasPercentage()) challenge.percentage else challenge.text
        } else {
            progress.setGone()
            progressText.setGone()
        }
        itemView.setOnClickListener(ClickDispatcher(onItemClick, this))
        stopRemainingTimeCountdown()
        if (challenge.hasCountDown()) {
            startRemainingTimeCountdown()
        } else {
            // A card without a countdown hides its time-left text, so a recycled card does not
            // show a value left by a previous challenge.
            itemView.findViewById<TextView>(R.id.text_left).setGone()
        }
    }

    fun startRemainingTimeCountdown() {
        handler.post(tick)
    }

    fun stopRemainingTimeCountdown() {
        handler.removeCallbacks(tick)
    }
}
