// Stands in for the view properties the kotlinx.android.synthetic plugin makes for layout fragment_coach_client_notes.
package kotlinx.android.synthetic.main.fragment_coach_client_notes

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.widget.nocontent.NoContentView
import velrato.android.common.presentation.widget.swiperefreshlayout.BrandAwareSwipeRefreshLayout
import velrato.android.virtuagym.presentation.widget.card.coach.tabtip.TipCard
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Unlike the plugin, which caches views and gives null instead, these throw when the fragment has
 * no view or the layout lacks the id.
 */
val Fragment.swipe_refresh: BrandAwareSwipeRefreshLayout get() = requireView().findViewById(R.id.swipe_refresh)!!
val Fragment.scroll_view: NestedScrollView get() = requireView().findViewById(R.id.scroll_view)!!
val Fragment.coach_tip_card: TipCard get() = requireView().findViewById(R.id.coach_tip_card)!!
val Fragment.member_picture: ImageView get() = requireView().findViewById(R.id.member_picture)!!
val Fragment.amount: TextView get() = requireView().findViewById(R.id.amount)!!
val Fragment.category: Spinner get() = requireView().findViewById(R.id.category)!!
val Fragment.write_note: TextView get() = requireView().findViewById(R.id.write_note)!!
val Fragment.notes_header: LinearLayout get() = requireView().findViewById(R.id.notes_header)!!
val Fragment.heading_arrow: ImageView get() = requireView().findViewById(R.id.heading_arrow)!!
val Fragment.notes_list: RecyclerView get() = requireView().findViewById(R.id.notes_list)!!
val Fragment.no_content: NoContentView get() = requireView().findViewById(R.id.no_content)!!
