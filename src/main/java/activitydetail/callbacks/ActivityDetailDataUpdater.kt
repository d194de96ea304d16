/*
 * Binds editable activity data to one of the two data collection views on the detail screen, run
 * as a Runnable so it can be posted and executed later. Action 0 fills the strength set
 * collection; every other action value fills the cardio collection.
 */
package activitydetail.callbacks

import android.view.View
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.ui.activity.presentation.screen.activity.detail.view.CardioDataCollectionView
import velrato.android.ui.activity.presentation.screen.activity.detail.view.StrengthSetCollectionView
import velrato.android.virtuagym.presentation.screen.activity.detail.view.ActivityDetailActivity
import velrato.android.virtuagym.presentation.screen.activity.detail.view.CardioDataListener
import velrato.android.virtuagym.presentation.screen.activity.detail.view.StrengthDataListener
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

class ActivityDetailDataUpdater(private val activity: ActivityDetailActivity, private val data: ActivityEditableData, private val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                // The cast throws if the layout has no view with this id or the id names another
                // view type.
                val strengthSetCollection = activity.findViewById<View>(R.id.strength_data_collection) as StrengthSetCollectionView
                // Each run binds with a new listener tied to the activity.
                strengthSetCollection.bind(data, StrengthDataListener(activity))
            }
            else -> {
                val cardioDataCollectionView = activity.findViewById<View>(R.id.cardio_data_collection) as CardioDataCollectionView
                cardioDataCollectionView.bind(data, CardioDataListener(activity))
            }
        }
    }
}
