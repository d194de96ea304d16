package velrato.android.virtuagym.presentation.screen.home.overview.presenter

import android.content.Intent
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryModifiedActivitiesData

internal suspend fun HomePresenter.onActivityBrowserResult(requestCode: Int, data: Intent?) {
    val result = activityBrowserResultSimpleHelper.handleResult(
        requestCode, data, Timestamp.now()
    )
    result?.let {
        // The count comes from the result's activity list, so an empty list redirects with zero. A
        // null result means nothing to show.
        redirectToCalendar(DiaryModifiedActivitiesData(it.timestamp, 8, it.activities.size), false)
    }
}
