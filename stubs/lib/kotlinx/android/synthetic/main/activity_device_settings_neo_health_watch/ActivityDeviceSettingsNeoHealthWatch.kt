// Stands in for the view properties the kotlinx.android.synthetic plugin makes for layout activity_device_settings_neo_health_watch.
package kotlinx.android.synthetic.main.activity_device_settings_neo_health_watch

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import velrato.android.features.heartrate.presentation.widget.heartratebox.HeartRateBoxView
import velrato.android.common.presentation.widget.settingscard.view.SettingsCard
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * An id missing from the inflated layout throws NullPointerException on read here; the plugin
 * would return null.
 */
val Activity.screen_container: LinearLayout get() = findViewById(R.id.screen_container)!!
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)!!
val Activity.image: ImageView get() = findViewById(R.id.image)!!
val Activity.scroll_view: NestedScrollView get() = findViewById(R.id.scroll_view)!!
val Activity.hr_box: HeartRateBoxView get() = findViewById(R.id.hr_box)!!
val Activity.toggle_heart_rate: Button get() = findViewById(R.id.toggle_heart_rate)!!
val Activity.general_settings_card: SettingsCard get() = findViewById(R.id.general_settings_card)!!
val Activity.device_sync_now: Button get() = findViewById(R.id.device_sync_now)!!
