// Stands in for the view properties the kotlinx.android.synthetic plugin makes for layout fragment_social_search.
package kotlinx.android.synthetic.main.fragment_social_search

import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.widget.nocontent.NoContentView
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

val Fragment.list: RecyclerView get() = requireView().findViewById(R.id.list)
val Fragment.loader: ProgressBar get() = requireView().findViewById(R.id.loader)
val Fragment.no_content: NoContentView get() = requireView().findViewById(R.id.no_content)
