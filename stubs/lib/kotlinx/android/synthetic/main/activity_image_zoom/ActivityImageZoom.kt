// Stands in for the view properties the kotlinx.android.synthetic plugin makes for layout activity_image_zoom.
package kotlinx.android.synthetic.main.activity_image_zoom

import android.app.Activity
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)!!
val Activity.zoom_image: ImageView get() = findViewById(R.id.zoom_image)!!
val Activity.progress_bar: ProgressBar get() = findViewById(R.id.progress_bar)!!
