/*
 * A speed already in the user's unit; value reads valueInUserUnit.
 */
package velrato.android.common.data.unit

import java.io.Serializable

data class Velocity(val valueInUserUnit: Float, val unit: VelocityUnit) : Serializable {

    val value: Float
        get() = valueInUserUnit
}
