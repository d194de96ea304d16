// Stands in for the view properties the kotlinx.android.synthetic plugin makes for layout activity_device_settings_neo_health_pulse.
package kotlinx.android.synthetic.main.activity_device_settings_neo_health_pulse

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * No caching: each read calls findViewById, where the plugin reuses views cached per Activity.
 */
val Activity.screen_container: LinearLayout get() = findViewById(R.id.screen_container)!!
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)!!
val Activity.heart: ImageView get() = findViewById(R.id.heart)!!
val Activity.image: ImageView get() = findViewById(R.id.image)!!
val Activity.device_setting_max_heart_rate_container: LinearLayout get() = findViewById(R.id.device_setting_max_heart_rate_container)!!
val Activity.device_setting_max_heart_rate_label: TextView get() = findViewById(R.id.device_setting_max_heart_rate_label)!!
val Activity.device_setting_max_heart_rate: TextView get() = findViewById(R.id.device_setting_max_heart_rate)!!
