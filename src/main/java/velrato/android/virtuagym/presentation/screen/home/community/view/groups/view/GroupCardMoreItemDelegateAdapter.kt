/*
 * Makes the fixed last tile of the groups strip. The tile carries no data, so the holder only
 * injects its navigator and sets its click listener once, in init.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view.groups.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import clicklistener.DispatchingClickListener
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/** The tile after the groups; a tap opens the group overview. */
class GroupCardMoreItemDelegateAdapter : ViewTypeDelegateAdapter {

    class GroupCardMoreItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Injected before the click listener is registered, so it is ready for the click handling
         * that receives this holder.
         */
        @Inject lateinit var navigator: Navigator

        init {
            Injector.getViewComponent(view).inject(this)
            view.setOnClickListener(DispatchingClickListener(this))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        GroupCardMoreItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_holder_group_card_more, parent, false))

    /**
     * There is nothing to bind, so recycled holders need no update.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) = Unit
}
