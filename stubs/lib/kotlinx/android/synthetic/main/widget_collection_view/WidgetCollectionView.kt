// Stands in for the view properties the kotlinx.android.synthetic plugin makes for layout widget_collection_view.
package kotlinx.android.synthetic.main.widget_collection_view.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

val View.list: RecyclerView get() = findViewById(R.id.list)!!
