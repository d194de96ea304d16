package velrato.android.common.presentation.resource

import android.content.Context
import android.content.res.Resources
import androidx.annotation.BoolRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import javax.inject.Inject

/**
 * Reads strings and other values from the app's resources for classes that hold no Context.
 */
class ResourceRetriever @Inject constructor(val context: Context) {

    val resources: Resources
        get() = context.resources

    fun getString(@StringRes id: Int): String = resources.getString(id)

    fun getString(@StringRes id: Int, vararg formatArgs: Any?): String = resources.getString(id, *formatArgs)

    fun getBoolean(@BoolRes id: Int): Boolean = resources.getBoolean(id)

    /** amount chooses the plural form and is also the format argument. */
    fun getPluralString(@PluralsRes id: Int, amount: Int): String = resources.getQuantityString(id, amount, amount)
}
