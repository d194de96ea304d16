// Stands in for the view properties the kotlinx.android.synthetic plugin makes for layout activity_add_client.
package kotlinx.android.synthetic.main.activity_add_client

import android.app.Activity
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import com.stepstone.stepper.StepperLayout
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

val Activity.screen_container: LinearLayout get() = findViewById(R.id.screen_container)!!
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)!!
val Activity.stepperLayout: StepperLayout get() = findViewById(R.id.stepperLayout)!!
