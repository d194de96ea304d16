package velrato.android.common.domain.model.bodymetric

import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DistanceConverter
import velrato.android.common.domain.conversion.WeightConverter
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.common.presentation.progress.detail.model.BodyMetricDefinitionRepository
import javax.inject.Inject

/**
 * Converts body metric values between the stored unit of their definition (kg, cm, km) and the
 * unit system the user reads (lbs, inch, miles when imperial). Values in any other unit ("%",
 * "kcal", counts) are never converted.
 */
class BodyMetricUnitSystemConverter @Inject constructor() {

    /** Fields (no getters), so the getters below keep the names their callers use. */
    @Inject
    @JvmField
    var weightConverter: WeightConverter? = null

    @Inject
    @JvmField
    var distanceConverter: DistanceConverter? = null

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var definitionRepository: BodyMetricDefinitionRepository

    /** The same repository under the name the application component sets. */
    @JvmField
    var bodyMetricDefinitionRepository: BodyMetricDefinitionRepository? = null

    /**
     * The user's units: weight from the weight setting, distance and length from the length
     * setting.
     */
    class UnitSystem(val weightUnit: WeightUnit, val distanceUnit: DistanceUnit, private val metric: Boolean) {
        fun isMetric(): Boolean = metric
    }

    fun getUnitSystem(): UnitSystem = UnitSystem(userDetails.weightUnit, userDetails.distanceUnit, userDetails.isMetric())

    fun getWeightConverter(): WeightConverter = weightConverter!!

    fun getDistanceConverter(): DistanceConverter = distanceConverter!!

    fun convertToDisplayValue(bodyMetric: BodyMetric, definition: BodyMetricDefinition): Float =
        toDisplayValue(bodyMetric.value, definition.unit)

    fun convertToDisplayValue(value: Float, definition: BodyMetricDefinition): Float = toDisplayValue(value, definition.unit)

    fun convertToStoredValue(displayValue: Float, definition: BodyMetricDefinition): Float =
        toStoredValue(displayValue, definition.unit)

    /**
     * The unit the user reads values of [storedUnit] in, e.g. "lbs" for "kg" when imperial.
     */
    fun getDisplayUnit(storedUnit: String?): String? {
        val units = getUnitSystem()
        return when (storedUnit) {
            UNIT_KG -> units.weightUnit.initial
            UNIT_CM -> if (units.isMetric()) UNIT_CM else UNIT_INCH
            UNIT_KM -> units.distanceUnit.initial
            else -> storedUnit
        }
    }

    fun toDisplayValue(storedValue: Float, storedUnit: String?): Float {
        val units = getUnitSystem()
        return when {
            storedUnit == UNIT_KG && units.weightUnit == WeightUnit.LBS -> getWeightConverter().kgToLbs(storedValue)
            storedUnit == UNIT_CM && !units.isMetric() -> storedValue / CM_PER_INCH
            storedUnit == UNIT_KM && units.distanceUnit == DistanceUnit.MILES -> getDistanceConverter().kilometersToMiles(storedValue)
            else -> storedValue
        }
    }

    fun toStoredValue(displayValue: Float, storedUnit: String?): Float {
        val units = getUnitSystem()
        return when {
            storedUnit == UNIT_KG && units.weightUnit == WeightUnit.LBS -> getWeightConverter().lbsToKg(displayValue)
            storedUnit == UNIT_CM && !units.isMetric() -> displayValue * CM_PER_INCH
            storedUnit == UNIT_KM && units.distanceUnit == DistanceUnit.MILES -> getDistanceConverter().milesToKilometers(displayValue)
            else -> displayValue
        }
    }

    companion object {
        const val UNIT_KG = "kg"
        const val UNIT_CM = "cm"
        const val UNIT_INCH = "inch"
        const val UNIT_KM = "km"
        const val CM_PER_INCH = 2.54f
    }
}
