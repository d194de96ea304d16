/*
 * Maps a click on the user privacy settings screen to one presenter action, chosen by the branch
 * fixed at construction. Branches 0 to 8 each open details for one UserPrivacySettingsOption
 * through the presenter's view. Branches 9 to 16, and every other value, call a setting-clicked
 * handler on the presenter.
 */
package x9

import android.view.View
import velrato.android.virtuagym.presentation.screen.settings.privacy.model.UserPrivacySettingsOption
import velrato.android.virtuagym.presentation.screen.settings.privacy.view.UserPrivacySettingsActivity

class UserPrivacyClickListener(val activity:UserPrivacySettingsActivity,
    val branch: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
    	if (branch == 0)
    		// Detail branches call the presenter's view directly, skipping presenter logic. Each
    		// detail branch n has a handler branch at n + 9 in the same order, for example 1 and
    		// 10 for the fit profile.
    		activity.presenter.view.showOptionDetails(UserPrivacySettingsOption.VISIBLE_NAME)
    	else if (branch == 1)
    		activity.presenter.view.showOptionDetails(UserPrivacySettingsOption.FIT_PROFILE)
    	else if (branch == 2)
    		activity.presenter.view.showOptionDetails(UserPrivacySettingsOption.PROFILE_POST_AND_FOLLOW)
    	else if (branch == 3)
    		activity.presenter.view.showOptionDetails(UserPrivacySettingsOption.PROGRESS_PICTURES)
    	else if (branch == 4)
    		activity.presenter.view.showOptionDetails(UserPrivacySettingsOption.NUTRITION_UPDATES_AWARDS)
    	else if (branch == 5)
    		activity.presenter.view.showOptionDetails(UserPrivacySettingsOption.PROGRESS_CHALLENGES)
    	else if (branch == 6)
    		activity.presenter.view.showOptionDetails(UserPrivacySettingsOption.FOLLOWERS_AND_FOLLOWING)
    	else if (branch == 7)
    		activity.presenter.view.showOptionDetails(UserPrivacySettingsOption.ACTIVITY_UPDATES)
    	else if (branch == 8)
    		activity.presenter.view.showOptionDetails(UserPrivacySettingsOption.LEADERBOARD)
    	else if (branch == 9)
    		// The handler branches run in the same order as the option list above, ending with the
    		// leaderboard.
    		activity.presenter.onVisibleNameSettingClicked()
    	else if (branch == 10)
    		activity.presenter.onFitProfileSettingClicked()
    	else if (branch == 11)
    		activity.presenter.onPostAndFollowSettingClicked()
    	else if (branch == 12)
    		activity.presenter.onProgressPictureSettingClicked()
    	else if (branch == 13)
    		activity.presenter.onNutritionUpdatesAwardsSettingClicked()
    	else if (branch == 14)
    		activity.presenter.onAchievementsChallengesSettingClicked()
    	else if (branch == 15)
    		activity.presenter.onFollowersSettingClicked()
    	else if (branch == 16)
    		activity.presenter.onActivitiesSettingClicked()
    else
        activity.presenter.onLeaderboardSettingClicked()
    }
}
