/*
 * Drives AchievementActivity. loadData subscribes to taps posted on AchievementBus, then, in
 * presenterScope, loads every achievement from the repository, hands the list to the view and
 * opens the requested one. onAchievementShown passes an unlocked, unseen achievement to
 * MarkAchievementViewed, and onDestroy drops the bus subscription.
 */
package velrato.android.features.achievements.presentation.presenter

import app.rx.dispatch.CallbackDispatcher
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.features.achievements.domain.db.AchievementRepository
import velrato.android.features.achievements.domain.db.operation.MarkAchievementViewed
import velrato.android.features.achievements.domain.model.achievement.Achievement
import velrato.android.features.achievements.presentation.AchievementBus
import kotlinx.coroutines.launch
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/**
 * Shows all achievements with one of them opened; an unlocked one counts as seen once shown.
 */
class AchievementPresenter @Inject constructor() : ScreenPresenter() {

    @Inject
    lateinit var achievementRepository: AchievementRepository

    /**
     * lateinit: it must be assigned before loadData, because the coroutine calls it, and reading
     * it unassigned throws UninitializedPropertyAccessException.
     */
    lateinit var view: View

    private val subscriptions = CompositeSubscription()

    fun loadData(selectedDefinitionId: Long) {
        subscriptions.add(AchievementBus.selectedSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CallbackDispatcher(this)))
        presenterScope.launch {
            val achievements = achievementRepository.getAll()
            view.showAchievements(achievements)
            // Example: the activity passes -1 when its extra is missing, so unless some definition
            // has id -1, nothing matches and no dialog opens.
            achievements.firstOrNull { it.definitionId == selectedDefinitionId }?.let {
                view.showAchievement(it)
            }
        }
    }

    fun onAchievementShown(achievement: Achievement) {
        // Locked achievements and ones already seen are not passed on, per isNotViewed.
        if (achievement.isNotViewed()) {
            MarkAchievementViewed(achievement).execute()
        }
    }

    fun onDestroy() {
        // clear() unsubscribes everything yet keeps the composite usable, so a later loadData can
        // subscribe again.
        subscriptions.clear()
    }

    interface View {
        fun showAchievements(achievements: List<Achievement>)
        fun showAchievement(achievement: Achievement)
    }
}
