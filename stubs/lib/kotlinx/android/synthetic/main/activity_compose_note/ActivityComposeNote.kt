// Stands in for the view properties the kotlinx.android.synthetic plugin makes for layout activity_compose_note.
package kotlinx.android.synthetic.main.activity_compose_note

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * A missing id throws here on read; the plugin's accessor would return null.
 */
val Activity.root_view: LinearLayout get() = findViewById(R.id.root_view)!!
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)!!
val Activity.scroll_view: NestedScrollView get() = findViewById(R.id.scroll_view)!!
val Activity.image: ImageView get() = findViewById(R.id.image)!!
val Activity.username: TextView get() = findViewById(R.id.username)!!
val Activity.to_spinner: Spinner get() = findViewById(R.id.to_spinner)!!
val Activity.message: EditText get() = findViewById(R.id.message)!!
