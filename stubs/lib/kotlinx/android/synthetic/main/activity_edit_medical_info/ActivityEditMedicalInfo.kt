// Stands in for the view properties the kotlinx.android.synthetic plugin makes for layout activity_edit_medical_info.
package kotlinx.android.synthetic.main.activity_edit_medical_info

import android.app.Activity
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import velrato.android.virtuagym.presentation.widget.spinner.MultiSelectSpinner
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Each property repeats findViewById on every read; the plugin instead keeps found views in a
 * per-Activity cache.
 */
val Activity.root_view: LinearLayout get() = findViewById(R.id.root_view)!!
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)!!
val Activity.scroll_view: NestedScrollView get() = findViewById(R.id.scroll_view)!!
val Activity.injuries_spinner: MultiSelectSpinner get() = findViewById(R.id.injuries_spinner)!!
val Activity.edit_injuries_description: EditText get() = findViewById(R.id.edit_injuries_description)!!
val Activity.chronic_disease_spinner: MultiSelectSpinner get() = findViewById(R.id.chronic_disease_spinner)!!
val Activity.edit_disease_description: EditText get() = findViewById(R.id.edit_disease_description)!!
val Activity.edit_emergency_contact: EditText get() = findViewById(R.id.edit_emergency_contact)!!
val Activity.edit_emergency_phone: EditText get() = findViewById(R.id.edit_emergency_phone)!!
