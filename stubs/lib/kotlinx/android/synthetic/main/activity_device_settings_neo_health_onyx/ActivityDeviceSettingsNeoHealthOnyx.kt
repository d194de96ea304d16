// Stands in for the view properties the kotlinx.android.synthetic plugin makes for layout activity_device_settings_neo_health_onyx.
package kotlinx.android.synthetic.main.activity_device_settings_neo_health_onyx

import androidx.constraintlayout.widget.ConstraintLayout
import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Every property repeats findViewById on each read rather than using the plugin's per-Activity
 * view cache, and !! turns an absent id into an immediate NullPointerException instead of the null
 * the plugin would return.
 */
val Activity.screen_container: ConstraintLayout get() = findViewById(R.id.screen_container)!!
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)!!
val Activity.image: ImageView get() = findViewById(R.id.image)!!
val Activity.scroll_view: NestedScrollView get() = findViewById(R.id.scroll_view)!!
val Activity.device_setting_header: TextView get() = findViewById(R.id.device_setting_header)!!
val Activity.device_measure_now: Button get() = findViewById(R.id.device_measure_now)!!
val Activity.device_setting_gender_container: LinearLayout get() = findViewById(R.id.device_setting_gender_container)!!
val Activity.device_setting_gender_label: TextView get() = findViewById(R.id.device_setting_gender_label)!!
val Activity.device_setting_gender: TextView get() = findViewById(R.id.device_setting_gender)!!
val Activity.device_setting_birthday_container: LinearLayout get() = findViewById(R.id.device_setting_birthday_container)!!
val Activity.device_setting_birthday_label: TextView get() = findViewById(R.id.device_setting_birthday_label)!!
val Activity.device_setting_birthday: TextView get() = findViewById(R.id.device_setting_birthday)!!
val Activity.device_setting_height_container: LinearLayout get() = findViewById(R.id.device_setting_height_container)!!
val Activity.device_setting_height_label: TextView get() = findViewById(R.id.device_setting_height_label)!!
val Activity.device_setting_height: TextView get() = findViewById(R.id.device_setting_height)!!
val Activity.device_setting_activity_level_container: LinearLayout get() = findViewById(R.id.device_setting_activity_level_container)!!
val Activity.device_setting_activity_level_label: TextView get() = findViewById(R.id.device_setting_activity_level_label)!!
val Activity.device_setting_activity_level: TextView get() = findViewById(R.id.device_setting_activity_level)!!
