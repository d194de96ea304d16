package velrato.android.common.domain.model.bodymetricdefinition

/**
 * What can be tracked as a body metric (weight, body fat, steps, ...). [key] names the metric, and
 * every [velrato.android.common.domain.model.bodymetric.BodyMetric] of it carries the same key as
 * its type. [unit] is the unit values are stored in ("kg", "cm", "km", "%", ...); [decimals] is
 * how many decimals are shown. A read-only metric is only filled by devices or the server.
 */
class BodyMetricDefinition(
    val key: String,
    val name: String,
    val unit: String?,
    val valueType: String?,
    val min: Float,
    val max: Float,
    val decimals: Int,
    val category: String?,
    val position: Int,
    val isReadOnly: Boolean,
    val requiresPro: Boolean
) {

    /** The metric type, the same as [key]. */
    val type: String
        get() = key

    /** How devices (scales) name the metric: the same as [key]. */
    val identifier: String
        get() = key

    val title: String
        get() = name

    /** Pro-only metrics show the pro label. */
    val showPlaceholder: Boolean
        get() = requiresPro

    val showLogButton: Boolean
        get() = !isReadOnly
}
