package velrato.android.virtuagym.domain.model.connection.googlefit

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ExternalOrigin
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Velocity
import velrato.android.common.data.unit.VelocityUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DistanceConverter
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.unitsystem.LengthUnitSystem
import velrato.android.virtuagym.domain.googlefit.GoogleFitClient
import java.util.UUID
import javax.inject.Inject

/**
 * Turns a day's totals read from the health service into the user's steps activity of that
 * day, in the user's distance unit.
 */
class GoogleFitActivityMapper @Inject constructor() {

    @Inject
    lateinit var distanceConverter: DistanceConverter

    @Inject
    lateinit var lengthUnitSystem: LengthUnitSystem

    @Inject
    lateinit var velocityUnit: VelocityUnit

    @Inject
    lateinit var distanceUnit: DistanceUnit

    @Inject
    lateinit var userDetails: UserDetails

    /** Updates [existing] when the day already has one, else builds a new done activity. */
    fun toStepsActivity(totals: GoogleFitClient.DailyTotals, existing: Activity?): Activity {
        val activity = existing ?: Activity(
            null, null, STEPS_DEFINITION_ID, userDetails.userId, null, 0, Duration.ZERO, true, 0,
            Velocity(0f, velocityUnit), Distance(0f, distanceUnit), null, null, null, null, null,
            0, totals.day.startOfDay(), Timestamp.now(), emptyList(), SetType.REPS, null, null,
            STEPS, ExternalOrigin.GOOGLE_FIT, false, UUID.randomUUID().toString(), null, null, true, false
        )
        // The service counts metres; the diary shows the user's unit.
        activity.updateDistance(Distance(distanceConverter.toUserUnit(totals.meters / 1000f, DistanceUnit.KM), distanceUnit))
        activity.updateSteps(totals.steps)
        activity.calories = totals.kilocalories.toInt()
        activity.externalOrigin = ExternalOrigin.GOOGLE_FIT
        activity.externalDataType = STEPS
        activity.prepareForSave()
        return activity
    }

    companion object {
        /** The steps activity definition, the same one the devices' step counts go to. */
        const val STEPS_DEFINITION_ID = 517L
        const val STEPS = "steps"
    }
}
