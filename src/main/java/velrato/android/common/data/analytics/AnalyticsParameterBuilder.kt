package velrato.android.common.data.analytics

import java.io.Serializable

/**
 * Event parameters by name, in the order added; adding a parameter again replaces its value.
 * Serializable so it can travel in an Intent extra with the event it belongs to.
 */
class AnalyticsParameterBuilder : Serializable {

    private val parameters = LinkedHashMap<String, String>()

    fun add(parameter: AnalyticsParameterEvent, value: Any): AnalyticsParameterBuilder =
        add(parameter.parameterName, value)

    fun add(name: String, value: Any): AnalyticsParameterBuilder {
        parameters[name] = value.toString()
        return this
    }

    fun put(parameter: AnalyticsParameterEvent, value: Any): AnalyticsParameterBuilder = add(parameter, value)

    fun putString(parameter: AnalyticsParameterEvent, value: String): AnalyticsParameterBuilder = add(parameter, value)

    fun build(): Map<String, String> = LinkedHashMap(parameters)

    override fun toString(): String = parameters.toString()
}
