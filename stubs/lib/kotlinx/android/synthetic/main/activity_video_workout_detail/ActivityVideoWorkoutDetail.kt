// Stands in for the view properties the kotlinx.android.synthetic plugin makes for layout activity_video_workout_detail.
package kotlinx.android.synthetic.main.activity_video_workout_detail

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.brightcove.player.view.BaseVideoView
import velrato.android.common.presentation.widget.statuslabel.StatusLabelWidget
import velrato.android.features.vod.presentation.widget.confirmation.ConfirmationView
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Each property here looks the view up again on every read and throws NullPointerException when
 * the layout lacks the id; the synthetic plugin's accessors, unlike this stub, cache found views
 * per activity and give null for a missing id.
 */
val Activity.root: ConstraintLayout get() = findViewById(R.id.root)!!
val Activity.full_screen_background: View get() = findViewById(R.id.full_screen_background)!!
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)!!
val Activity.brightcove_video_view: BaseVideoView get() = findViewById(R.id.brightcove_video_view)!!
val Activity.rounded_corners_layout: FrameLayout get() = findViewById(R.id.rounded_corners_layout)!!
val Activity.video_thumbnail: ImageView get() = findViewById(R.id.video_thumbnail)!!
val Activity.pause_overlay: FrameLayout get() = findViewById(R.id.pause_overlay)!!
val Activity.play_button: ImageView get() = findViewById(R.id.play_button)!!
val Activity.loader: ProgressBar get() = findViewById(R.id.loader)!!
val Activity.status_label: StatusLabelWidget get() = findViewById(R.id.status_label)!!
val Activity.pro_label: TextView get() = findViewById(R.id.pro_label)!!
val Activity.video_title: TextView get() = findViewById(R.id.video_title)!!
val Activity.video_subtitle: TextView get() = findViewById(R.id.video_subtitle)!!
val Activity.category_icon: ImageView get() = findViewById(R.id.category_icon)!!
val Activity.category_text: TextView get() = findViewById(R.id.category_text)!!
val Activity.equipment_text: TextView get() = findViewById(R.id.equipment_text)!!
val Activity.instructor_icon: ImageView get() = findViewById(R.id.instructor_icon)!!
val Activity.instructor_text: TextView get() = findViewById(R.id.instructor_text)!!
val Activity.calories_icon: ImageView get() = findViewById(R.id.calories_icon)!!
val Activity.calories_text: TextView get() = findViewById(R.id.calories_text)!!
val Activity.description_text: TextView get() = findViewById(R.id.description_text)!!
val Activity.action_button: Button get() = findViewById(R.id.action_button)!!
val Activity.selected_coach_client_bottom_bar: FrameLayout get() = findViewById(R.id.selected_coach_client_bottom_bar)!!
val Activity.selected_coach_client_bottom_bar_image: ImageView get() = findViewById(R.id.selected_coach_client_bottom_bar_image)!!
val Activity.confirmation_view: ConfirmationView get() = findViewById(R.id.confirmation_view)!!
