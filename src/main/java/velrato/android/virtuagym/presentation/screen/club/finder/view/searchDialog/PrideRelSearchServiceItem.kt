package velrato.android.virtuagym.presentation.screen.club.finder.view.searchDialog

import velrato.android.common.domain.url.PlatformUrl
import velrato.android.virtuagym.data.injection.Injector
import javax.inject.Inject

/** A service the club search can require, by its name and icon; [isChecked] when it is required. */
class PrideRelSearchServiceItem(val name: String, private val icon: String?, var isChecked: Boolean) {

    @Inject
    lateinit var platformUrl: PlatformUrl

    init {
        Injector.getApplicationComponent().injectPrideRelSearchServiceItem(this)
    }

    val iconUrl: String?
        get() = icon?.let { platformUrl.baseUrl + "/images/club_services/" + it }
}
