/*
 * Combines two values into a pair, with the kind of pair fixed by which of the three shared
 * companion instances is used. As an RxJava Func2 it can be passed to any operator that combines
 * two values.
 */
package app.pairs

import velrato.android.common.domain.model.usersettings.UserSettings
import velrato.android.virtuagym.presentation.screen.coach.client.goal.CoachClientGoalInteractor
import rx.functions.Func2

/**
 * The return type is Any, so callers must cast the result to the pair type their instance builds.
 */
class PairFactory private constructor(private val myType: PairFactoryType) : Func2<Any?, Any?, Any> {

    private enum class PairFactoryType {
        STRING_PAIR,
        LIST_GOAL_PAIR,
        SCHEDULE_SETTINGS_PAIR
    }

    override fun call(first: Any?, second: Any?): Any {
        return when (myType) {
            PairFactory.PairFactoryType.STRING_PAIR -> {
                Pair(first as String?, second as String?)
            }
            PairFactory.PairFactoryType.LIST_GOAL_PAIR -> {
                // Builds an android.util.Pair, unlike the other two branches, which build kotlin
                // Pair.
                android.util.Pair(first as List<*>?, second as CoachClientGoalInteractor.CoachClientGoal?)
            }
            PairFactory.PairFactoryType.SCHEDULE_SETTINGS_PAIR -> {
                // First must be a non-null Boolean, or the cast throws; a null settings value
                // throws NullPointerException at the !! below.
                val scheduleEnabledInAnyClub = first as Boolean
                val settings = second as UserSettings?
                Pair(scheduleEnabledInAnyClub, settings!!)
            }
        }
    }

    /**
     * The instances hold only their type, so the same ones can be reused across calls and streams.
     */
    companion object {
        val STRING_PAIR = PairFactory(PairFactoryType.STRING_PAIR)
        val LIST_GOAL_PAIR = PairFactory(PairFactoryType.LIST_GOAL_PAIR)
        val SCHEDULE_SETTINGS_PAIR = PairFactory(PairFactoryType.SCHEDULE_SETTINGS_PAIR)
    }
}
