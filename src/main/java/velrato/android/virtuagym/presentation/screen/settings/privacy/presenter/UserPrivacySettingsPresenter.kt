package velrato.android.virtuagym.presentation.screen.settings.privacy.presenter

import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.api.userprivacy.jsonmodel.UserPrivacyJsonModel
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.screen.settings.privacy.model.UserPrivacyRemoteInteractor
import velrato.android.virtuagym.presentation.screen.settings.privacy.model.UserPrivacySettingsModel
import velrato.android.virtuagym.presentation.screen.settings.privacy.model.UserPrivacySettingsOption
import velrato.android.virtuagym.presentation.screen.settings.privacy.model.UserPrivacySettingsValueOption
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/**
 * Presenter for the privacy settings screen. Both view and userPrivacy are lateinit, so both must
 * be assigned before any method or option handler runs. Otherwise Kotlin throws
 * UninitializedPropertyAccessException.
 */
class UserPrivacySettingsPresenter @Inject constructor() : ScreenPresenter() {

    @Inject lateinit var networkDetector: NetworkDetector
    @Inject lateinit var resourceRetriever: ResourceRetriever

    @Inject lateinit var analyticsInteractor: FirebaseAnalyticsInteractor
    @Inject lateinit var model: UserPrivacySettingsModel
    @Inject lateinit var remoteInteractor: UserPrivacyRemoteInteractor

    /**
     * This is a var, so the whole CompositeSubscription can be swapped for a new one rather than
     * only cleared.
     */
    var subscriptions = CompositeSubscription()

    lateinit var view: View
    /**
     * The option handlers edit this object in place. Edits stay local until something else sends
     * it.
     */
    lateinit var userPrivacy: UserPrivacyJsonModel

    fun hideLoading() {
        view.hideLoader()
        view.hideErrorMessage()
        view.hideContent()
    }

    /**
     * The onSelected callback receives the picked option itself, mapped back from the index the
     * view reports.
     */
    fun showOptionsDialog(currentOption: String, privacyOption: UserPrivacySettingsOption,
                          options: List<UserPrivacySettingsValueOption>,
                          onSelected: (UserPrivacySettingsValueOption) -> Unit) {
        // If the stored technical value matches no known option, the dialog is not shown and
        // onSelected is never called.
        val option = UserPrivacySettingsValueOption.fromTechnicalValue(currentOption) ?: return
        // This is -1 when the current option is valid but absent from the options list passed in.
        // The view then receives -1 as selectedIndex.
        val selected = options.indexOf(option)
        // The index the view returns is read from this same options list. The view must report
        // positions within the list it was given.
        view.showOptionsList(privacyOption.nameResId, options, selected) { index ->
            onSelected(options[index])
        }
    }

    /**
     * Each show...Setting method redraws a single row after its value changes.
     */
    interface View {
        fun showLoader()
        fun hideLoader()
        fun showErrorMessage()
        fun hideErrorMessage()
        fun showContent()
        fun hideContent()
        fun showOptionsList(title: Int, options: List<UserPrivacySettingsValueOption>, selectedIndex: Int, onSelected: (Int) -> Unit)
        fun showEmptyState()
        fun hideEmptyState()
        fun showSaveSuccess()
        fun showSaveError()
        /**
         * Here typeId identifies the setting whose value could not be interpreted.
         */
        fun showUnknownValueError(typeId: String)

        fun showVisibleNameSetting(option: UserPrivacySettingsValueOption)
        fun showPostAndFollowSetting(option: UserPrivacySettingsValueOption)
        fun showProgressPictureSetting(option: UserPrivacySettingsValueOption)
        fun showNutritionUpdatesAwardsSetting(option: UserPrivacySettingsValueOption)
        fun showFitProfileSetting(option: UserPrivacySettingsValueOption)
        fun showAchievementsChallengesSetting(option: UserPrivacySettingsValueOption)
        fun showActivitiesSetting(option: UserPrivacySettingsValueOption)
        fun showFollowersSetting(option: UserPrivacySettingsValueOption)
        fun showLeaderboardSetting(option: UserPrivacySettingsValueOption)

        fun showOptionDetails(option: UserPrivacySettingsOption)
    }
}
