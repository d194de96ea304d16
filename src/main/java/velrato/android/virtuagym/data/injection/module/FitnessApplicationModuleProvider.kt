/*
 * Builds the fitness app's ApplicationModule as an anonymous subclass bound to the given context.
 * Each call to the cleaner or session handler getter creates a new object and has the application
 * component from Injector fill it in at once, so that component must already exist when either
 * getter runs. The app package is taken from the running application's package name.
 */
package velrato.android.virtuagym.data.injection.module

import android.content.Context

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.AppPackage
import velrato.android.common.data.session.SessionHandler
import velrato.android.common.domain.cleaner.Cleaner
import velrato.android.common.injection.module.ApplicationModule
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.access.FitnessSessionHandler
import velrato.android.virtuagym.domain.cleaner.FitnessCleaner

class FitnessApplicationModuleProvider {

    companion object {

        /**
         * Application module that supplies the fitness app's own cleaner, session handler and
         * app package.
         */
        fun getModule(applicationContext: Context): ApplicationModule {
            return object : ApplicationModule(applicationContext) {

                override fun getCleaner(): Cleaner {
                    return FitnessCleaner().apply {
                        // Member injection runs inside apply, so the object is returned with its
                        // dependencies already set, and every call makes and injects a separate
                        // instance.
                        Injector.getApplicationComponent().injectFitnessCleaner(this)
                    }
                }

                override fun getSessionHandler(): SessionHandler {
                    return FitnessSessionHandler().apply {
                        Injector.getApplicationComponent().injectFitnessSessionHandler(this)
                    }
                }

                override fun getAppPackage(): AppPackage {
                    // The package name comes from VelratoAppBase.instance, not from
                    // applicationContext, so that instance must be set before this getter is
                    // called.
                    return AppPackage(VelratoAppBase.instance.packageName)
                }
            }
        }
    }
}
