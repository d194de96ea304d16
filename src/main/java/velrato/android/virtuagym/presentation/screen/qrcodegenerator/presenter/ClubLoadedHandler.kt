/*
 * Receives the result of a club load and fills the QR screen. It encrypts a fresh payload through
 * the presenter and shows the club name unless the build flavour hides it. It then shows the QR
 * image and hides loading. A null club changes nothing on the view, the loading state included.
 */
package velrato.android.virtuagym.presentation.screen.qrcodegenerator.presenter

import velrato.android.common.domain.model.club.Club
import velrato.android.virtuagym.BuildFlavourConfig

class ClubLoadedHandler(private val presenter: QrCodeGeneratorPresenter) : Function1<Club?, Unit> {

    override fun invoke(club: Club?) {
        club?.let {
            val qrToken = presenter.encryptQrPayload(presenter.buildQrCodeJson())

            if (!BuildFlavourConfig.hideClubName) {
                var clubName = club.name ?: ""
                if (it.usesExternalClubName()) {
                    clubName = it.externalClubname!!
                }

                presenter.view.showClubName(clubName)
            }

            presenter.view.showQrCodeImage(qrToken)
            presenter.view.hideLoading()
        }
    }

}
