/*
 * Wraps a cancel call as a function of the event guid, so the presenter's request runners can send
 * the stored reason together with the view's club id.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.presenter

import velrato.android.common.data.api.response.ApiResponse

import rx.Single

class CancelEventRequestFunction(private val presenter: ScheduleEventDetailPresenter, private val reason: String) : (String) -> Single<ApiResponse> {

    override fun invoke(scheduleEventGuid: String): Single<ApiResponse> = presenter.run {
        scheduleEventRetrieveInteractor.cancelEvent(scheduleEventGuid, reason, view.getClubId())
    }
}
