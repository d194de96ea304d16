package velrato.android.common.data.unit

import java.io.Serializable

/**
 * [value] is already in the user's distance unit; [unit] names the unit it was given in.
 */
data class Distance(val value: Float, val unit: DistanceUnit) : Serializable {

    val inUserUnit: Float
        get() = value
}
