package diary.day.rx

import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem

import rx.functions.Func1

/**
 * Maps any emitted Int to the fixed item given at construction; mode is stored but never read.
 */
class ActivityDiaryDayItemFunc(val item: ActivityDiaryDayItem, val mode: Int) : Func1<Int, ActivityDiaryDayItem> {

    // Every mode maps the emitted value to the same item.
    override fun call(integer: Int?): ActivityDiaryDayItem {
        return item
    }
}
