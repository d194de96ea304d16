/*
 * Maps the grid's two item kinds to their row builders. View type 1 goes to the sub-header
 * delegate and view type 2 to challenge cards, which get the image loader, duration formatter and
 * click callback. When a card is recycled, its countdown is stopped before the base adapter
 * handles it.
 */
package velrato.android.virtuagym.presentation.screen.challenge.overview.grid

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.presentation.screen.challenge.overview.model.ChallengeItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * The challenge grid: sub-headers over the whole width, challenge cards [spanCount] to a row.
 */
class ChallengeGridAdapter(
    private val imageLoader: ImageLoader,
    private val durationFormatter: DurationFormatter,
    val spanCount: Int,
    private val onItemClick: (Challenge) -> Unit
) : MultiViewTypeAdapter() {

    fun getItem(position: Int): ListItem = items[position]

    override fun createDelegateAdapters(): SparseArray<ViewTypeDelegateAdapter> = SparseArray<ViewTypeDelegateAdapter>().apply {
        put(ChallengeSubHeaderItem.VIEW_TYPE, ChallengeSubHeaderItemDelegateAdapter())
        // Any item reporting view type 2 must be a ChallengeItem, and its holder a
        // ChallengeViewHolder, or the casts throw ClassCastException.
        put(2, object : ViewTypeDelegateAdapter {
            override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = ChallengeViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.view_holder_challenge, parent, false),
                imageLoader, durationFormatter, onItemClick
            )

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
                val challengeItem = item as ChallengeItem
                (holder as ChallengeViewHolder).bind(challengeItem.challenge, challengeItem.showJoinedState)
            }
        })
    }

    /**
     * Stops the card's one-second ticks so a card waiting in the pool does not keep updating. The
     * next bind starts them again if its challenge counts down.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as? ChallengeViewHolder)?.stopRemainingTimeCountdown()
        super.onViewRecycled(holder)
    }
}
