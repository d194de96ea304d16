package velrato.android.common.domain.conversion

import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import javax.inject.Inject

class WeightConverter @Inject constructor() {

    fun kgToLbs(kg: Float): Float = kg / KG_PER_LB

    fun lbsToKg(lbs: Float): Float = lbs * KG_PER_LB

    fun toPounds(kg: Float): Float = kgToLbs(kg)

    fun toKilograms(lbs: Float): Float = lbsToKg(lbs)

    fun convertKgToLbs(weight: Weight): Weight = Weight(kgToLbs(weight.value), WeightUnit.LBS)

    fun convertLbsToKg(weight: Weight): Weight = Weight(lbsToKg(weight.value), WeightUnit.KG)

    /**
     * A weight already in pounds is returned as it is.
     */
    fun convertToLbs(weight: Weight): Weight = if (weight.unit == WeightUnit.LBS) weight else convertKgToLbs(weight)

    /**
     * A weight already in kilograms is returned as it is.
     */
    fun convertToKg(weight: Weight): Weight = if (weight.unit == WeightUnit.KG) weight else convertLbsToKg(weight)

    companion object {
        const val KG_PER_LB = 0.45359237f
    }
}
