package velrato.android.virtuagym.presentation.widget.dialog

import android.content.Context
import android.widget.TextView
import com.google.android.material.slider.Slider
import ui.listeners.DispatchingClickListener
import velrato.android.common.VelratoAppBase
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import kotlin.math.roundToInt

/**
 * Lets the user set the maximum heart rate with a slider, starting at the stored value. OK stores
 * the value and then tells the listener.
 */
class EditMaxHeartRateDialog(context: Context) : OkCancelDialog(context) {

    private lateinit var slider: Slider

    /** The slider's current value, in beats per minute. */
    val value: Float
        get() = slider.value

    override fun getLayoutResId(): Int = R.layout.dialog_edit_max_heart_rate

    override fun initViews() {
        setTitle(R.string.edit_max_heart_rate_title)
        slider = findViewById(R.id.max_heart_rate_slider)!!
        val valueView = findViewById<TextView>(R.id.max_heart_rate_value)!!
        val stored = VelratoAppBase.prefs.getInt("profile.max_heart_rate", DEFAULT_MAX_HEART_RATE)
        slider.value = stored.toFloat().coerceIn(slider.valueFrom, slider.valueTo)
        valueView.text = slider.value.roundToInt().toString()
        slider.addOnChangeListener { _, newValue, _ -> valueView.text = newValue.roundToInt().toString() }
        okButton.setOnClickListener(DispatchingClickListener(this))
    }

    fun closeDialog() {
        dismiss()
    }

    companion object {
        private const val DEFAULT_MAX_HEART_RATE = 190
    }
}
