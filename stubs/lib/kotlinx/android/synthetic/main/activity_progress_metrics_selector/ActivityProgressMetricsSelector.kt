// Stands in for the view properties the kotlinx.android.synthetic plugin makes for layout activity_progress_metrics_selector.
package kotlinx.android.synthetic.main.activity_progress_metrics_selector

import androidx.constraintlayout.widget.ConstraintLayout
import android.app.Activity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import velrato.android.common.presentation.widget.nocontent.NoContentView
import velrato.android.common.presentation.widget.search.SearchBar
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Missing ids throw NullPointerException at read time here, while the plugin returns null.
 */
val Activity.screen_container: ConstraintLayout get() = findViewById(R.id.screen_container)!!
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)!!
val Activity.search_bar: SearchBar get() = findViewById(R.id.search_bar)!!
val Activity.select_list: RecyclerView get() = findViewById(R.id.select_list)!!
val Activity.search_list: RecyclerView get() = findViewById(R.id.search_list)!!
val Activity.no_content: NoContentView get() = findViewById(R.id.no_content)!!
val Activity.fab_search: FloatingActionButton get() = findViewById(R.id.fab_search)!!
