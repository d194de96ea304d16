// Stands in for the view properties the kotlinx.android.synthetic plugin makes for layout activity_activity_detail.
package kotlinx.android.synthetic.main.activity_activity_detail

import androidx.constraintlayout.widget.ConstraintLayout
import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import velrato.android.common.presentation.widget.button.BrandAwareRaisedButton
import velrato.android.ui.activity.presentation.screen.activity.detail.view.ActivityDetailHistoryView
import velrato.android.ui.activity.presentation.screen.activity.detail.view.CardioDataCollectionView
import velrato.android.ui.activity.presentation.screen.activity.detail.view.StrengthSetCollectionView
import velrato.android.ui.activity.presentation.widget.video.activity.view.ActivityVideoView
import velrato.android.virtuagym.presentation.screen.activity.detail.view.ActivityDetailMuscleGroupsView
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Every read here repeats findViewById, whereas the plugin caches found views per activity. An id
 * absent from the current content view throws a NullPointerException through !!, where the
 * plugin's property yields null. Only Activity receivers exist, unlike the plugin's Fragment and
 * View ones.
 */
val Activity.screen_container: ConstraintLayout get() = findViewById(R.id.screen_container)!!
val Activity.scroll_view: NestedScrollView get() = findViewById(R.id.scroll_view)!!
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)!!
val Activity.video: ActivityVideoView get() = findViewById(R.id.video)!!
val Activity.pro_only_label: TextView get() = findViewById(R.id.pro_only_label)!!
val Activity.external_source_image: ImageView get() = findViewById(R.id.external_source_image)!!
val Activity.external_source_name: TextView get() = findViewById(R.id.external_source_name)!!
val Activity.level_value: TextView get() = findViewById(R.id.level_value)!!
val Activity.strength_data_collection: StrengthSetCollectionView get() = findViewById(R.id.strength_data_collection)!!
val Activity.cardio_data_collection: CardioDataCollectionView get() = findViewById(R.id.cardio_data_collection)!!
val Activity.add_note_container: LinearLayout get() = findViewById(R.id.add_note_container)!!
val Activity.personal_note_container: LinearLayout get() = findViewById(R.id.personal_note_container)!!
val Activity.personal_note_text: TextView get() = findViewById(R.id.personal_note_text)!!
val Activity.personal_note_edit: ImageView get() = findViewById(R.id.personal_note_edit)!!
val Activity.workout_note_container: LinearLayout get() = findViewById(R.id.workout_note_container)!!
val Activity.workout_note_text: TextView get() = findViewById(R.id.workout_note_text)!!
val Activity.workout_note_edit: ImageView get() = findViewById(R.id.workout_note_edit)!!
val Activity.muscles_widget: ActivityDetailMuscleGroupsView get() = findViewById(R.id.muscles_widget)!!
val Activity.primary_muscle_title: TextView get() = findViewById(R.id.primary_muscle_title)!!
val Activity.primary_muscle_groups: TextView get() = findViewById(R.id.primary_muscle_groups)!!
val Activity.secondary_muscle_title: TextView get() = findViewById(R.id.secondary_muscle_title)!!
val Activity.secondary_muscle_groups: TextView get() = findViewById(R.id.secondary_muscle_groups)!!
val Activity.equipment_divider: View get() = findViewById(R.id.equipment_divider)!!
val Activity.equipment_list: RecyclerView get() = findViewById(R.id.equipment_list)!!
val Activity.history_divider: View get() = findViewById(R.id.history_divider)!!
val Activity.history_widget: ActivityDetailHistoryView get() = findViewById(R.id.history_widget)!!
val Activity.action_button: BrandAwareRaisedButton get() = findViewById(R.id.action_button)!!
val Activity.fab_button: FloatingActionButton get() = findViewById(R.id.fab_button)!!
