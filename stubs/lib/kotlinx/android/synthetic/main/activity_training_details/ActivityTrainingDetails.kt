// Stands in for the view properties the kotlinx.android.synthetic plugin makes for layout activity_training_details.
package kotlinx.android.synthetic.main.activity_training_details

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import velrato.android.common.presentation.widget.fab.BrandAwareFab
import velrato.android.common.presentation.widget.menu.BottomMenu
import velrato.android.common.presentation.widget.nocontent.NoContentView
import velrato.android.common.presentation.widget.statuslabel.StatusLabelWidget
import velrato.android.features.heartrate.presentation.widget.heartratebox.HeartRateBoxView
import velrato.android.features.vod.presentation.widget.confirmation.ConfirmationView
import velrato.android.virtuagym.presentation.screen.diary.detail.view.TrainingDetailsAppBarLayout
import velrato.android.virtuagym.presentation.screen.diary.detail.view.TrainingDetailsFinishButton
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Every property below calls findViewById on each read instead of the plugin's per-Activity view
 * cache, so each read costs a fresh lookup.
 */
val Activity.screen_container: FrameLayout get() = findViewById(R.id.screen_container)!!
val Activity.appbar: TrainingDetailsAppBarLayout get() = findViewById(R.id.appbar)!!
val Activity.collapsing_toolbar: CollapsingToolbarLayout get() = findViewById(R.id.collapsing_toolbar)!!
val Activity.cover_image: ImageView get() = findViewById(R.id.cover_image)!!
val Activity.picture_overlay: View get() = findViewById(R.id.picture_overlay)!!
val Activity.plan_day_name: TextView get() = findViewById(R.id.plan_day_name)!!
val Activity.training_title: TextView get() = findViewById(R.id.training_title)!!
val Activity.training_description: TextView get() = findViewById(R.id.training_description)!!
val Activity.duration_text: TextView get() = findViewById(R.id.duration_text)!!
val Activity.calories_text: TextView get() = findViewById(R.id.calories_text)!!
val Activity.activity_list_header_done_label: StatusLabelWidget get() = findViewById(R.id.activity_list_header_done_label)!!
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)!!
val Activity.list_header_select: ConstraintLayout get() = findViewById(R.id.list_header_select)!!
val Activity.select_all_checkbox: CheckBox get() = findViewById(R.id.select_all_checkbox)!!
val Activity.select_all_label: TextView get() = findViewById(R.id.select_all_label)!!
val Activity.heart_rate_box: HeartRateBoxView get() = findViewById(R.id.heart_rate_box)!!
val Activity.list_header_heart_rate_button_bottom_spacer: View get() = findViewById(R.id.list_header_heart_rate_button_bottom_spacer)!!
val Activity.swipe_refresh: SwipeRefreshLayout get() = findViewById(R.id.swipe_refresh)!!
val Activity.list: RecyclerView get() = findViewById(R.id.list)!!
val Activity.no_content: NoContentView get() = findViewById(R.id.no_content)!!
val Activity.play_fab: BrandAwareFab get() = findViewById(R.id.play_fab)!!
/**
 * Like the rest, !! throws NullPointerException at the read when the current layout has no such
 * id, while the plugin's accessor returns null and fails only on use.
 */
val Activity.heart_rate_fab: BrandAwareFab get() = findViewById(R.id.heart_rate_fab)!!
val Activity.finish_training_button: TrainingDetailsFinishButton get() = findViewById(R.id.finish_training_button)!!
val Activity.training_summary_button: TrainingDetailsFinishButton get() = findViewById(R.id.training_summary_button)!!
val Activity.bottom_menu: BottomMenu get() = findViewById(R.id.bottom_menu)!!
val Activity.confirmation_view: ConfirmationView get() = findViewById(R.id.confirmation_view)!!
