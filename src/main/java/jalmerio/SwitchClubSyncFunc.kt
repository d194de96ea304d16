/*
 * Ignores its input and runs one of the coach's sync tasks chosen by id; any id other than 0 or 1
 * syncs member permissions.
 */
package jalmerio

import velrato.android.virtuagym.domain.coach.SwitchClubCoach
import rx.functions.Func1

class SwitchClubSyncFunc(val coach: SwitchClubCoach, val id: Int) : Func1<Any, Any> {

    override fun call(t: Any?): Any = when (id) {
        0 -> coach.clubSyncTask.sync()
        1 -> coach.coachClientSyncTask.sync()
        else -> coach.memberPermissionsSyncTask.sync()
    }
}
