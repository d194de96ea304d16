/*
 * Drives the privacy settings screen by loading the user's privacy settings, letting each setting
 * row open an options list, and sending the edited settings back. When offline, loading is skipped
 * and an error is shown. Otherwise the loader stays up until the request answers through
 * UserPrivacySettingsAction or through the error callback. A row click builds a handler object
 * that, once an option is picked, writes its technical value into the shared userPrivacy object
 * and refreshes that row on the view. Edits live only in userPrivacy until saveUserPrivacy sends
 * the whole object, and view must be set before any method runs.
 */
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
import settings.privacy.rx.UserPrivacySettingsAction
import velrato.android.common.extensions.applyDefaultSchedulers
import javax.inject.Inject

class UserPrivacySettingsPresenter @Inject constructor() : ScreenPresenter() {

    @Inject lateinit var networkDetector: NetworkDetector
    @Inject lateinit var resourceRetriever: ResourceRetriever

    @Inject lateinit var analyticsInteractor: FirebaseAnalyticsInteractor
    @Inject lateinit var model: UserPrivacySettingsModel
    @Inject lateinit var remoteInteractor: UserPrivacyRemoteInteractor

    /**
     * Only the load request is added here, so clearing it cancels a pending load but never a save.
     */
    var subscriptions = CompositeSubscription()

    /**
     * Must be assigned before any presenter method or option handler runs, because every path
     * calls it without a check.
     */
    lateinit var view: View
    /**
     * Holds the loaded settings together with the user's unsaved edits. It is not assigned in this
     * file, and the isInitialized checks below treat an unset value as not yet loaded.
     */
    lateinit var userPrivacy: UserPrivacyJsonModel

    /**
     * Clears the loader, the error message and the content together. Both failure paths call this
     * first and then show only the error message.
     */
    fun hideLoading() {
        view.hideLoader()
        view.hideErrorMessage()
        view.hideContent()
    }

    /** Loads the settings; the answer fills every row through [UserPrivacySettingsAction]. */
    fun loadUserPrivacy() {
        // When offline, no request is made and the screen ends up showing only the error message.
        if (!networkDetector.isConnected()) {
            hideLoading()
            view.showErrorMessage()
            return
        }
        // The loader replaces any earlier error or content while the request runs.
        view.hideErrorMessage()
        view.hideContent()
        view.showLoader()
        subscriptions.add(
            remoteInteractor.getUserPrivacy()
                .applyDefaultSchedulers()
                .subscribe(UserPrivacySettingsAction(this, 0)) {
                    hideLoading()
                    view.showErrorMessage()
                }
        )
    }

    /**
     * Sends the edited settings; nothing is sent before they were loaded. The save is sent as the
     * screen is left, so it stays out of [subscriptions], which the closing screen clears.
     */
    fun saveUserPrivacy() {
        if (!this::userPrivacy.isInitialized) return
        remoteInteractor.saveUserPrivacy(userPrivacy)
            .applyDefaultSchedulers()
            .subscribe({ view.showSaveSuccess() }, { view.showSaveError() })
    }

    /**
     * Each click handler below follows the same pattern. It ignores clicks until the settings are
     * set, then opens that setting's options with its current numeric value and a handler that
     * stores the pick.
     */
    fun onVisibleNameSettingClicked() { if (this::userPrivacy.isInitialized) showSettingOptions(userPrivacy.visibleName, UserPrivacySettingsOption.VISIBLE_NAME, VisibleNameOptionSelected(this)) }

    fun onFitProfileSettingClicked() { if (this::userPrivacy.isInitialized) showSettingOptions(userPrivacy.fitProfile, UserPrivacySettingsOption.FIT_PROFILE, FitProfileOptionSelected(this)) }

    fun onPostAndFollowSettingClicked() { if (this::userPrivacy.isInitialized) showSettingOptions(userPrivacy.postAndFollow, UserPrivacySettingsOption.PROFILE_POST_AND_FOLLOW, PostAndFollowOptionSelected(this)) }

    fun onProgressPictureSettingClicked() { if (this::userPrivacy.isInitialized) showSettingOptions(userPrivacy.progressPictures, UserPrivacySettingsOption.PROGRESS_PICTURES, ProgressPictureOptionSelected(this)) }

    fun onNutritionUpdatesAwardsSettingClicked() { if (this::userPrivacy.isInitialized) showSettingOptions(userPrivacy.nutritionUpdatesAwards, UserPrivacySettingsOption.NUTRITION_UPDATES_AWARDS, NutritionUpdatesAwardsOptionSelected(this)) }

    /**
     * The achievements row opens the PROGRESS_CHALLENGES options, and the followers and activities
     * rows below likewise use FOLLOWERS_AND_FOLLOWING and ACTIVITY_UPDATES.
     */
    fun onAchievementsChallengesSettingClicked() { if (this::userPrivacy.isInitialized) showSettingOptions(userPrivacy.achievementsChallenges, UserPrivacySettingsOption.PROGRESS_CHALLENGES, AchievementsChallengesOptionSelected(this)) }

    fun onFollowersSettingClicked() { if (this::userPrivacy.isInitialized) showSettingOptions(userPrivacy.followers, UserPrivacySettingsOption.FOLLOWERS_AND_FOLLOWING, FollowersOptionSelected(this)) }

    fun onActivitiesSettingClicked() { if (this::userPrivacy.isInitialized) showSettingOptions(userPrivacy.activities, UserPrivacySettingsOption.ACTIVITY_UPDATES, ActivitiesOptionSelected(this)) }

    fun onLeaderboardSettingClicked() { if (this::userPrivacy.isInitialized) showSettingOptions(userPrivacy.leaderboard, UserPrivacySettingsOption.LEADERBOARD, LeaderboardOptionSelected(this)) }

    /** Rows can only be picked once the settings are loaded. */
    private fun showSettingOptions(current: Int, option: UserPrivacySettingsOption, onSelected: (UserPrivacySettingsValueOption) -> Unit) {
        if (!this::userPrivacy.isInitialized) return
        // The current Int is passed as text and parsed back in showOptionsDialog. The list from
        // model.optionsFor is what the dialog shows, in that order.
        showOptionsDialog(current.toString(), option, model.optionsFor(option), onSelected)
    }

    fun showOptionsDialog(currentOption: String, privacyOption: UserPrivacySettingsOption,
                          options: List<UserPrivacySettingsValueOption>,
                          onSelected: (UserPrivacySettingsValueOption) -> Unit) {
        // Text that does not parse becomes -1. If getById returns null for the id, no dialog opens
        // and the click does nothing. For example, a current value of 2 becomes "2" and then
        // getById(2).
        val option = UserPrivacySettingsValueOption.getById(currentOption.toIntOrNull() ?: -1) ?: return
        // indexOf gives -1 when the current option is not in this setting's list, and the dialog
        // is still opened with that index.
        val selected = options.indexOf(option)
        // The view reports the picked row by index, which is mapped back into this same options
        // list before the handler runs. An index outside the list throws.
        view.showOptionsList(privacyOption.nameResId, options, selected) { index ->
            onSelected(options[index])
        }
    }

    /**
     * Implemented by the screen. The presenter calls it for loading states, the options dialog and
     * save results, and the option handlers call it for the per-row displays.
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

        fun enableSettingsInteraction()
    }
}
