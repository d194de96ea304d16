package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.common.presentation.adapter.ListItem

/**
 * The last row of the diary, below the newest loaded day.
 */
class DiaryCalenderEndItem : ListItem {

    override fun getViewType(): Int = 11
}
