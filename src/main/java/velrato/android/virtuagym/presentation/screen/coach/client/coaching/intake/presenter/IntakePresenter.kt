/*
 * Loads a client's intake data into an IntakeView: the goal list with the stored main goal, the
 * main goal's description text and, when the club enables questionnaires, whether the mandatory
 * intake is set. loadIntakeData starts up to three independent queries. Each query is added to one
 * CompositeSubscription and delivers its result to the view on the main thread. Results are also
 * kept in fields for later use. Errors from any query are logged, and nothing is shown for them.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.presenter

import velrato.android.coaching.domain.db.medical.MedicalInfoFactory
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoType
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.rxjava.OnErrorLogException
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.model.IntakeModel
import velrato.android.virtuagym.presentation.screen.coach.client.goal.CoachClientGoalInteractor

import query.MedicalInfoQueryFactory

import javax.inject.Inject

import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

open class IntakePresenter @Inject constructor() : ScreenPresenter() {
    interface IntakeView {

        fun setMainGoalText(mainGoalText: String)

        fun setMainGoalDescription(mainGoalDescription: String?)

        fun setMandatoryQuestionnaire(mandatoryQuestionnaire: Boolean)

        fun setGoalOptions(goalOptions: List<Goal>)

        fun getSelectedGoalPosition(): Int

        fun setSelectedMainGoal(selectedMainGoalIndex: Int)

        fun showMainGoalEditor()

        fun showQuestionnaireSection()
    }

    /**
     * When true, each loadIntakeData call also records the CLIENT_INTAKE screen view.
     */
    var shouldTrackScreen = false

    /**
     * Must be assigned before loadIntakeData is called. Both the query callbacks and the
     * synchronous showQuestionnaireSection call use it.
     */
    lateinit var view: IntakeView

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var model: IntakeModel

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var medicalInfoFactory: MedicalInfoFactory

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var goalRetrieveInteractor: GoalRetrieveInteractor

    @Inject
    lateinit var coachClientGoalInteractor: CoachClientGoalInteractor

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    var goals: MutableList<Goal> = mutableListOf()
    var subscriptions = CompositeSubscription()

    var extraInfo: MedicalInfo? = null
    var mandatoryIntake: MedicalInfo? = null
    var isMandatoryQuestionnaire: Boolean? = null

    /**
     * Null until an extra-info record is loaded or the description is edited.
     */
    var mainGoalDescription: String? = null
    var mainGoal: CoachClientGoalInteractor.CoachClientGoal? = null

    fun loadIntakeData() {
        // Goals and the client's main goal are zipped, so the view gets its options only once both
        // have loaded; a client without a stored main goal has none, and a failure of the goal list
        // is logged and nothing is shown.
        subscriptions.add(Single.zip(
            goalRetrieveInteractor.retrieveGoals(),
            coachClientGoalInteractor.loadCoachClientGoal().map<CoachClientGoalInteractor.CoachClientGoal?> { it }.onErrorReturn { null },
            { goalList, coachClientGoal -> Pair(goalList, coachClientGoal) }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ goalsAndMainGoal ->
                goals = goalsAndMainGoal.first.toMutableList()
                // The stored main goal is selected (position 0 is "no goal") and shown by name.
                mainGoal = goalsAndMainGoal.second
                // The options are set before the selection, so the selected index refers to this
                // new list.
                view.setGoalOptions(goals)
                // The position is the list index plus one. For example, a goal at index 2 is
                // selected as position 3. If the goal's id is not in the list, indexOfFirst
                // returns -1, which gives position 0.
                mainGoal?.goal?.let { goal ->
                    view.setSelectedMainGoal(goals.indexOfFirst { it.id == goal.id } + 1)
                    view.setMainGoalText(goal.name)
                }
            }, OnErrorLogException()))

        // Only the first returned record is used. An empty result sets extraInfo to null.
        subscriptions.add(
            model.medicalInfoRepository.select(
                MedicalInfoQueryFactory.createQuery(
                    model.medicalInfoRepository,
                    MedicalInfoType.MAIN_GOAL_EXTRA_INFO,
                    1
                )
            ).map { medicalInfos -> medicalInfos.firstOrNull() }
                .applySchedulers()
                .subscribe(
                    { medicalInfo ->
                        extraInfo = medicalInfo
                        // With no record, mainGoalDescription and the view keep whatever value
                        // they had before.
                        medicalInfo?.let {
                            mainGoalDescription = it.value
                            view.setMainGoalDescription(mainGoalDescription)
                        }
                    },
                    OnErrorLogException()
                )
        )

        // When questionnaires are disabled, the section is not shown, no query runs, and
        // mandatoryIntake keeps its previous value.
        if (clubFeatures.isQuestionnairesEnabled) {
            view.showQuestionnaireSection()
            subscriptions.add(
                model.medicalInfoRepository.select(
                    model.medicalInfoRepository.createQueryBuilder(MedicalInfoType.MANDATORY_INTAKE)
                        .apply {
                            // Sorting by newest edit and limiting to one row picks the most
                            // recently edited intake record.
                            orderBy("timestamp_edit DESC")
                            limit(1)
                        }.build()
                ).map { medicalInfos -> medicalInfos.firstOrNull() }
                    .applySchedulers()
                    .subscribe(
                        {
                            // Only the value "1" counts as mandatory, so "0" or any other string
                            // gives false. With no record, the view is not updated.
                            mandatoryIntake = it
                            mandatoryIntake?.let { medicalInfo ->
                                view.setMandatoryQuestionnaire(medicalInfo.value == "1")
                            }
                        },
                        OnErrorLogException()
                    )
            )
        }

        // Tracking runs as soon as the queries are started, without waiting for any of them to
        // finish.
        if (shouldTrackScreen) {
            analyticsInteractor.trackScreen(AnalyticsScreen.CLIENT_INTAKE)
        }
    }
}
