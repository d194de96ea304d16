// Stands in for the view properties the kotlinx.android.synthetic plugin makes for layout activity_compose_post.
package kotlinx.android.synthetic.main.activity_compose_post

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Unlike the plugin, which caches views per Activity, each property here looks its view up again
 * on every read.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)!!
val Activity.scroll_view: NestedScrollView get() = findViewById(R.id.scroll_view)!!
val Activity.username: TextView get() = findViewById(R.id.username)!!
val Activity.post: EditText get() = findViewById(R.id.post)!!
val Activity.to_spinner: AppCompatSpinner get() = findViewById(R.id.to_spinner)!!
val Activity.to_text_view: TextView get() = findViewById(R.id.to_text_view)!!
val Activity.image_holder: View get() = findViewById(R.id.image_holder)!!
val Activity.image_pick_holder: View get() = findViewById(R.id.image_pick_holder)!!
val Activity.post_image: ImageView get() = findViewById(R.id.post_image)!!
val Activity.close_image: View get() = findViewById(R.id.close_image)!!
val Activity.camera_button: View get() = findViewById(R.id.camera_button)!!
val Activity.gallery_button: View get() = findViewById(R.id.gallery_button)!!
