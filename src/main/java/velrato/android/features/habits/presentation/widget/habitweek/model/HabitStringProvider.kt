package velrato.android.features.habits.presentation.widget.habitweek.model

import android.content.res.Resources
import androidx.annotation.StringRes

/**
 * Texts of the habit widgets. A "plural" here is a string resource whose one argument is the count.
 */
class HabitStringProvider(private val resources: Resources) {

    fun getString(@StringRes id: Int, vararg formatArgs: Any): String = resources.getString(id, *formatArgs)

    fun getPlural(@StringRes id: Int, count: Int): String = resources.getString(id, count)
}
