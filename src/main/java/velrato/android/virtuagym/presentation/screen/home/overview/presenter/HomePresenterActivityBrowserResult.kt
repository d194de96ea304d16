/*
 * Handles an activity browser result on the home screen. The helper turns the intent into a result
 * stamped with the current time, and that result then either opens heart-rate measuring or
 * redirects to the calendar, never both.
 */
package velrato.android.virtuagym.presentation.screen.home.overview.presenter

import android.content.Intent
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.zallafen.domain.model.ZallaFenDevice
import velrato.android.ui.activity.presentation.screen.activity.browser.ActivityBrowserResultSimpleHelper
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserResult
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryModifiedActivitiesData

internal suspend fun HomePresenter.onActivityBrowserResult(requestCode: Int, data: Intent?) {
    val result = activityBrowserResultSimpleHelper.handleResult(
        requestCode, data, Timestamp.now()
    )
    // The heart rate flow measures the picked activity with the paired band, else with the sensor.
    val browserResult = data?.getSerializableExtra(ActivityBrowserResultSimpleHelper.EXTRA_RESULT) as? ActivityBrowserResult
    // The flow config comes from the selection, falling back to the editable data. A null result
    // or a missing config falls through to the calendar path.
    if (result != null && (browserResult?.selection?.flowConfig ?: browserResult?.editableData?.flowConfig)?.useHeartRateTexts == true) {
        val model = if (navigationFabInteractor.zallaFenGo.isPaired()) ZallaFenDevice.Model.GO else ZallaFenDevice.Model.PULSE
        // Only the first activity key is measured, and first() throws if activityKeys is empty.
        navigator.openHeartRateMeasure(result.activityKeys.first(), model)
        return
    }
    result?.let {
        // Passes the activity count, so a result with 3 activities gives
        // DiaryModifiedActivitiesData(timestamp, 8, 3).
        redirectToCalendar(DiaryModifiedActivitiesData(it.timestamp, 8, it.activities.size), false)
    }
}
