package velrato.android.features.habits.domain

import velrato.android.common.domain.UserDetails
import javax.inject.Inject

/**
 * The habit reminder's sources: the user's habit weeks and the user.
 */
class HabitReminderInteractor @Inject constructor() {

    @Inject
    lateinit var habitWeekInteractor: HabitWeekInteractor

    @Inject
    lateinit var userDetails: UserDetails
}
