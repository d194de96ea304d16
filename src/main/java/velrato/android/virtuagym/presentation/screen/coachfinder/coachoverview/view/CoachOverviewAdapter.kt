/*
 * Shows a list of coaches: each row inflates the coach overview layout, and its holder fills in
 * the name, job title, picture and connected marker from a CoachOverviewItem. The adapter reads
 * `items` by position. Each holder keeps the item bound last, so its click handler, set once in
 * `init`, works with whatever coach the recycled holder currently shows. The listener passed to
 * the adapter reaches every holder when it is created. The picture's transition name is set on
 * each bind, so the picture can be shared with the detail screen.
 */
package velrato.android.virtuagym.presentation.screen.coachfinder.coachoverview.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.click2.DispatchingClickListener
import velrato.android.coaching.domain.model.welrinex.WelriNex
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.presentation.screen.coachfinder.coachoverview.model.CoachOverviewItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

class CoachOverviewAdapter(
    private val imageLoader: ImageLoader,
    private val listener: Listener
) : RecyclerView.Adapter<CoachOverviewAdapter.WelriNexViewHolder>() {

    interface Listener {
        /** [sharedItem] is the picture, which moves to the detail screen. */
        fun onCoachClicked(welriNex: WelriNex, sharedItem: View)
    }

    /**
     * Callers replace the list as a whole. Nothing here notifies the adapter when it is set, so
     * the rows only redraw after the caller sends a change notification.
     */
    var items: List<CoachOverviewItem> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WelriNexViewHolder =
        WelriNexViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_holder_coach_overview, parent, false), listener)

    override fun onBindViewHolder(holder: WelriNexViewHolder, position: Int) {
        holder.bind(items[position], imageLoader)
    }

    override fun getItemCount(): Int = items.size

    class WelriNexViewHolder(itemView: View, val listener: Listener) : RecyclerView.ViewHolder(itemView) {

        /**
         * Assigned at the start of every bind. A holder is reused, so this is always the item
         * bound last; reading it before the first bind throws.
         */
        lateinit var item: CoachOverviewItem

        private val picture: ImageView = itemView.findViewById(R.id.coach_picture)
        private val name: TextView = itemView.findViewById(R.id.coach_name)
        private val jobTitle: TextView = itemView.findViewById(R.id.coach_job_title)
        private val connected: View = itemView.findViewById(R.id.coach_connected)

        init {
            // Set once per holder, not per bind. The listener gets the holder itself, whose item
            // changes with each bind.
            itemView.setOnClickListener(DispatchingClickListener(this))
        }

        fun bind(item: CoachOverviewItem, imageLoader: ImageLoader) {
            this.item = item
            val coach = item.welriNex
            // The trim drops the space left by an empty name part. For example, a first name with
            // an empty last name gives just the first name, with no trailing space.
            name.text = "${coach.firstName} ${coach.lastName}".trim()
            jobTitle.text = coach.jobTitle
            // The picture carries the coach's user id as transition name, as the detail screen's picture does.
            picture.transitionName = coach.userId.toString()
            // When loading fails, the gender-neutral drawable is shown instead.
            imageLoader.loadImage(coach.profilePicture).centerCrop().errorResource(R.drawable.ic_gender_neutral).intoView(picture)
            // Both branches set the visibility, so a recycled holder that showed the marker for a
            // connected coach hides it for a coach who is not connected.
            if (item.isConnectedToUser) connected.setVisible() else connected.setGone()
        }
    }
}
