/*
 * Drives the heart-rate box inflated from its layout. setMaxHeartRate stores the ceiling that
 * setHeartRate divides by, and the show methods switch between the connection states. Child views
 * are looked up by id on each access through getters, so they work right after inflation without
 * fields. showConnectedState and showRecordingState both reveal the value and indicators and hide
 * the loader and device name; they differ only in the record button.
 */
package velrato.android.features.heartrate.presentation.widget.heartratebox

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import velrato.android.common.presentation.widget.button.BrandAwareRoundedButton
import velrato.android.common.presentation.widget.loader.BrandAwareLoader
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * The live heart-rate box: the current value, a bar for how close it is to the maximum heart
 * rate, and a record button once a device is connected.
 */
class HeartRateBoxView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * This stays at 190 until setMaxHeartRate is called. Set it before the first reading, because
     * bars that were already drawn are not recomputed.
     */
    private var maxHeartRate = DEFAULT_MAX_HEART_RATE

    init {
        LayoutInflater.from(context).inflate(R.layout.view_heart_rate_box, this, true)
    }

    private val icon: AppCompatImageView get() = findViewById(R.id.heart_rate_icon)
    private val value: AppCompatTextView get() = findViewById(R.id.heart_rate_text_value)
    private val recordButton: BrandAwareRoundedButton get() = findViewById(R.id.heart_rate_record_button)
    private val indicators: ConstraintLayout get() = findViewById(R.id.heart_rate_indicators)
    private val zoneBar: View get() = findViewById(R.id.heart_rate_zone_bar)
    private val loader: BrandAwareLoader get() = findViewById(R.id.heart_rate_connection_loader)
    private val deviceName: TextView get() = findViewById(R.id.heart_rate_device_name)

    fun setMaxHeartRate(maxHeartRate: Int) {
        this.maxHeartRate = maxHeartRate
    }

    /**
     * The bar fills with the share of the maximum, capped at full.
     */
    fun setHeartRate(beatsPerMinute: Int) {
        value.text = beatsPerMinute.toString()
        // The divisor is at least 1 and the share is clamped, so 95 of 190 gives 0.5, 250 of 190
        // gives 1, and a maximum of 0 divides by 1.
        val share = (beatsPerMinute.toFloat() / maxHeartRate.coerceAtLeast(1)).coerceIn(0f, 1f)
        zoneBar.scaleX = share
    }

    /**
     * Connected: the value shows and the record button starts a recording through [onRecord].
     */
    fun showConnectedState(onRecord: () -> Unit) {
        showValue()
        recordButton.visibility = View.VISIBLE
        // Each call replaces the earlier click listener, so only the latest onRecord runs.
        recordButton.setOnClickListener { onRecord() }
    }

    fun showRecordingState() {
        showValue()
        recordButton.visibility = View.GONE
    }

    fun enable() {
        isEnabled = true
        alpha = 1f
    }

    fun disable() {
        isEnabled = false
        // The alpha dims the whole box, including its children.
        alpha = DISABLED_ALPHA
    }

    private fun showValue() {
        loader.visibility = View.GONE
        deviceName.visibility = View.GONE
        icon.visibility = View.VISIBLE
        value.visibility = View.VISIBLE
        indicators.visibility = View.VISIBLE
    }

    companion object {
        const val DEFAULT_MAX_HEART_RATE = 190
        const val DISABLED_ALPHA = 0.4f
    }
}
