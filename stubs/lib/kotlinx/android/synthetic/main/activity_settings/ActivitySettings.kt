// Stands in for the view properties the kotlinx.android.synthetic plugin makes for layout activity_settings.
package kotlinx.android.synthetic.main.activity_settings

import androidx.constraintlayout.widget.ConstraintLayout
import android.app.Activity
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import velrato.android.virtuagym.presentation.widget.settings.SettingsNavigationView
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Each property looks its view up again on every read instead of using the plugin's per-Activity
 * cache, and throws NullPointerException via !! where the plugin would return null.
 */
val Activity.root_view: ConstraintLayout get() = findViewById(R.id.root_view)!!
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)!!
val Activity.scroll_view: NestedScrollView get() = findViewById(R.id.scroll_view)!!
val Activity.account_settings: SettingsNavigationView get() = findViewById(R.id.account_settings)!!
val Activity.player_settings: SettingsNavigationView get() = findViewById(R.id.player_settings)!!
val Activity.notification_settings: SettingsNavigationView get() = findViewById(R.id.notification_settings)!!
val Activity.devices_connections_settings: SettingsNavigationView get() = findViewById(R.id.devices_connections_settings)!!
val Activity.privacy_settings: SettingsNavigationView get() = findViewById(R.id.privacy_settings)!!
val Activity.access_settings: SettingsNavigationView get() = findViewById(R.id.access_settings)!!
val Activity.help_settings: SettingsNavigationView get() = findViewById(R.id.help_settings)!!
val Activity.dev_settings: SettingsNavigationView get() = findViewById(R.id.dev_settings)!!
val Activity.sync_settings: SettingsNavigationView get() = findViewById(R.id.sync_settings)!!
val Activity.logout_settings: SettingsNavigationView get() = findViewById(R.id.logout_settings)!!
val Activity.empty_spacing: Space get() = findViewById(R.id.empty_spacing)!!
val Activity.app_version: TextView get() = findViewById(R.id.app_version)!!
