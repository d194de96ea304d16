// Stands in for the view properties the kotlinx.android.synthetic plugin makes for layout view_holder_member_note.
package kotlinx.android.synthetic.main.view_holder_member_note.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

val View.user_profileimg: ImageView get() = findViewById(R.id.user_profileimg)!!
val View.username: TextView get() = findViewById(R.id.username)!!
val View.category: TextView get() = findViewById(R.id.category)!!
val View.main_text: TextView get() = findViewById(R.id.main_text)!!
val View.time: TextView get() = findViewById(R.id.time)!!
