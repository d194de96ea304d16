// Stands in for the view properties the kotlinx.android.synthetic plugin makes for layout activity_connection_overview.
package kotlinx.android.synthetic.main.activity_connection_overview

import android.app.Activity
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

val Activity.screen_container: LinearLayout get() = findViewById(R.id.screen_container)!!
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)!!
val Activity.connection_list: RecyclerView get() = findViewById(R.id.connection_list)!!
