/*
 * Binds the compose row. The label and the prompt each get a click listener built with this holder
 * and an index, and the spinner lists every ContentType in enum order. The holder remembers the
 * type it shows. A spinner pick is turned back into a ContentType by position; only when it
 * differs is it stored and emitted on the static subject of HomeCommunityBus. Binding removes the
 * spinner listener before it rebuilds the adapter and selection, and leaves the rest to an action
 * posted to the spinner.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view.compose.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.RecyclerView
import app.ui.dispatch.UiActionRunnable
import community.compose.click.CommunityComposeClickListener
import velrato.android.common.domain.api.socialupdate.requester.SocialUpdateRequester
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.screen.home.community.HomeCommunityBus
import velrato.android.virtuagym.presentation.screen.home.community.presenter.HomeCommunityPresenter
import velrato.android.virtuagym.presentation.screen.home.community.view.compose.model.CommunityStreamComposeItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Draws the compose row: a tap on the prompt opens the compose screen, the spinner picks which
 * posts the stream shows and reports a new pick on the [HomeCommunityBus].
 */
class CommunityComposeItemDelegateAdapter(private val presenter: HomeCommunityPresenter) : ViewTypeDelegateAdapter {

    inner class CommunityComposeItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Gives objects that receive this holder access to the outer adapter's presenter.
         */
        val presenter: HomeCommunityPresenter get() = this@CommunityComposeItemDelegateAdapter.presenter

        /**
         * The type the spinner currently shows. It starts at ALL, and each bind replaces it with
         * the item's type.
         */
        var contentType: SocialUpdateRequester.ContentType = SocialUpdateRequester.ContentType.ALL

        /** Reports a pick that differs from the type shown; the initial selection reports nothing. */
        inner class SpinnerItemSelectorListener : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Works because bind fills the spinner from values() in the same order, so
                // position n is the constant with ordinal n.
                val selected = SocialUpdateRequester.ContentType.values()[position]
                // Selecting the type already shown, including the bound item's own type, emits
                // nothing.
                if (selected != contentType) {
                    contentType = selected
                    HomeCommunityBus.sStreamContentTypeChangedObservable.onNext(selected)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }

        /**
         * Runs again for every recycled holder, so the spinner adapter and both click listeners
         * are rebuilt on each bind.
         */
        fun bind(item: CommunityStreamComposeItem) {
            contentType = item.contentType
            val spinner = itemView.findViewById<AppCompatSpinner>(R.id.content_type_selector)
            // Names come from the enum names: lowercased, underscores turned into spaces, first
            // letter capitalised. ALL shows as "All", and a name like FRIENDS_ONLY would show as
            // "Friends only".
            val names = SocialUpdateRequester.ContentType.values().map { type ->
                type.name.lowercase().replace('_', ' ').replaceFirstChar { it.uppercase() }
            }
            // Cleared first, so replacing the adapter and setting the selection cannot reach a
            // listener left over from an earlier bind.
            spinner.onItemSelectedListener = null
            spinner.adapter = ArrayAdapter(itemView.context, android.R.layout.simple_spinner_dropdown_item, names)
            // animate is false. The position is the item's ordinal, which matches the order of
            // names.
            spinner.setSelection(item.contentType.ordinal, false)
            // Set after the selection is laid out, so setting it does not count as a pick.
            spinner.post(UiActionRunnable(this))
            // Both views use one listener class, told apart by index 0 for the label and 1 for the
            // prompt.
            itemView.findViewById<View>(R.id.content_type_label).setOnClickListener(CommunityComposeClickListener(this, 0))
            itemView.findViewById<View>(R.id.compose_prompt).setOnClickListener(CommunityComposeClickListener(this, 1))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        CommunityComposeItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_holder_community_compose, parent, false))

    /**
     * The casts rely on this delegate being registered only under
     * CommunityStreamComposeItem.VIEW_TYPE.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        (holder as CommunityComposeItemViewHolder).bind(item as CommunityStreamComposeItem)
    }
}
