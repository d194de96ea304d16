package velrato.android.ui.activity.presentation.screen.activity.player._page.model

import rx.functions.Func1
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import javax.inject.Inject

/**
 * What a page of the activity player stores its activity with: the data mapper, and the mapping
 * back to the page's activity info once stored.
 */
class ActivityPlayerPageModel @Inject constructor() {

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    /** Maps any result to the activity info it was made with. */
    inner class ReturnActivityInfo(private val activityInfo: ActivityInfo) : Func1<Any?, ActivityInfo> {
        override fun call(ignored: Any?): ActivityInfo = activityInfo
    }

}
