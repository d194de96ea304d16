package velrato.android.ui.activity.presentation.screen.activity.browser

import android.content.Intent
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.await
import velrato.android.ui.activity.domain.model.activity.ActivityEditableDataSaveInteractor
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserResult
import javax.inject.Inject

/**
 * Stores what the activity browser returned: one edited activity, or new activities for each
 * picked definition, on the chosen day (the given day when none was chosen).
 */
class ActivityBrowserResultSimpleHelper @Inject constructor() {

    @Inject
    lateinit var editableDataSaveInteractor: ActivityEditableDataSaveInteractor

    @Inject
    lateinit var activityFactory: ActivityFactory

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    /** The day the activities were stored on, and the stored activities. */
    class SimpleResult(val timestamp: Timestamp, val activities: List<Activity>) {
        /** The local ids of the stored activities. */
        val activityKeys: List<Long>
            get() = activities.mapNotNull { it.localId }
    }

    /**
     * Null when [requestCode] is not the browser's, or the browser returned nothing (cancelled or
     * no result extra).
     */
    suspend fun handleResult(requestCode: Int, data: Intent?, defaultDate: Timestamp): SimpleResult? {
        if (requestCode != REQUEST_CODE_ACTIVITY_BROWSER || data == null) {
            return null
        }
        val result = data.getSerializableExtra(EXTRA_RESULT) as? ActivityBrowserResult ?: return null
        result.addActionEvent?.let { analyticsInteractor.logEvent(it.event, it.parameters) }

        return when (result.type) {
            ActivityBrowserResult.Type.SINGLE_ACTIVITY,
            ActivityBrowserResult.Type.SINGLE_ACTIVITY_MASS_ASSIGN -> {
                val editableData = result.editableData!!
                val users = editableData.flowConfig.selectedUserWeights.takeIf { it.isNotEmpty() }
                val saved = editableDataSaveInteractor.save(editableData, defaultDate, users)
                SimpleResult(saved.dateTime ?: defaultDate, saved.activities)
            }
            ActivityBrowserResult.Type.MULTI_SELECT -> {
                val selection = result.selection!!
                val day = selection.flowConfig.selectedDate ?: defaultDate
                val users = selection.flowConfig.selectedUserWeights.ifEmpty { listOf(userDetails.userWeight) }
                val stored = ArrayList<Activity>()
                for (user in users) {
                    val activityInfos = activityFactory.createNewForDay(user, selection.activityDefinitionRemoteIds, day)
                    activityInfos.mapNotNull { it.activity }.forEach { activity ->
                        activityDataMapper.insert(activity).await()
                        stored.add(activity)
                    }
                }
                SimpleResult(day, stored)
            }
        }
    }

    companion object {
        /** The request code the navigator opens the browser with. */
        const val REQUEST_CODE_ACTIVITY_BROWSER = 31
        const val EXTRA_RESULT = "extra_activity_browser_result"
    }
}
