/*
 * Reads the latest height and weight from GoogleFitClient and converts each one into the unit of
 * the user's stored height or weight. Each value is null when the client has no reading for it.
 * The permission check runs first, then the two sources are read in turn.
 */
package velrato.android.virtuagym.domain.googlefit

import velrato.android.common.data.unit.Height
import velrato.android.common.data.unit.HeightUnit
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.WeightConverter
import velrato.android.logging.Logger
import javax.inject.Inject

/** The user's latest height and weight as the health service knows them, in the user's units. */
class GoogleFitBodyInteractor @Inject constructor() {

    @Inject
    lateinit var client: GoogleFitClient

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var weightConverter: WeightConverter

    /**
     * The two fields are null independently, so a result may hold only a height or only a weight.
     */
    class BodyData(val height: Height?, val weight: Weight?)

    /** Null when the account grants no access or the service could not be read. */
    suspend fun getGoogleFitBodyData(): BodyData? {
        if (!client.hasPermissions()) {
            return null
        }
        return try {
            val meters = client.readLatestValue(GoogleFitClient.SOURCE_HEIGHT)
            val kilograms = client.readLatestValue(GoogleFitClient.SOURCE_WEIGHT)
            val height = meters?.let {
                // The height reading is taken as metres, so 1.8 becomes 180 cm. For an INCH user
                // that becomes 180 / Height.CM_PER_INCH.
                val centimeters = it * 100f
                // Any height unit other than INCH gets centimetres.
                if (userDetails.height.unit == HeightUnit.INCH) Height(centimeters / Height.CM_PER_INCH, HeightUnit.INCH)
                else Height(centimeters, HeightUnit.CM)
            }
            val weight = kilograms?.let {
                // Any weight unit other than LBS keeps the reading in kilograms, unconverted.
                if (userDetails.weight.unit == WeightUnit.LBS) Weight(weightConverter.kgToLbs(it), WeightUnit.LBS)
                else Weight(it, WeightUnit.KG)
            }
            BodyData(height, weight)
        } catch (e: Exception) {
            Logger.log(e)
            null
        }
    }
}
