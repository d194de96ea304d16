/*
 * Drives the activity player screen. It holds the selected activity's editable data and
 * definition, pushes state into the View, and hands playback and activity-info loading to the
 * injected controls presenter. Event handlers are suspend extension functions on this class that
 * read and set its public and internal members. Both lateinit selections must be assigned before
 * those handlers or updateSelectedActivityView run, because reading an unset lateinit throws.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.presenter

import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.domain.model.activityplayeritem.ActivityPlayerItem
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.Presenter
import velrato.android.ui.activity.domain.model.activity.ActivityEditableDataSaveInteractor
import velrato.android.virtuagym.presentation.screen.activity.player.view.ActivityPlayerActivity
import javax.inject.Inject

class ActivityPlayerPresenter @Inject constructor() : Presenter() {

    lateinit var selectedActivityEditableData: ActivityEditableData
    lateinit var view: View

    lateinit var selectedActivityDefinition: ActivityDefinition
    /**
     * Set after startItem runs for the first loaded selection, so later loads skip startItem.
     */
    var hasLoadedInitialSelection = false

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var editableDataSaveInteractor: ActivityEditableDataSaveInteractor

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var playerPresenter: ActivityPlayerControlsPresenter


    /**
     * Extends the controls presenter's View, so any implementation also meets that presenter's
     * contract.
     */
    interface View : ActivityPlayerControlsPresenter.View {
        fun showActivityTitle(title: String)
        fun showActivityDefinition(activityDefinition: ActivityDefinition)
        fun showActivityUnavailable()
        fun showTimestampWarning()
        fun showConfirmDone(animate: Boolean, onAnimationEnd: () -> Unit)
        fun isPlayerReady(): Boolean
        fun onActivityDone()
        fun showBecomeProMessage(messageType: Int)
        fun hideControls2()
        fun onPlayerFinished()
        val playerItems: List<ActivityPlayerItem>
        val flowConfig: ActivityPlayerActivity.ActivityPlayerFlowConfig
        fun showPlaylistPosition(position: Int)
    }

    internal fun loadActivityInfos() {
        val playlistPosition = view.flowConfig.playlistPosition
        playerPresenter.loadActivityInfos(playlistPosition, view.playerItems)
    }

    internal fun trackActivityDetailScreen() {
        // Skips tracking while no definition has been selected, which avoids the lateinit access
        // exception.
        if (::selectedActivityDefinition.isInitialized) {
            val analyticsParams = AnalyticsParameterBuilder()
                    .add(AnalyticsParameterEvent.CONTENT_TYPE, selectedActivityDefinition.type())
                    .add(AnalyticsParameterEvent.CONTENT_ID, selectedActivityDefinition.id.toString())
                    .add(AnalyticsParameterEvent.CONTENT_NAME, selectedActivityDefinition.name)
            analyticsInteractor.trackScreen(
                    AnalyticsScreen.ACTIVITY_DETAIL,
                    analyticsParams
            )
        }
    }

    fun updateSelectedActivityView(animate: Boolean, onDone: () -> Unit) {
        with(selectedActivityEditableData.activityInfo) {
            with(view) {
                // onDone reaches the view only on the completable path; the unavailable path never
                // calls it.
                if (selectedActivityEditableData.isCompletable) {
                    showConfirmDone(animate, onDone)
                } else {
                    showActivityUnavailable()
                }

                // This warning does not depend on the branch above. A null activity makes the
                // check false. For example, a timestamp at 23:00 yesterday is before today's start
                // and triggers the warning, and so does any non-null endTime.
                if (activity?.timestamp?.isBefore(Timestamp.now().startOfDay()) == true || activity?.endTime != null) {
                    showTimestampWarning()
                }
            }
        }
    }
}
