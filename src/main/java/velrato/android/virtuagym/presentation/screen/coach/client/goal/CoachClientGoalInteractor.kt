/*
 * Builds one Single that pairs the client's goals with the newest main-goal medical record. Both
 * sources are created when loadCoachClientGoal is called and joined by Single.zip through
 * CoachClientGoalZipper. The two repositories are field-injected lateinit properties, so calling
 * the method before injection throws.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.goal

import combine.CoachClientGoalZipper
import velrato.android.coaching.domain.db.medical.MedicalInfoRepository
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoType
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.common.extensions.applySchedulers
import app.data.mapping.DatabaseResultMapper
import rx.Single
import javax.inject.Inject

class CoachClientGoalInteractor @Inject constructor() {

    /**
     * The goal is nullable, so consumers must handle a result that carries medical info but no
     * goal.
     */
    class CoachClientGoal(val medicalInfo: MedicalInfo, val goal: Goal?)

    @Inject
    lateinit var medicalInfoRepository: MedicalInfoRepository

    @Inject
    lateinit var goalRetrieveInteractor: GoalRetrieveInteractor

    /**
     * Combines the newest main-goal medical info with the goal it names into one CoachClientGoal,
     * on the schedulers set by applySchedulers.
     */
    fun loadCoachClientGoal(): Single<CoachClientGoal> {
        val clientGoal = goalRetrieveInteractor.retrieveGoals()

        val medicalInfo = medicalInfoRepository
            .queryByType(MedicalInfoType.MAIN_GOAL)
            .apply {
                // Sorting newest first and keeping one row means only the latest main-goal entry
                // reaches the mapper.
                orderBy("timestamp_created DESC")
                limit(1)
            }
            .build()
            .let(medicalInfoRepository::find)
            .map(DatabaseResultMapper.firstMedicalInfo)

        // Single.zip emits only after both sources succeed, and an error from either fails the
        // combined Single.
        val single = Single.zip(clientGoal, medicalInfo, CoachClientGoalZipper(this))
                .applySchedulers()

        return single
    }
}
