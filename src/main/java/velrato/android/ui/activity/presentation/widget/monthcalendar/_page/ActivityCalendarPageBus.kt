package velrato.android.ui.activity.presentation.widget.monthcalendar._page

import rx.subjects.PublishSubject
import velrato.android.common.data.RxBus
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

/** Carries the taps on the days of a month calendar page to the page's presenter. */
class ActivityCalendarPageBus @Inject constructor() : RxBus() {

    companion object {
        @JvmField
        val dayClicked: PublishSubject<Timestamp> = PublishSubject.create()
    }
}
