// Stands in for the view properties the kotlinx.android.synthetic plugin makes for layout activity_activity_history.
package kotlinx.android.synthetic.main.activity_activity_history

import android.app.Activity
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.widget.text.BrandAwareTextView
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * A lookup that finds nothing throws through !!, where the plugin's property would give null.
 */
val Activity.screen_container: FrameLayout get() = findViewById(R.id.screen_container)!!
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)!!
val Activity.top_part: LinearLayout get() = findViewById(R.id.top_part)!!
val Activity.dropdown: LinearLayout get() = findViewById(R.id.dropdown)!!
val Activity.dropdown_value: BrandAwareTextView get() = findViewById(R.id.dropdown_value)!!
val Activity.activity_history_horizontal_list: RecyclerView get() = findViewById(R.id.activity_history_horizontal_list)!!
val Activity.activity_history_vertical_list: RecyclerView get() = findViewById(R.id.activity_history_vertical_list)!!
