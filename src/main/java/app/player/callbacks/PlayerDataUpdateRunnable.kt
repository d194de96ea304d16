/*
 * Rebinds a player page's editable activity data to one of its data views. Type 0 targets the
 * strength set view with a StrengthDataUpdateCallback, and any other type targets the cardio view
 * with a CardioDataUpdateCallback. If the fragment has no view or lacks that id, the run does
 * nothing.
 */
package app.player.callbacks

import android.view.View
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.ui.activity.presentation.screen.activity.detail.view.CardioDataCollectionView
import velrato.android.ui.activity.presentation.screen.activity.detail.view.StrengthSetCollectionView
import velrato.android.virtuagym.presentation.screen.activity.player.view.ActivityPlayerPageFragment
import velrato.android.virtuagym.presentation.screen.activity.player.view.CardioDataUpdateCallback
import velrato.android.virtuagym.presentation.screen.activity.player.view.StrengthDataUpdateCallback
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

class PlayerDataUpdateRunnable(
    private val pageFragment: ActivityPlayerPageFragment,
    private val data: ActivityEditableData,
    private val type: Int,
) : Runnable {
    
    override fun run() {
        when (type) {
            // The nullable cast is not as?, so a view with that id but of a different class throws
            // ClassCastException.
            0 -> with(ActivityPlayerPageFragment.Companion) { (pageFragment.view?.findViewById<View>(R.id.strength_data_collection) as StrengthSetCollectionView?)?.bind(data, StrengthDataUpdateCallback(pageFragment)) }
            else -> with(ActivityPlayerPageFragment.Companion) { (pageFragment.view?.findViewById<View>(R.id.cardio_data_collection) as CardioDataCollectionView?)?.bind(data, CardioDataUpdateCallback(pageFragment)) }
        }
    }
}
