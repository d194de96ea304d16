/*
 * Rx callback for the user privacy settings screen, chosen by operation code. Code 0 takes the
 * loaded privacy model and stores it on the presenter. It then shows each setting whose id maps to
 * a known option, reveals the content and enables editing. Code 1 only hides loading, and any
 * other code shows save success followed by an error.
 */
package settings.privacy.rx

import velrato.android.common.domain.api.userprivacy.jsonmodel.UserPrivacyJsonModel
import velrato.android.virtuagym.presentation.screen.settings.privacy.model.UserPrivacySettingsValueOption
import velrato.android.virtuagym.presentation.screen.settings.privacy.presenter.UserPrivacySettingsPresenter
import rx.functions.Action1

class UserPrivacySettingsAction(private val presenter: UserPrivacySettingsPresenter, private val operation: Int) :
    Action1<Any> {

    override fun call(response: Any?) {
        when (operation) {
            0 -> {
                val userPrivacy = response as UserPrivacyJsonModel?
                if (userPrivacy != null) {
                    // The model is stored first, so the presenter holds the loaded values before
                    // any view call runs.
                    presenter.userPrivacy = userPrivacy
                    // A setting whose id has no matching option is skipped, and its row is left as
                    // it was.
                    UserPrivacySettingsValueOption.getById(userPrivacy.visibleName)?.let { presenter.view.showVisibleNameSetting(it) }
                    UserPrivacySettingsValueOption.getById(userPrivacy.fitProfile)?.let { presenter.view.showFitProfileSetting(it) }
                    UserPrivacySettingsValueOption.getById(userPrivacy.postAndFollow)?.let { presenter.view.showPostAndFollowSetting(it) }
                    UserPrivacySettingsValueOption.getById(userPrivacy.progressPictures)?.let { presenter.view.showProgressPictureSetting(it) }
                    UserPrivacySettingsValueOption.getById(userPrivacy.nutritionUpdatesAwards)?.let { presenter.view.showNutritionUpdatesAwardsSetting(it) }
                    UserPrivacySettingsValueOption.getById(userPrivacy.achievementsChallenges)?.let { presenter.view.showAchievementsChallengesSetting(it) }
                    UserPrivacySettingsValueOption.getById(userPrivacy.followers)?.let { presenter.view.showFollowersSetting(it) }
                    UserPrivacySettingsValueOption.getById(userPrivacy.activities)?.let { presenter.view.showActivitiesSetting(it) }
                    UserPrivacySettingsValueOption.getById(userPrivacy.leaderboard)?.let { presenter.view.showLeaderboardSetting(it) }
                    presenter.view.hideLoader()
                    presenter.view.showContent()
                    presenter.view.enableSettingsInteraction()
                } else {
                    // A null response only hides loading, without showing the content or enabling
                    // interaction.
                    presenter.hideLoading()
                }
            }
            1 -> presenter.hideLoading()
            2 -> {
                presenter.view.showSaveSuccess()
                presenter.view.showSaveError()
            }
            else -> {
                presenter.view.showSaveSuccess()
                // The response must be a Throwable here; a null message becomes an empty string.
                presenter.view.showUnknownValueError((response as Throwable).message ?: "")
            }
        }
    }
}
