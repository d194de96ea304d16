package velrato.android.virtuagym.domain.model.challenge

import velrato.android.common.data.unit.Timestamp
import java.io.Serializable

/**
 * A club or community challenge. [text] is the user's progress as the server words it
 * ("12 of 20 workouts"), [percentage] the same as a percentage text ("60%", empty when the
 * challenge has none) and [progress] the progress bar value from 0 to 100. A challenge without an
 * end runs without a countdown.
 */
class Challenge(
    val id: Long,
    val name: String,
    val imageURL: String,
    val text: String,
    val percentage: String,
    val progress: Int,
    val isJoined: Boolean,
    val requiresPro: Boolean,
    val start: Timestamp?,
    val end: Timestamp?
) : Serializable {

    fun hasCountDown(): Boolean = end != null

    fun hasPercentage(): Boolean = percentage.isNotEmpty()

    /** Seconds until the end; 0 once it has ended or when it has no end. */
    val timeLeftInSeconds: Long
        get() {
            val end = end ?: return 0
            return maxOf(0L, end.getSeconds() - Timestamp.now().getSeconds())
        }

    /** Open to join while not joined and not yet ended. */
    fun canBeJoined(): Boolean = !isJoined && (end == null || end.isInFuture())
}
