/*
 * Builds the service filter dialog from the clubs now marked on the map and sends the checked
 * service names on the finder bus when the user confirms. The list holds one row per distinct
 * non-empty service text across those clubs, in the order the texts first appear. A row starts
 * checked when its text is among the strings under ARG_SELECTED. Check changes from the rows
 * arrive through the view holders' shared subject, and the subscription ends in onDestroy.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view.searchDialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.rx.dispatch.CallbackDispatcher
import rx.subscriptions.CompositeSubscription
import velrato.android.virtuagym.presentation.screen.club.finder.view.PrideRelActivity
import velrato.android.virtuagym.presentation.screen.club.finder.view.PrideRelBus
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Picks the services clubs must offer; the services offered are those of the clubs on the map,
 * and the ones chosen before (argument "selected_service_positions") start checked.
 */
class PrideRelSearchDialog : DialogFragment() {

    var services: MutableList<PrideRelSearchServiceItem> = mutableListOf()

    var serviceAdapter: PrideRelSearchServiceAdapter? = null

    private val subscriptions = CompositeSubscription()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val selected = arguments?.getStringArrayList(ARG_SELECTED) ?: arrayListOf()
        val activity = requireActivity() as PrideRelActivity
        // A service offered by several clubs appears once, with the icon of the first club that
        // lists it.
        services = activity.drawnClubMarkers
            .flatMap { it.jsonModel.services }
            .filter { !it.text.isNullOrEmpty() }
            .distinctBy { it.text }
            .map { PrideRelSearchServiceItem(it.text, it.icon, it.text in selected) }
            .toMutableList()
        serviceAdapter = PrideRelSearchServiceAdapter(services)
        val list = RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = serviceAdapter
        }
        subscriptions.add(PrideRelSearchServiceItemViewHolder.checkChanges.subscribe(CallbackDispatcher(this)))
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.club_search_title)
            .setView(list)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.club_search_search) { _, _ ->
                PrideRelBus.sOnSearchClicked.onNext(PrideRelBus.SearchClicked(services.filter { it.isChecked }.map { it.name }))
            }
            .create()
    }

    override fun onDestroy() {
        subscriptions.clear()
        super.onDestroy()
    }

    companion object {
        const val ARG_SELECTED = "selected_service_positions"
    }
}
