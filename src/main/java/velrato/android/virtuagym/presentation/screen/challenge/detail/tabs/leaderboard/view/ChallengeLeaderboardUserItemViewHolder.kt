/*
 * Fills a leaderboard row from a ChallengeLeaderboardUserItem each time the RecyclerView binds it.
 * It sets three text fields and a centre-cropped 64×64 thumbnail, and builds a click listener from
 * this holder and the item.
 */
package velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import click.ClickDispatcher
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.model.ChallengeLeaderboardUserItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** A leaderboard row: rank, picture, name and score; a tap opens the participant's profile. */
class ChallengeLeaderboardUserItemViewHolder(
    view: View,
    val navigator: Navigator,
    private val imageLoader: ImageLoader
) : RecyclerView.ViewHolder(view) {

    /**
     * Every bind overwrites all four views and the click listener, so a recycled row never keeps
     * the previous participant's rank, name, score, picture or tap target.
     */
    fun bind(item: ChallengeLeaderboardUserItem) {
        itemView.findViewById<TextView>(R.id.leaderboard_rank).text = item.rank.toString()
        itemView.findViewById<TextView>(R.id.leaderboard_name).text = item.name
        itemView.findViewById<TextView>(R.id.leaderboard_score).text = item.score
        imageLoader.loadThumbnail(item.avatarUrl, ImageQualityPath.ACTIVITY_STREAM_THUMB_64_64).centerCrop()
            .intoView(itemView.findViewById<ImageView>(R.id.leaderboard_image))
        itemView.setOnClickListener(ClickDispatcher(this, item))
    }
}
