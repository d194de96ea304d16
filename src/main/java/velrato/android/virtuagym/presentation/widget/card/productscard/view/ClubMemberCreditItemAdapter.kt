/*
 * Binds a list of ClubMemberCredit into rows showing name, amount and expiry date. Each row's
 * holder gets the listener passed to the adapter. A holder's click is wired once, when it is
 * created; bind then sets which credit the holder stands for.
 */
package velrato.android.virtuagym.presentation.widget.card.productscard.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ui.listeners.DispatchingClickListener
import velrato.android.coaching.domain.model.credit.ClubMemberCredit
import java.text.DateFormat
import java.util.Locale

/** A member's credits: name, balance and expiry; a tap goes to the listener. */
class ClubMemberCreditItemAdapter(val listener: Listener) : RecyclerView.Adapter<ClubMemberCreditItemAdapter.ViewHolder>() {

    interface Listener {
        fun onItemClicked(item: ClubMemberCredit)
    }

    /**
     * There is no custom setter: assigning a new list shows nothing until the adapter is notified.
     */
    var productItems: List<ClubMemberCredit> = emptyList()

    class ViewHolder(view: View, val listener: Listener) : RecyclerView.ViewHolder(view) {

        // Set on each bind, so a recycled holder refers to the last credit bound to it; it is
        // unset before the first bind.
        lateinit var item: ClubMemberCredit

        init {
            // Wired here rather than in bind, so a holder keeps one click listener across
            // rebinding.
            view.setOnClickListener(DispatchingClickListener(this))
        }

        fun bind(item: ClubMemberCredit) {
            this.item = item
            itemView.findViewById<TextView>(velrato.android.virtuagym.pro.boutiquefitnessstudio.R.id.credit_name).text = item.name
            itemView.findViewById<TextView>(velrato.android.virtuagym.pro.boutiquefitnessstudio.R.id.credit_amount).text =
                String.format(Locale.getDefault(), "%d", item.amount)
            itemView.findViewById<TextView>(velrato.android.virtuagym.pro.boutiquefitnessstudio.R.id.credit_expiration).text =
                item.expirationDate?.let { DateFormat.getDateInstance(DateFormat.MEDIUM).format(it.toDate()) } ?: ""
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(
        LayoutInflater.from(parent.context).inflate(velrato.android.virtuagym.pro.boutiquefitnessstudio.R.layout.view_holder_club_member_credit, parent, false),
        listener
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(productItems[position])
    }

    override fun getItemCount(): Int = productItems.size
}
