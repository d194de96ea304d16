/*
 * Ends a failed PRO save by hiding progress and showing the save error; the throwable itself is
 * ignored.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.pro.presenter

class SaveUpdatedProStatusOnError(private val presenter: ClubMemberProDetailPresenter)
    : Function1<Throwable, Unit> {

    override fun invoke(t: Throwable) {
        presenter.view.hideProgress()
        presenter.view.showSaveError()
    }

}
