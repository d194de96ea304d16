// Stands in for the view properties the kotlinx.android.synthetic plugin makes for layout navigation_item_view.
package kotlinx.android.synthetic.main.navigation_item_view.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

val View.card: FrameLayout get() = findViewById(R.id.card)!!
val View.navigation_icon: ImageView get() = findViewById(R.id.navigation_icon)!!
val View.navigation_title: TextView get() = findViewById(R.id.navigation_title)!!
