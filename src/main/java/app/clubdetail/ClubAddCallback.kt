/*
 * Handles both outcomes of an add-club request, with caseIndex choosing the branch. On a
 * successful ApiResponse it logs the status, tracks the club in analytics and starts a club sync
 * that SyncAndSwitchToClub continues. Any other response, or a Throwable, ends in
 * presenter.showError.
 */
package app.clubdetail

import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.http.HttpResponse
import velrato.android.common.extensions.subscribeWithCallbacks
import velrato.android.logging.Logger
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.screen.club.detail.presenter.ClubDetailPresenter
import velrato.android.virtuagym.presentation.screen.club.detail.presenter.SyncAndSwitchToClub
import rx.functions.Action1

class ClubAddCallback : Action1<Any> {
    // 0: handles the add-club response, any other value: handles the request error
    val caseIndex: Int
    val presenter: ClubDetailPresenter

    constructor(presenter: ClubDetailPresenter, caseIndex: Int) {
        this.presenter = presenter
        this.caseIndex = caseIndex
    }

    override fun call(arg: Any) {
        when (caseIndex) {
            0 -> {
        // Index 0 must receive an ApiResponse, or the cast throws; it is then read only through
        // HttpResponse methods.
        val response: HttpResponse = arg as ApiResponse
        Logger.d("onClubAdded : Status Code " + response.getStatusCode())
        Logger.d("onClubAdded : Status Message : " + response.getStatusMessage())
        
        if (response.isSuccessful()) {
            val club = presenter.currentItem
            // With no current item the analytics event is skipped, but the sync still starts.
            if (club != null) {
                presenter.analyticsInteractor.track(AnalyticsEvent.ACTION_CLUB_ADDED, presenter.buildAnalyticsParameters(club))
            }
            
            val clubSync = presenter.syncWorkerManager.startSync(FitnessSyncWorkerType.CLUB_SYNC.type)
            clubSync.subscribeWithCallbacks(SyncAndSwitchToClub(presenter))
        } else {
            presenter.showError(response.getStatusMessage())
        }
    }
    else -> {
        val error = (arg as Throwable)
        // A Throwable without a message still gives the error view a text to show.
        val errorMessage = error.message ?: "No message"
        presenter.showError(errorMessage)
    }
        }
    }
}
