package velrato.android.virtuagym.presentation.widget.card.achievement

import rx.Subscription
import rx.subjects.PublishSubject
import velrato.android.common.data.RxBus
import velrato.android.features.achievements.domain.model.achievement.Achievement
import javax.inject.Inject

/**
 * Carries the taps on the achievement card's items to the screen that hosts the card.
 */
class AchievementCardBus @Inject constructor() : RxBus() {

    class Clicks<T> {
        val subject: PublishSubject<T> = PublishSubject.create()
    }

    fun subscribeToAchievementClicked(onClicked: (Achievement) -> Unit): Subscription =
        achievementClicks.subject.subscribe { onClicked(it) }

    companion object {
        val achievementClicks = Clicks<Achievement>()
    }
}
