/*
 * Holds a sub-header row's view; it adds no fields or binding.
 */
package velrato.android.virtuagym.presentation.screen.challenge.overview.grid

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ChallengeSubHeaderItemViewHolder(view: View) : RecyclerView.ViewHolder(view)
