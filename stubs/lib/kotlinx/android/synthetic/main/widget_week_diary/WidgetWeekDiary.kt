// Stands in for the view properties the kotlinx.android.synthetic plugin makes for layout widget_week_diary.
package kotlinx.android.synthetic.main.widget_week_diary.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

val View.list: RecyclerView get() = findViewById(R.id.list)!!
val View.empty_state: TextView get() = findViewById(R.id.empty_state)!!
