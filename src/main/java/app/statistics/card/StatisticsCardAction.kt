/*
 * Fills a statistics card from a user profile stream, with caseIndex choosing the handler. Index 0
 * shows a loaded profile, and any other index reports a load error. A null profile is handled the
 * same way as an error.
 */
package app.statistics.card

import velrato.android.common.domain.model.userprofile.UserProfile
import velrato.android.virtuagym.presentation.widget.card.statistics.presenter.StatisticsCardPresenter
import rx.functions.Action1

class StatisticsCardAction(val presenter: StatisticsCardPresenter, val caseIndex: Int) : Action1<Any?> {
  override fun call(objectToEvaluate: Any?) {
    // The handler is chosen by the index given at construction.
    when(caseIndex) {
      0 -> {
        load(objectToEvaluate as UserProfile?)
      }
      else -> {
        onLoadError(objectToEvaluate as Throwable?)
      }
    }
  }

  private fun load(userProfile: UserProfile?) {
    if (userProfile != null) {
      // A missing statistic is shown as 0 rather than hidden, so a profile with no calorie value
      // shows 0 calories.
      presenter.showCaloriesBurned(userProfile.caloriesBurned ?: 0L)
      presenter.showMinutesOfExercise(userProfile.minutesOfExercise ?: 0L)
      presenter.showTotalTraveled(userProfile.totalTraveled ?: 0L)
      presenter.showFitnessPoints(userProfile.fitnessPoints ?: 0L)
      presenter.view.hideLoader()
      presenter.view.hideErrorMessage()
      presenter.view.showContent()
    } else {
      presenter.showLoadError()
    }
  }

  private fun onLoadError(throwable: Throwable?) {
    // The throwable is ignored, so every kind of failure leads to the same error display.
    presenter.showLoadError()
  }
}
