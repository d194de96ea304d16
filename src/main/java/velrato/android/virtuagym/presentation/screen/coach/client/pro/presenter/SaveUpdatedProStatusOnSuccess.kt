/*
 * Ends a successful PRO save by hiding progress and closing the screen; the saved flag is ignored.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.pro.presenter

class SaveUpdatedProStatusOnSuccess(private val presenter: ClubMemberProDetailPresenter)
    : Function1<Boolean, Unit> {

    override fun invoke(saved: Boolean) {
        presenter.view.hideProgress()
        presenter.view.closeScreen()
    }

}
