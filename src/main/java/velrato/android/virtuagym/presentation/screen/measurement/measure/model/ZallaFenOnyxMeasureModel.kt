/*
 * Starts a body measurement on a ZallaFenOnyxController, using either the signed-in user's data
 * or, for accounts with coaching features, the selected coach client's data.
 * enableBluetoothAndMeasure first enables Bluetooth and measures only on success. startMeasurement
 * reads gender, birth date, height and weight fresh on every call.
 */
package velrato.android.virtuagym.presentation.screen.measurement.measure.model

import android.content.Context
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.Gender
import velrato.android.common.domain.UserDetails
import velrato.android.features.zallafen.domain.model.onyx.ZallaFenOnyxController
import velrato.android.libraries.bluetooth.BluetoothEnabler
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

open class ZallaFenOnyxMeasureModel @Inject constructor(
) {
    @Inject
    lateinit var zallaFenOnyxController: ZallaFenOnyxController

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var context: Context

    var subscriptions: CompositeSubscription = CompositeSubscription()

    /**
     * Lazy, so context is read on first use after injection; building it during construction would
     * read an uninitialised lateinit.
     */
    val bluetoothEnabler: BluetoothEnabler by lazy {
        BluetoothEnabler(context)
    }

    /**
     * If enable returns false, nothing is measured and no error is raised.
     */
    suspend fun enableBluetoothAndMeasure() {
        if (bluetoothEnabler.enable()) {
            startMeasurement()
        }
    }

    /**
     * Each of the three values checks hasCoachingFeatures on its own to choose between the coach
     * client and the user.
     */
    open fun startMeasurement() {
        val gender = if (userDetails.hasCoachingFeatures()) {
            // A missing stored client gender falls back to the male initial.
            Gender.fromInitial(VelratoAppBase.prefs.getString("selected_coach_client.gender", Gender.MALE.initial))
        } else {
            userDetails.gender
        }

        val age = userDetails.getAgeFromBirthDate(
            if (userDetails.hasCoachingFeatures()) {
                VelratoAppBase.prefs.getString("selected_coach_client.birthday")
            } else {
                VelratoAppBase.prefs.getString("profile.birthdate")
            }
        )

        // Weight is truncated, not rounded: 72.9 kg is sent as 72.
        zallaFenOnyxController.measure(
            gender,
            if (userDetails.hasCoachingFeatures()) userDetails.selectedCoachClientLengthCm else userDetails.lengthCm,
            userDetails.weightKg.value.toInt()
        )
    }
}
