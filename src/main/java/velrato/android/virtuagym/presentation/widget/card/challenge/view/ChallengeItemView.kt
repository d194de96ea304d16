/*
 * Displays one challenge tile, with a loading overlay that stays visible until setData fills in
 * the name, thumbnail, texts and progress bar and then hides it. The left text shows the time left
 * when the challenge has a countdown with seconds remaining, and the challenge text otherwise. The
 * right text holds the percentage only when the challenge has one.
 */
package velrato.android.virtuagym.presentation.widget.card.challenge.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import velrato.android.common.extensions.inflate
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.widget.image.RoundedCornersImageView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

class ChallengeItemView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    @Inject lateinit var imageLoader: ImageLoader

    init {
        this.inflate(R.layout.view_holder_challenge_item, true)
        // Injection happens in init, so imageLoader is ready before any setData call.
        Injector.getViewComponent(this).inject(this)
        (findViewById(R.id.loading_state) as ConstraintLayout).setVisible()
    }

    fun setData(challenge: Challenge) {
        setName(challenge.name)
        setBackGround(challenge.imageURL)
        (findViewById(R.id.text_left) as TextView).text = ""
        (findViewById(R.id.text_right) as TextView).text = ""

        // Both texts were just cleared, so a reused tile keeps no old value. A countdown with zero
        // or negative seconds falls back to the challenge text.
        if (challenge.hasCountDown() && challenge.timeLeftInSeconds > 0) {
            setTimeLeft(challenge)
        } else {
            setProgressValue(challenge.text)
        }
        if (challenge.hasPercentage()) {
            setProgressPercentage(challenge.percentage)
        }
        setProgressBar(challenge.progress)
        (findViewById(R.id.loading_state) as ConstraintLayout).setGone()
    }

    private fun setBackGround(thumbUrl: String) {
        imageLoader.loadThumbnail(thumbUrl, ImageQualityPath.CHALLENGE_THUMB_600_600)
            .centerCrop()
            .intoView(findViewById(R.id.background_picture) as RoundedCornersImageView)
    }

    private fun setName(name: String) {
        (findViewById(R.id.challenge_name) as TextView).text = name
    }

    /**
     * Any positive progress is raised to at least 4, so 2 becomes 4 and 10 stays 10; zero or
     * negative values show 0.
     */
    private fun setProgressBar(progress: Int) {
        (findViewById(R.id.challenge_progress_bar) as ProgressBar).progress = if (progress > 0) Math.max(progress, 4) else 0
    }

    private fun setProgressPercentage(value: String) {
        (findViewById(R.id.text_right) as TextView).text = value
    }

    private fun setProgressValue(text: String) {
        (findViewById(R.id.text_left) as TextView).text = text
    }

    private fun setTimeLeft(item: Challenge) {
        // Seconds become hours, rounded up: 3601 s gives 2 hours, and 3600 s gives 1, which takes
        // the less-than-one-hour text.
        val value = item.timeLeftInSeconds.toFloat() / 3600.0f
        val text: String
        val valueInHours = Math.ceil(value.toDouble()).toInt()
        // 90000 s is 25 hours, which is above 24, so ceil(25 / 24) gives "2 days"; 86400 s is 24
        // hours and still shows as hours.
        if (valueInHours > 24) {
            val valueInDays = Math.ceil(valueInHours / 24.0).toLong()
            text = resources.getQuantityString(R.plurals.x_days_left, valueInDays.toInt(), valueInDays)
        } else if (valueInHours > 1) {
            text = resources.getQuantityString(R.plurals.x_hours_left, valueInHours, valueInHours)
        } else {
            text = resources.getString(R.string.less_than_one_hour_left)
        }
        (findViewById(R.id.text_left) as TextView).text = text
    }
}
