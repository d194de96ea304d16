package velrato.android.common.presentation.screen.devsettings.presenter

import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.screen.devsettings.model.DevSettingsModel
import velrato.android.common.presentation.screen.devsettings.view.DevSettingsView
import javax.inject.Inject

class DevSettingsPresenter @Inject constructor() : Presenter() {

    lateinit var view: DevSettingsView

    @Inject
    lateinit var model: DevSettingsModel

    @Inject
    lateinit var userDetails: UserDetails

    /** The model reads the prefs on every call, so what it returns is what was stored last. */
    fun refresh(): DevSettingsModel = model
}
