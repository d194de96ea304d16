package velrato.android.common.domain.model.goal

import java.io.Serializable

/**
 * A training goal a user or coach client can pick (lose weight, build muscle, ...). Clubs with
 * custom goals define their own ([clubId] is then set); inactive goals are no longer offered.
 * Two goals are the same goal when their ids match.
 */
class Goal(
    @JvmField val id: Int,
    @JvmField val clubId: Long,
    @JvmField val name: String,
    @JvmField val description: String?,
    @JvmField val image: String?,
    @JvmField val active: Boolean
) : Serializable {

    override fun equals(other: Any?): Boolean = other is Goal && other.id == id

    override fun hashCode(): Int = id

    override fun toString(): String = name
}
