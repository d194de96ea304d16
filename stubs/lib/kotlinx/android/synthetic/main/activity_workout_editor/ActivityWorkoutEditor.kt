// Stands in for the view properties the kotlinx.android.synthetic plugin makes for layout activity_workout_editor.
package kotlinx.android.synthetic.main.activity_workout_editor

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.widget.nocontent.NoContentView
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorActivityList
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Unlike the synthetic plugin, which caches found views per activity and gives null for an id not
 * in the layout, these properties search on each read and throw NullPointerException when the id
 * is missing.
 */
val Activity.screen_container: FrameLayout get() = findViewById(R.id.screen_container)!!
val Activity.scroll_view: NestedScrollView get() = findViewById(R.id.scroll_view)!!
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)!!
val Activity.workout_images_list: RecyclerView get() = findViewById(R.id.workout_images_list)!!
val Activity.workout_editor_name: EditText get() = findViewById(R.id.workout_editor_name)!!
val Activity.workout_editor_description: EditText get() = findViewById(R.id.workout_editor_description)!!
val Activity.level_spinner: Spinner get() = findViewById(R.id.level_spinner)!!
val Activity.goal_spinner: Spinner get() = findViewById(R.id.goal_spinner)!!
val Activity.day_spinner: Spinner get() = findViewById(R.id.day_spinner)!!
val Activity.privacy_holder: View get() = findViewById(R.id.privacy_holder)!!
val Activity.privacy_spinner: Spinner get() = findViewById(R.id.privacy_spinner)!!
val Activity.workouts_days_label: TextView get() = findViewById(R.id.workouts_days_label)!!
val Activity.overflow_menu: View get() = findViewById(R.id.overflow_menu)!!
val Activity.workout_editor_list_days: RecyclerView get() = findViewById(R.id.workout_editor_list_days)!!
val Activity.loader: View get() = findViewById(R.id.loader)!!
val Activity.no_content: NoContentView get() = findViewById(R.id.no_content)!!
val Activity.workout_editor_list_activities: WorkoutEditorActivityList get() = findViewById(R.id.workout_editor_list_activities)!!
val Activity.button_add: View get() = findViewById(R.id.button_add)!!
val Activity.button_delete: View get() = findViewById(R.id.button_delete)!!
