/*
 * Makes a new HabitStringProvider over the injected context's resources on every call, with no
 * caching.
 */
package velrato.android.features.habits.presentation.widget.habitweek.model

import android.content.Context
import javax.inject.Inject

class HabitWeekWidgetItemFactory @Inject constructor() {

    @Inject
    lateinit var context: Context

    fun getStringProvider(): HabitStringProvider = HabitStringProvider(context.resources)
}
