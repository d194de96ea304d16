/*
 * Declares what the pulse settings screen must display: heart tint, device image, max heart rate
 * text and an edit dialog.
 */
package velrato.android.virtuagym.presentation.screen.zallafen.pulse.setting.presenter

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

interface View {
    fun setHeartColor(@ColorInt color: Int)
    fun showEditMaxHeartRateDialog()
    fun setImage(@DrawableRes imageRes: Int)
    fun setMaxHeartRate(heartRate: Int)
}
