package velrato.android.ui.activity.presentation.screen.activity.notes.presenter

import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.presentation.base.Presenter
import javax.inject.Inject

/**
 * The notes of one activity: the personal note only the user sees, and the workout note. Saving
 * stores them and closes the screen once they are stored.
 */
class ActivityNotesPresenter @Inject constructor() : Presenter() {

    interface View {
        fun showNotes(personalNote: String?, workoutNote: String?)

        fun closeScreen()
    }

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    lateinit var view: View

    val subscriptions = CompositeSubscription()

    private var activity: Activity? = null

    /** An activity that is not stored closes the screen. */
    fun loadNotes(activityLocalId: Long) {
        presenterScope.launch {
            val found = activityRepository.findByLocalIdAsync(activityLocalId)
            activity = found
            if (found == null) {
                view.closeScreen()
            } else {
                view.showNotes(found.details, found.planDetailedConfig)
            }
        }
    }

    /** Blank notes are stored as no note. */
    fun saveNotes(personalNote: String, workoutNote: String) {
        val activity = activity ?: return
        activity.details = personalNote.trim().ifEmpty { null }
        activity.planDetailedConfig = workoutNote.trim().ifEmpty { null }
        activity.markModified()
        subscriptions.add(activityDataMapper.update(activity).subscribe({ view.closeScreen() }, { }))
    }
}
