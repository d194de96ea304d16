// Stands in for the view properties the kotlinx.android.synthetic plugin makes for layout activity_progress_metric_overview.
package kotlinx.android.synthetic.main.activity_progress_metric_overview

import android.app.Activity
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Each read repeats findViewById; the plugin caches views.
 */
val Activity.overview_layout: LinearLayout get() = findViewById(R.id.overview_layout)!!
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)!!
val Activity.tab_layout: TabLayout get() = findViewById(R.id.tab_layout)!!
val Activity.pager: ViewPager get() = findViewById(R.id.pager)!!
