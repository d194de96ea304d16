// Stands in for the view properties the kotlinx.android.synthetic plugin makes for layout activity_coach_home.
package kotlinx.android.synthetic.main.activity_coach_home

import androidx.constraintlayout.widget.ConstraintLayout
import android.app.Activity
import android.widget.FrameLayout
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import velrato.android.common.presentation.widget.viewpager.DisableableViewPager
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * No view cache here; each read repeats findViewById, unlike the plugin.
 */
val Activity.root_view: ConstraintLayout get() = findViewById(R.id.root_view)!!
val Activity.pager: DisableableViewPager get() = findViewById(R.id.pager)!!
val Activity.bottom_navigation_holder: FrameLayout get() = findViewById(R.id.bottom_navigation_holder)!!
val Activity.bottom_navigation: AHBottomNavigation get() = findViewById(R.id.bottom_navigation)!!
