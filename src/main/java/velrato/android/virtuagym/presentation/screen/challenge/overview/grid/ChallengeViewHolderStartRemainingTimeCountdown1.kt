/*
 * Updates a challenge card's remaining-time label each time it is invoked. While the holder's
 * challenge has non-negative timeLeftInSeconds, the label shows that duration in TECHNICAL format.
 * Once the time is negative, or the holder has no challenge, it stops the holder's countdown; only
 * the first of those cases hides the label.
 */
package velrato.android.virtuagym.presentation.screen.challenge.overview.grid

import android.widget.TextView
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.util.concurrent.TimeUnit

class ChallengeViewHolderStartRemainingTimeCountdown1(val viewHolder: ChallengeViewHolder) : Function0<Unit> {
    override fun invoke() {
        val challenge = viewHolder.challenge
        if (challenge != null) {
            val remainingSeconds = challenge.timeLeftInSeconds
            // Zero still shows a formatted value; only a negative remainder hides the label.
            if (remainingSeconds >= 0) {
                val duration = Duration(remainingSeconds, TimeUnit.SECONDS)
                val text = viewHolder.durationFormatter.formatDuration(duration, DurationFormatter.DurationFormat.TECHNICAL)
                viewHolder.itemView.findViewById<TextView>(R.id.text_left).apply {
                    setVisible()
                }
                viewHolder.itemView.findViewById<TextView>(R.id.text_left).text = text
            } else {
                viewHolder.itemView.findViewById<TextView>(R.id.text_left).apply {
                    setGone()
                }
                // Stops further ticks once the challenge's time has run out.
                viewHolder.stopRemainingTimeCountdown()
            }
        } else {
            // With no bound challenge the label is left as it was and only the countdown stops.
            viewHolder.stopRemainingTimeCountdown()
        }
    }
}
