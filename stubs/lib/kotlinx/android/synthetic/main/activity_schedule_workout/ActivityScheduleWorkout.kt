// Stands in for the view properties the kotlinx.android.synthetic plugin makes for layout activity_schedule_workout.
package kotlinx.android.synthetic.main.activity_schedule_workout

import androidx.constraintlayout.widget.ConstraintLayout
import android.app.Activity
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import velrato.android.common.presentation.widget.button.BrandAwareRaisedButton
import velrato.android.common.presentation.widget.dayselector.DaySelectorWidget
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Every read repeats the findViewById lookup, and !! throws when the id is absent; the plugin
 * caches views and yields null.
 */
val Activity.root_view: ConstraintLayout get() = findViewById(R.id.root_view)!!
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)!!
val Activity.workout_image: ImageView get() = findViewById(R.id.workout_image)!!
val Activity.workout_name: TextView get() = findViewById(R.id.workout_name)!!
val Activity.workout_level: TextView get() = findViewById(R.id.workout_level)!!
val Activity.workout_days_widget: DaySelectorWidget get() = findViewById(R.id.workout_days_widget)!!
val Activity.start_date_value: TextView get() = findViewById(R.id.start_date_value)!!
val Activity.amount_of_weeks_value: Spinner get() = findViewById(R.id.amount_of_weeks_value)!!
val Activity.end_data_value: TextView get() = findViewById(R.id.end_data_value)!!
val Activity.plan_workout_button: BrandAwareRaisedButton get() = findViewById(R.id.plan_workout_button)!!
