/*
 * Presenter for a single club banner, with injected analytics and deeplink handling and a View
 * contract for showing or hiding the title and banner and opening links. item and view are
 * lateinit, so they must be assigned before any use.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.presenter

import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.home.custom.model.ClubBannerItem

import javax.inject.Inject

class ClubBannerItemPresenter @Inject constructor() : Presenter() {

    interface View {
        fun hideTitle()
        fun showTitle()
        fun setTitle(title: String)
        fun openLink(link: String)
        fun hideBanner()
        fun showBanner()
    }

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var deeplinkHandler: DeeplinkHandler

    lateinit var item: ClubBannerItem
    lateinit var view: View
}
