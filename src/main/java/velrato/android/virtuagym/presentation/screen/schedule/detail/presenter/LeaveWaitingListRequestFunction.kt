/*
 * Turns the leave-waiting-list call into a function of the event guid, reading the interactor and
 * club id from the presenter when invoked.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.presenter

import velrato.android.common.data.api.response.ApiResponse

import rx.Single

class LeaveWaitingListRequestFunction(private val presenter: ScheduleEventDetailPresenter) : (String) -> Single<ApiResponse> {

    override fun invoke(scheduleEventGuid: String): Single<ApiResponse> = presenter.run {
        scheduleEventRetrieveInteractor.leaveWaitinglist(scheduleEventGuid, view.getClubId())
    }
}
