/*
 * Shows one search service as a checkbox. User toggles are reported on a subject shared by every
 * holder and the dialog, tagged with the row's adapter position.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view.searchDialog

import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import rx.subjects.PublishSubject
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** A service row of the club search; checking it is reported to the dialog through [checkChanges]. */
class PrideRelSearchServiceItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    class ServiceCheckChanged(val position: Int, val isChecked: Boolean)

    private val checkBox: CheckBox = view.findViewById(R.id.club_search_service)

    fun bind(item: PrideRelSearchServiceItem) {
        /**
         * The listener is removed before the state is set from the item, so recycling a row does
         * not report a change the user never made.
         */
        checkBox.setOnCheckedChangeListener(null)
        checkBox.text = item.name
        checkBox.isChecked = item.isChecked
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            checkChanges.onNext(ServiceCheckChanged(adapterPosition, isChecked))
        }
    }

    companion object {
        val checkChanges: PublishSubject<ServiceCheckChanged> = PublishSubject.create()
    }
}
