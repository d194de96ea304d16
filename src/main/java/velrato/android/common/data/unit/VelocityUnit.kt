/*
 * Speed units, each with a short code as initial.
 */
package velrato.android.common.data.unit

enum class VelocityUnit(val initial: String) {
    KPH("kph"),
    MPH("mph")
}
