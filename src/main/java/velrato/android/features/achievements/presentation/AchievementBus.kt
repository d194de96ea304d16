package velrato.android.features.achievements.presentation

import velrato.android.features.achievements.domain.model.achievement.Achievement
import rx.subjects.PublishSubject
import javax.inject.Inject

/**
 * Carries the achievement tapped in a list to the screen that shows it. The subject is shared, so
 * every bus instance reaches the same subscribers.
 */
class AchievementBus @Inject constructor() {

    fun post(achievement: Achievement) {
        selectedSubject.onNext(achievement)
    }

    companion object {
        val selectedSubject: PublishSubject<Achievement> = PublishSubject.create()
    }
}
