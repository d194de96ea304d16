package velrato.android.common.injection.module

import android.content.Context
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.AppPackage
import velrato.android.common.data.session.SessionHandler
import velrato.android.common.data.unit.VelocityUnit
import velrato.android.common.domain.cleaner.Cleaner
import velrato.android.common.domain.unitsystem.LengthUnitSystem
import velrato.android.common.domain.unitsystem.WeightUnitSystem

/**
 * The application's context and what depends on the app itself: each app supplies its own
 * cleaner, session handler and package. Units follow the user's stored choice at call time.
 */
abstract class ApplicationModule(val context: Context) {

    abstract fun getCleaner(): Cleaner

    abstract fun getSessionHandler(): SessionHandler

    abstract fun getAppPackage(): AppPackage

    fun getWeightUnitSystem(): WeightUnitSystem =
        if (VelratoAppBase.prefs.isWeightMetric) WeightUnitSystem.METRIC else WeightUnitSystem.IMPERIAL

    fun getLengthUnitSystem(): LengthUnitSystem =
        if (VelratoAppBase.prefs.isMetric) LengthUnitSystem.METRIC else LengthUnitSystem.IMPERIAL

    fun getVelocityUnit(): VelocityUnit =
        if (VelratoAppBase.prefs.isMetric) VelocityUnit.KPH else VelocityUnit.MPH
}
