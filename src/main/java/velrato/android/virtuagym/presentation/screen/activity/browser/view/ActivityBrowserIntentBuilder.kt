package velrato.android.virtuagym.presentation.screen.activity.browser.view

import android.content.Context
import android.content.Intent
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig

/**
 * Builds the intent that opens [ActivityBrowserActivity] with the extras it reads. Choosing a
 * single activity turns multi-select off; showing as a sheet opens a chosen activity in the
 * preview sheet first.
 */
class ActivityBrowserIntentBuilder(private val context: Context, private val flowConfig: ActivityFlowConfig) {

    var allowChoosingSingleActivity = false

    var showAsSheet = false

    var showFilters = false

    var searchQuery: String? = null

    fun build(): Intent = Intent(context, ActivityBrowserActivity::class.java).apply {
        putExtra("extra_activity_flow_config", flowConfig)
        putExtra("extra_enable_multi_select", !allowChoosingSingleActivity)
        putExtra("extra_enable_preview", showAsSheet)
        putExtra("extra_enable_filters", showFilters)
        putExtra("extra_prefilled_query", searchQuery)
    }
}
