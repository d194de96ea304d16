// Stands in for the view properties the kotlinx.android.synthetic plugin makes for layout activity_dev_settings.
package kotlinx.android.synthetic.main.activity_dev_settings

import android.app.Activity
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Reading a property whose id the current layout lacks throws NullPointerException here through
 * !!, whereas the plugin's accessor yields null and fails only when that null is used.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)!!
val Activity.devsettings_use_acceptance: SwitchCompat get() = findViewById(R.id.devsettings_use_acceptance)!!
val Activity.devsettings_server_selection: LinearLayout get() = findViewById(R.id.devsettings_server_selection)!!
val Activity.devsettings_use_test: SwitchCompat get() = findViewById(R.id.devsettings_use_test)!!
val Activity.devsettings_server_id: EditText get() = findViewById(R.id.devsettings_server_id)!!
val Activity.devsettings_act_as_user_options: LinearLayout get() = findViewById(R.id.devsettings_act_as_user_options)!!
val Activity.devsettings_account_act_as_user: SwitchCompat get() = findViewById(R.id.devsettings_account_act_as_user)!!
val Activity.devsettings_act_as_user_id: EditText get() = findViewById(R.id.devsettings_act_as_user_id)!!
val Activity.devsettings_test_account_club_id_options: LinearLayout get() = findViewById(R.id.devsettings_test_account_club_id_options)!!
val Activity.devsettings_test_account_club_id: EditText get() = findViewById(R.id.devsettings_test_account_club_id)!!
val Activity.devsettings_use_cma_access_screen: SwitchCompat get() = findViewById(R.id.devsettings_use_cma_access_screen)!!
val Activity.devsettings_use_vg_oauth_login: SwitchCompat get() = findViewById(R.id.devsettings_use_vg_oauth_login)!!
val Activity.devsettings_kc_idp_hint: EditText get() = findViewById(R.id.devsettings_kc_idp_hint)!!
val Activity.devsettings_vg_oauth_client_id: EditText get() = findViewById(R.id.devsettings_vg_oauth_client_id)!!
