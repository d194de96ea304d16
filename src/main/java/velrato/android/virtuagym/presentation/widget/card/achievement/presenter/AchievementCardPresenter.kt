/*
 * Fills an achievement card: it loads all achievements and in-progress achievements from the
 * repository, titles the card with the unlocked count, and shows at most four items ordered
 * unlocked, in progress, then locked. Marking an achievement viewed runs its operation first and
 * then rebuilds the card the same way. The view must be assigned before either method runs.
 */
package velrato.android.virtuagym.presentation.widget.card.achievement.presenter

import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.achievements.domain.db.AchievementDataMapper
import velrato.android.features.achievements.domain.db.AchievementRepository
import velrato.android.features.achievements.domain.db.operation.MarkAchievementViewed
import velrato.android.features.achievements.domain.model.achievement.Achievement
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.widget.card.achievement.AchievementCardBus
import velrato.android.virtuagym.presentation.widget.card.achievement.view.AchievementCardView
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject
import kotlin.math.min
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription

class AchievementCardPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var syncBus: SyncBus

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var achievementRepository: AchievementRepository

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var dataMapper: AchievementDataMapper

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var achievementCardBus: AchievementCardBus

    /**
     * Must be set before updateItems or markAsViewedAndUpdate runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var view: AchievementCardView

    val subscriptions = CompositeSubscription()

    fun markAsViewedAndUpdate(achievement: Achievement) {
        launch {
            with(dataMapper) {
                // execute runs inside with(dataMapper), so dataMapper is the receiver in scope for
                // the operation.
                MarkAchievementViewed(achievement).execute()
            }
            // Runs only after the mark step, so the rebuilt list already reflects the viewed
            // state.
            updateItems()
        }
    }

    fun updateItems() {
        launch {
            // Both queries start before either is awaited, so they run concurrently.
            val all: Deferred<List<Achievement>> = async { achievementRepository.getAll() }
            val inProgress: Deferred<List<Achievement>> = async { achievementRepository.getInProgress() }

            val achievements = all.await()
            val achievementsInProgress = inProgress.await()

            val unlockedAchievements: MutableList<Achievement> = achievements.filter { it.isUnlocked }.toMutableList()

            // The count covers every unlocked achievement, not only those shown: five unlocked
            // gives "(5)" though at most three appear.
            view.setCardTitle(resourceRetriever.getString(R.string.achievements_title) + " (" + unlockedAchievements.size + ")")

            // We only want to show three unlocked achievements
            val achievementsToShow = unlockedAchievements.subList(0, min(unlockedAchievements.size, 3))

            achievementsToShow.addAll(achievementsInProgress)

            // Selected by flags as neither unlocked nor in progress.
            val loackedAchievements: MutableList<Achievement> = achievements.filter { !it.isUnlocked && !it.isInProgress }.toMutableList()
            achievementsToShow.addAll(loackedAchievements)

            // Only show max 4 items
            val trimmedList = achievementsToShow.subList(0, min(achievementsToShow.size, 4))

            // With 5 unlocked, 2 in progress and 3 locked, the list is 3+2+3=8 items, trimmed to 3
            // unlocked plus 1 in progress.
            view.setItems(trimmedList)
        }
    }

    companion object
}
