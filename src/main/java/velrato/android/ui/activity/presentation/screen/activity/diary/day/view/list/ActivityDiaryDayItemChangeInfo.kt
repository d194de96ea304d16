package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list

/** What changed on a row of the diary day list, passed as the payload of a row change. */
class ActivityDiaryDayItemChangeInfo {

    enum class ChangeAction {
        /** The row was selected or unselected; only its check box needs updating. */
        SELECTION_CHANGED
    }
}
