// Stands in for the view properties the kotlinx.android.synthetic plugin makes for layout activity_activity_browser.
package kotlinx.android.synthetic.main.activity_activity_browser

import androidx.constraintlayout.widget.ConstraintLayout
import android.app.Activity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import velrato.android.common.presentation.widget.button.BrandAwareRaisedButton
import velrato.android.common.presentation.widget.nocontent.NoContentView
import velrato.android.common.presentation.widget.search.FixedSearchBar
import velrato.android.virtuagym.presentation.screen.activity.browser.view.ActivityBrowserFilterButton
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Only Activity receivers are declared here, while the plugin also makes Fragment and View ones. A
 * missing view throws at once through !! rather than coming back null as the plugin's property
 * would.
 */
val Activity.screen_container: ConstraintLayout get() = findViewById(R.id.screen_container)!!
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)!!
val Activity.search_bar: FixedSearchBar get() = findViewById(R.id.search_bar)!!
val Activity.filter_bar: HorizontalScrollView get() = findViewById(R.id.filter_bar)!!
val Activity.filter_button_container: LinearLayout get() = findViewById(R.id.filter_button_container)!!
val Activity.muscle_filter_button: ActivityBrowserFilterButton get() = findViewById(R.id.muscle_filter_button)!!
val Activity.equipment_filter_button: ActivityBrowserFilterButton get() = findViewById(R.id.equipment_filter_button)!!
val Activity.level_filter_button: ActivityBrowserFilterButton get() = findViewById(R.id.level_filter_button)!!
val Activity.list: RecyclerView get() = findViewById(R.id.list)!!
val Activity.no_content: NoContentView get() = findViewById(R.id.no_content)!!
val Activity.loader: ProgressBar get() = findViewById(R.id.loader)!!
val Activity.action_button: BrandAwareRaisedButton get() = findViewById(R.id.action_button)!!
val Activity.fab_button: FloatingActionButton get() = findViewById(R.id.fab_button)!!
