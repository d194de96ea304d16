// Stands in for the view properties the kotlinx.android.synthetic plugin makes for layout activity_account_settings.
package kotlinx.android.synthetic.main.activity_account_settings

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import velrato.android.virtuagym.presentation.screen.settings.profile.view.AccountSettingsItemView
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Each getter calls findViewById on every read and throws a NullPointerException through !! when
 * the id is absent. The plugin's properties instead use a per-activity view cache and give null.
 */
val Activity.screen_container: LinearLayout get() = findViewById(R.id.screen_container)!!
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)!!
val Activity.scroll_view: NestedScrollView get() = findViewById(R.id.scroll_view)!!
val Activity.settings_header_units: TextView get() = findViewById(R.id.settings_header_units)!!
val Activity.account_login_information: AccountSettingsItemView get() = findViewById(R.id.account_login_information)!!
val Activity.name_view: AccountSettingsItemView get() = findViewById(R.id.name_view)!!
val Activity.username_view: AccountSettingsItemView get() = findViewById(R.id.username_view)!!
val Activity.email_view: AccountSettingsItemView get() = findViewById(R.id.email_view)!!
val Activity.birthday_view: AccountSettingsItemView get() = findViewById(R.id.birthday_view)!!
val Activity.gender_view: AccountSettingsItemView get() = findViewById(R.id.gender_view)!!
val Activity.height_view: AccountSettingsItemView get() = findViewById(R.id.height_view)!!
val Activity.weight_view: AccountSettingsItemView get() = findViewById(R.id.weight_view)!!
val Activity.wheelchair_use_view: AccountSettingsItemView get() = findViewById(R.id.wheelchair_use_view)!!
val Activity.weight_unit_view: AccountSettingsItemView get() = findViewById(R.id.weight_unit_view)!!
val Activity.distance_unit_view: AccountSettingsItemView get() = findViewById(R.id.distance_unit_view)!!
