/*
 * Lets coroutine callers await a refresh of the injected proIabInteractor.
 */
package velrato.android.virtuagym.presentation.screen.home.overview.presenter

internal suspend fun HomePresenter.refreshProIab() {
    proIabInteractor.refresh()
}
