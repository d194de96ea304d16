/*
 * Callback that shows a loaded club name as the event location on the presenter's view.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.presenter

class LoadClubNameAsLocationSubscription1(private val presenter: ScheduleEventDetailPresenter) : (String) -> Unit {
        override fun invoke(clubName: String) {
            presenter.view.showLocation(clubName)
        }
    }
