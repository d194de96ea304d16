// Stands in for the view properties the kotlinx.android.synthetic plugin makes for layout activity_coach_client_detail.
package kotlinx.android.synthetic.main.activity_coach_client_detail

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import velrato.android.virtuagym.presentation.widget.navigationfab.BrandAwareNavigationFab
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Each property repeats findViewById on every read without the plugin's view cache. When the id is
 * missing from the content view, !! throws a NullPointerException, whereas the plugin's property
 * would return null. Fragment and View receivers, which the plugin also makes, are not declared.
 */
val Activity.main_layout: ConstraintLayout get() = findViewById(R.id.main_layout)!!
val Activity.main_content: LinearLayout get() = findViewById(R.id.main_content)!!
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)!!
val Activity.toolbar_icon: ImageView get() = findViewById(R.id.toolbar_icon)!!
val Activity.collapsing_toolbar: CollapsingToolbarLayout get() = findViewById(R.id.collapsing_toolbar)!!
val Activity.client_info: ConstraintLayout get() = findViewById(R.id.client_info)!!
val Activity.client_picture: ImageView get() = findViewById(R.id.client_picture)!!
val Activity.coach_name: TextView get() = findViewById(R.id.coach_name)!!
val Activity.coach_client_gender: ImageView get() = findViewById(R.id.coach_client_gender)!!
val Activity.coach_client_age: TextView get() = findViewById(R.id.coach_client_age)!!
val Activity.coach_client_goal: TextView get() = findViewById(R.id.coach_client_goal)!!
val Activity.pro_badge: ImageView get() = findViewById(R.id.pro_badge)!!
val Activity.pro_circle: View get() = findViewById(R.id.pro_circle)!!
val Activity.tab_layout: TabLayout get() = findViewById(R.id.tab_layout)!!
val Activity.pager: ViewPager get() = findViewById(R.id.pager)!!
val Activity.progress_loader: ProgressBar get() = findViewById(R.id.progress_loader)!!
val Activity.fab_button: BrandAwareNavigationFab get() = findViewById(R.id.fab_button)!!
val Activity.client_invitation_holder: FrameLayout get() = findViewById(R.id.client_invitation_holder)!!
