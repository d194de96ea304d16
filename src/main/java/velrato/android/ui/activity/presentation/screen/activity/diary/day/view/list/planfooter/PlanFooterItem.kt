package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.planfooter

import velrato.android.common.presentation.adapter.ListItem

/** The row under a day's planned activities naming the workout plan they come from. */
class PlanFooterItem(val elraLorLocalId: Long, val planName: String) : ListItem {

    override fun getId(): Long = elraLorLocalId

    override fun getViewType(): Int = VIEW_TYPE

    companion object {
        const val VIEW_TYPE = 4
    }
}
