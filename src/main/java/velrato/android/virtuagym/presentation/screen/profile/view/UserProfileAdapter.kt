/*
 * Shows a user's profile as a list of rows built from ListItem objects. submitItems replaces the
 * whole list, each item's viewType picks which holder is created, and onBindViewHolder hands the
 * item to that holder by its class. The header holder gets an injected presenter that stores the
 * bound item and draws it back through showHeader. Its taps post the item on UserProfileBus
 * streams, ask the presenter to follow or unfollow, or open the likers screen. The stats and
 * message holders only format the item's fields into text views.
 */
package velrato.android.virtuagym.presentation.screen.profile.view

import android.content.Intent
import android.graphics.Bitmap
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.likers.user.view.UserLikersActivity
import velrato.android.virtuagym.presentation.screen.profile.UserProfileBus
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileMessageItem
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileStatsItem
import velrato.android.virtuagym.presentation.screen.profile.view.header.model.UserProfileHeaderItem
import velrato.android.virtuagym.presentation.screen.profile.view.header.presenter.UserProfileHeaderItemPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import app.rx.dispatch.CallbackDispatcher
import velrato.android.common.presentation.image.loader.ImageLoader
import javax.inject.Inject

/** The profile's rows: the header, the totals and the messages. */
class UserProfileAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Owned by the adapter and replaced only through submitItems, so this list and the rows
     * RecyclerView shows stay in step.
     */
    private val items = mutableListOf<ListItem>()

    fun submitItems(sections: List<ListItem>) {
        items.clear()
        items.addAll(sections)
        // Replaces every row at once with no diff, so all visible holders rebind, including the
        // header, which redraws through its presenter.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than the header's and the stats' gets a message holder.
        // onBindViewHolder then casts by the item's class, so an item's viewType must match the
        // holder its class expects.
        return when (viewType) {
            UserProfileHeaderItem.VIEW_TYPE -> HeaderViewHolder(inflater.inflate(R.layout.view_holder_user_profile_header, parent, false))
            UserProfileStatsItem.VIEW_TYPE -> StatsViewHolder(inflater.inflate(R.layout.view_holder_user_profile_stats, parent, false))
            else -> MessageViewHolder(inflater.inflate(R.layout.view_holder_user_profile_message, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Items of any other class leave the holder untouched.
        when (val item = items[position]) {
            is UserProfileHeaderItem -> (holder as HeaderViewHolder).bind(item)
            is UserProfileStatsItem -> (holder as StatsViewHolder).bind(item)
            is UserProfileMessageItem -> (holder as MessageViewHolder).bind(item)
        }
    }

    /** Picture (a tap changes or opens it), name, follow, like and the profile's likers; a new picture shows at once. */
    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view), UserProfileHeaderItemPresenter.View {

        @Inject
        lateinit var presenter: UserProfileHeaderItemPresenter

        @Inject
        lateinit var imageLoader: ImageLoader

        private val avatar: ImageView = view.findViewById(R.id.profile_avatar)
        private val name: TextView = view.findViewById(R.id.profile_name)
        private val follow: Button = view.findViewById(R.id.profile_follow)
        private val like: Button = view.findViewById(R.id.profile_like)

        init {
            // Injection must run first, because the subscription added below reads the lateinit
            // presenter.
            Injector.getViewComponent(view).inject(this)
            // presenter.item is set only by bind, so these taps send the item last bound to this
            // holder.
            avatar.setOnClickListener { UserProfileBus.sProfileImageClickedObservable.onNext(presenter.item) }
            like.setOnClickListener { UserProfileBus.sProfileLikedObservable.onNext(presenter.item) }
            follow.setOnClickListener { presenter.onFollowClicked() }
            view.findViewById<View>(R.id.profile_likers).setOnClickListener {
                // The profile's userId travels under the key extra_remote_group_id.
                view.context.startActivity(Intent(view.context, UserLikersActivity::class.java)
                    .putExtra("extra_remote_group_id", presenter.item.userProfile.userId))
            }
            // Held in the presenter's CompositeSubscription, so clearing that composite ends this
            // holder's picture updates.
            presenter.subscriptions.add(UserProfileBus.sProfileImageChangedObservable.subscribe(CallbackDispatcher(this as UserProfileHeaderItemPresenter.View)))
        }

        fun bind(item: UserProfileHeaderItem) = presenter.bind(this, item)

        override fun showHeader(item: UserProfileHeaderItem) {
            val profile = item.userProfile
            name.text = profile.fullName
            // A null or empty avatar URL skips the load.
            profile.avatar?.takeIf { it.isNotEmpty() }?.let { imageLoader.loadImage(it).centerCrop().intoView(avatar) }
            // Follow and like are hidden when the header shows the current user's own profile.
            follow.visibility = if (item.isCurrentUser) View.GONE else View.VISIBLE
            like.visibility = if (item.isCurrentUser) View.GONE else View.VISIBLE
            // The label offers the opposite of the current state, for example unfollow while
            // already following.
            follow.setText(if (profile.isFollowingUser) R.string.profile_unfollow else R.string.profile_follow)
        }

        override fun setImage(bitmap: Bitmap) {
            avatar.setImageBitmap(bitmap)
        }

        override fun showFollowError() {
            Toast.makeText(itemView.context, R.string.profile_update_error, Toast.LENGTH_SHORT).show()
        }
    }

    class StatsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val stats: TextView = view.findViewById(R.id.profile_stats)

        fun bind(item: UserProfileStatsItem) {
            val profile = item.userProfile
            val context = itemView.context
            // The social counts line always comes first. Minutes, calories and points follow only
            // when non-null: minutes 120, calories null and points 40 give three lines.
            val lines = mutableListOf(
                context.getString(R.string.profile_stats_social, profile.postCount, profile.followersCount, profile.followingCount)
            )
            profile.minutesOfExercise?.let { lines.add(context.getString(R.string.profile_stats_minutes, it)) }
            profile.caloriesBurned?.let { lines.add(context.getString(R.string.profile_stats_kcal, it)) }
            profile.fitnessPoints?.let { lines.add(context.getString(R.string.profile_stats_points, it)) }
            stats.text = lines.joinToString("\n")
        }
    }

    class MessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val author: TextView = view.findViewById(R.id.profile_message_author)
        private val text: TextView = view.findViewById(R.id.profile_message_text)

        fun bind(item: UserProfileMessageItem) {
            // Seconds are scaled to milliseconds and shown relative to now, so a timestamp 7200
            // seconds ago reads as 2 hours ago.
            val time = DateUtils.getRelativeTimeSpanString(item.timestampSeconds * 1000)
            author.text = "${item.authorName} · $time"
            text.text = item.text
        }
    }
}
