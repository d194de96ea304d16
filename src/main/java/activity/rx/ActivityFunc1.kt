/*
 * One RxJava Func1 type covers three mappings, and the action code set by its public constructors
 * picks which one runs. Action 0 builds a planned activity for a day from an ActivityInfo. Action
 * 1 writes a new order onto an Activity and saves it. Action 2 loads details for a UserProfile.
 * The target field holds the collaborator for that action and is cast back inside call, while
 * value carries the action's int argument.
 */
package activity.rx

import velrato.android.activity_core.domain.db.activity.operation.CreatePlannedActivitiesForDay
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.userprofile.UserProfile
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemOrderInteractor
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileRetrieveInteractor
import java.util.UUID
import rx.Single
import rx.functions.Func1

class ActivityFunc1 private constructor(
    @JvmField val action: Int,
    @JvmField val target: Any,
    @JvmField val value: Int
) : Func1<Any?,Any?>
{
    /**
     * What the input must be depends on action, and the wrong type throws ClassCastException. A
     * null input gives null for action 0 and an error Single for action 2.
     */
    override fun call(activityInfo : Any?) =
        when(action)
        {
            0 -> {
                val creator = target as CreatePlannedActivitiesForDay;

                if (activityInfo != null) {
                    activityInfo as ActivityInfo;

                    val originalActivity = activityInfo.activity!!
                    // Comparing start-of-day values ignores the time of day, so an activity
                    // planned for today does not count as past.
                    val isDayInPast = creator.day.startOfDay().isBefore(Timestamp.now().startOfDay())

                    val coachingId =
                        if (creator.activityCalorieCalculator.userDetails.hasCoachingFeatures())
                            originalActivity.coachingId
                        else null

                    // Calories are computed only for past days, so those activities arrive already
                    // done with a burned total, while today's and future ones get 0.
                    val kcal = if (isDayInPast) creator.activityCalorieCalculator
                        .calculateCalories(activityInfo, creator.userWeight) else 0

                    creator.activityFactory.createActivity(originalActivity, activityInfo.definition,
                        value + originalActivity.order, creator.day.endOfDay(), creator.userWeight).apply {
                        planInstanceLocalId = creator.planInstanceLocalId
                        elraLorLocalId = creator.elraLorLocalId
                        elraLorDayId = creator.workoutDayIndex
                        done = isDayInPast
                        calories = kcal
                        this.coachingId = coachingId
                    }
                } else null
            }
            1 -> {
                val interactor = target as ActivityListItemOrderInteractor;
                (activityInfo as Activity).apply { order = value; markAsModified(); }.let {
                    // The order is set and the activity marked modified before the mapper's
                    // update, so the saved row carries both.
                    interactor.activityDataMapper.update(it)
                }
            }
            else -> {
                val interactor = target as UserProfileRetrieveInteractor;
                if (activityInfo != null)
                {
                    activityInfo as UserProfile
                    interactor.retrieveDetails(activityInfo, 1)
                        .map(interactor.MergeIntoResult(activityInfo))
                }
                else {
                    // Here value is only the user id quoted in the error message.
                    val id = value as Int
                    Single.error<Any>(Throwable("Unable to find profile for given user id $id"))
                }
            }
        };

    /**
     * Each constructor pairs one collaborator type with its action code, and the casts in call
     * depend on that pairing.
     */
    constructor(value : Int, interactor : ActivityListItemOrderInteractor) : this(1, interactor, value);
    constructor(creator : CreatePlannedActivitiesForDay, value : Int) : this(0, creator, value);
    constructor(interactor : UserProfileRetrieveInteractor, value : Int) : this(2, interactor, value);
}
