/*
 * Builds and hands out the app's Dagger graphs. The companion's lookups ask CommonInjector for a
 * component by class and cast the result to the Fitness type. ComponentFactory turns a requested
 * component class into a freshly built Dagger component. Activity, fragment and view requests from
 * several feature modules all map to the single Fitness component of that scope, and any other
 * class is rejected with a ComponentException. Each scoped graph depends on CommonInjector's
 * application component. That component is built from the base ApplicationComponent with app,
 * branding, database and HTTP modules, whose colours are lambdas that read preferences when
 * invoked.
 */
package velrato.android.virtuagym.data.injection

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import velrato.android.coaching.injection.component.CoachingViewComponent
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.branding.PrimaryDarkColor
import velrato.android.common.injection.AppComponentFactory
import velrato.android.common.injection.CommonInjector
import velrato.android.common.injection.component.ActivityComponent
import velrato.android.common.injection.component.ApplicationComponent
import velrato.android.common.injection.component.DaggerApplicationComponent
import velrato.android.common.injection.component.FragmentComponent
import velrato.android.common.injection.component.ViewComponent
import velrato.android.common.injection.module.BrandingModule
import velrato.android.common.injection.module.DatabaseModule
import velrato.android.common.injection.module.HttpModule
import velrato.android.common.injection.module.ViewModule
import velrato.android.common.injection.module.app.AppActivityModule
import velrato.android.common.injection.module.app.AppFragmentModule
import velrato.android.features.achievements.injection.component.AchievementsActivityComponent
import velrato.android.features.achievements.injection.component.AchievementsApplicationComponent
import velrato.android.features.achievements.injection.component.AchievementsFragmentComponent
import velrato.android.features.achievements.injection.component.AchievementsViewComponent
import velrato.android.features.habits.injection.component.HabitActivityComponent
import velrato.android.features.habits.injection.component.HabitFragmentComponent
import velrato.android.features.habits.injection.component.HabitViewComponent
import velrato.android.features.zallafen.injection.component.ZallaFenApplicationComponent
import velrato.android.features.zallafen.injection.component.ZallaFenFragmentComponent
import velrato.android.features.vod.injection.component.VideoWorkoutActivityComponent
import velrato.android.features.vod.injection.component.VideoWorkoutFragmentComponent
import velrato.android.features.vod.injection.component.VideoWorkoutViewComponent
import velrato.android.ui.activity.injection.component.ActivityUIActivityComponent
import velrato.android.ui.activity.injection.component.ActivityUIFragmentComponent
import velrato.android.ui.activity.injection.component.ActivityUIViewComponent
import velrato.android.virtuagym.Virtuagym
import velrato.android.virtuagym.data.injection.component.DaggerFitnessActivityComponent
import velrato.android.virtuagym.data.injection.component.DaggerFitnessApplicationComponent
import velrato.android.virtuagym.data.injection.component.DaggerFitnessFragmentComponent
import velrato.android.virtuagym.data.injection.component.DaggerFitnessViewComponent
import velrato.android.virtuagym.data.injection.component.FitnessActivityComponent
import velrato.android.virtuagym.data.injection.component.FitnessApplicationComponent
import velrato.android.virtuagym.data.injection.component.FitnessFragmentComponent
import velrato.android.virtuagym.data.injection.component.FitnessViewComponent
import velrato.android.virtuagym.data.injection.module.FitnessApplicationModuleProvider
import velrato.android.virtuagym.data.injection.module.FitnessProgressModule
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import kotlin.reflect.KClass

/**
 * Has no state of its own; all entry points are in the companion, and component creation is in the
 * nested factory.
 */
class Injector {

    /**
     * Static-style accessors, so callers need no reference to an Injector instance.
     */
    companion object {
        fun getApplicationComponent(): FitnessApplicationComponent {
            // The Fitness key is passed. ComponentFactory answers that key with a
            // DaggerFitnessApplicationComponent, so the cast holds there. An object of any other
            // type would make the cast throw ClassCastException.
            return CommonInjector.getInstance().createApplicationComponent(
                FitnessApplicationComponent::class
            ) as FitnessApplicationComponent
        }

        /**
         * The activity travels with the key so the factory can wrap it in AppActivityModule; the
         * result is cast like the application lookup.
         */
        fun getActivityComponent(activity: FragmentActivity): FitnessActivityComponent {
            return CommonInjector.getInstance().createActivityComponent(
                FitnessActivityComponent::class,
                activity
            ) as FitnessActivityComponent
        }

        /**
         * The fragment travels with the key and ends up in AppFragmentModule when ComponentFactory
         * builds the graph.
         */
        fun getFragmentComponent(fragment: Fragment): FitnessFragmentComponent {
            return CommonInjector.getInstance().createFragmentComponent(
                FitnessFragmentComponent::class,
                fragment
            ) as FitnessFragmentComponent
        }

        /**
         * The view travels with the key and ends up in ViewModule when ComponentFactory builds the
         * graph.
         */
        fun getViewComponent(view: View): FitnessViewComponent {
            return CommonInjector.getInstance().createViewComponent(
                FitnessViewComponent::class,
                view
            ) as FitnessViewComponent
        }
    }

    /**
     * Keeps the Virtuagym application for the app module and branding resources. Nothing is cached
     * here, so every create call returns a new component graph.
     */
    class ComponentFactory(val application: Virtuagym) : AppComponentFactory() {

        override fun createActivityComponent(componentClass: KClass<*>, activity: FragmentActivity): Any {
            // The base ActivityComponent and five feature keys all resolve to one Fitness activity
            // graph. A caller that casts the result to the interface it asked for succeeds only if
            // DaggerFitnessActivityComponent is of that type.
            if (componentClass == ActivityComponent::class
                || componentClass == FitnessActivityComponent::class
                || componentClass == AchievementsActivityComponent::class
                || componentClass == ActivityUIActivityComponent::class
                || componentClass == HabitActivityComponent::class
                || componentClass == VideoWorkoutActivityComponent::class) {
                // CommonInjector.getApplicationComponent() is read at build time, so the
                // application component must be obtainable first. A new FitnessProgressModule is
                // supplied for each activity component.
                return DaggerFitnessActivityComponent.builder()
                    .applicationComponent(CommonInjector.getApplicationComponent())
                    .appActivityModule(AppActivityModule(activity))
                    .fitnessProgressModule(FitnessProgressModule())
                    .build()

            } else {
                // The message carries the qualified name, which Kotlin gives as null for local or
                // anonymous classes.
                throw AppComponentFactory.ComponentException(componentClass.qualifiedName)
            }
        }

        override fun createViewComponent(componentClass: KClass<*>, view: View): Any =
            when (componentClass) {
                // CoachingViewComponent is accepted only here; it has no activity or fragment
                // entry in this factory.
                ViewComponent::class,
                FitnessViewComponent::class,
                AchievementsViewComponent::class,
                ActivityUIViewComponent::class,
                HabitViewComponent::class,
                VideoWorkoutViewComponent::class,
                CoachingViewComponent::class -> {
                    // Unlike the activity graph, no FitnessProgressModule is supplied; only the
                    // application dependency and the wrapped view are set.
                    DaggerFitnessViewComponent.builder()
                        .applicationComponent(CommonInjector.getApplicationComponent())
                        .viewModule(ViewModule(view))
                        .build()
                }
                else -> throw AppComponentFactory.ComponentException(
                    componentClass.qualifiedName
                )
            }

        override fun createFragmentComponent(componentClass: KClass<*>, fragment: Fragment): Any =
            when (componentClass) {
                // Fragment lookups share one Fitness fragment graph. ZallaFen appears here but
                // has no activity or view entry.
                FragmentComponent::class,
                FitnessFragmentComponent::class,
                ZallaFenFragmentComponent::class,
                AchievementsFragmentComponent::class,
                ActivityUIFragmentComponent::class,
                HabitFragmentComponent::class,
                VideoWorkoutFragmentComponent::class -> {
                    // Built like the view graph: the application dependency plus AppFragmentModule
                    // around the requesting fragment.
                    DaggerFitnessFragmentComponent.builder()
                        .applicationComponent(CommonInjector.getApplicationComponent())
                        .appFragmentModule(AppFragmentModule(fragment))
                        .build()
                }
                else -> throw AppComponentFactory.ComponentException(
                    componentClass.qualifiedName
                )
            }

        override fun createApplicationComponent(componentClass: KClass<*>): Any =
            when (componentClass) {
                // The base ApplicationComponent and the two feature application keys all get the
                // same Fitness application graph.
                FitnessApplicationComponent::class,
                AchievementsApplicationComponent::class,
                ZallaFenApplicationComponent::class,
                ApplicationComponent::class -> {
                    // Two levels are built: a base DaggerApplicationComponent, which becomes the
                    // dependency of DaggerFitnessApplicationComponent. Virtuagym.database must be
                    // set before this runs, or the non-null assertion throws NullPointerException.
                    // Its writableDatabase is fetched once, when the graph is built.
                    DaggerFitnessApplicationComponent.builder()
                        .applicationComponent(
                            DaggerApplicationComponent.builder()
                                .applicationModule(FitnessApplicationModuleProvider.getModule(application))
                                .brandingModule(getBrandingModule(application))
                                .databaseModule(DatabaseModule(Virtuagym.database!!.writableDatabase))
                                .httpModule(HttpModule())
                                .build())
                        .build()
                }
                else -> throw AppComponentFactory.ComponentException(
                    componentClass.qualifiedName
                )
            }

        /**
         * Creates the branding module with lambda callbacks for getting the colors
         * from the preferences of the Fitness App.
         */
        private fun getBrandingModule(context: Context): BrandingModule {
            // The preference is read inside the lambda, not when the module is built, so later
            // preference changes show up on the next call. The value -1 is only the fallback for a
            // missing key.
            val accentColor =
                AccentColor {
                    var accentColor = VelratoAppBase.prefs.getInt(
                        "primary_club.accent_color",
                        -1
                    )
                    // Whether a stored value counts as a default is left to
                    // VelratoAppBase.isDefaultColor. A default value selects the bundled
                    // R.color.accent.
                    accentColor = if (VelratoAppBase.isDefaultColor(accentColor)) {
                        context.resources.getColor(
                            R.color.accent
                        )
                    } else {
                        // The mask keeps the low 24 bits, and six-digit hex parses as fully
                        // opaque. For example, a stored 0x80FF0000 becomes "#FF0000" and returns
                        // 0xFFFF0000, so any stored alpha is dropped.
                        Color.parseColor(
                            String.format("#%06X", 0xFFFFFF and accentColor)
                        )
                    }
                    accentColor
                }

            // Delegates to VelratoAppBase, so the start colour follows whatever that helper reads
            // from prefs or resources at call time.
            val primaryColor =
                PrimaryColor { VelratoAppBase.getGradientStartColor(context) }

            // Follows the same shape as the accent lambda, but reads the gradient end preference
            // key.
            val primaryDarkColor =
                PrimaryDarkColor {
                    var primaryDarkColor =
                        VelratoAppBase.prefs.getInt(
                            "primary_club.gradient_end",
                            -1
                        )
                    primaryDarkColor = if (VelratoAppBase.isDefaultColor(
                            primaryDarkColor
                        )
                    ) {
                        // Checked on every call, so a primary club set later switches the fallback
                        // from bg_status_bar to bg_status_bar_clubs.
                        val useClubSpecificPrimaryDarkColor =
                            VelratoAppBase.prefs.hasPrimaryClub()
                        context.resources.getColor(
                            if (useClubSpecificPrimaryDarkColor) R.color.bg_status_bar_clubs else R.color.bg_status_bar
                        )
                    } else {
                        // Alpha is stripped the same way as for the accent: a stored 0x33123456
                        // yields "#123456", which is the opaque 0xFF123456.
                        Color.parseColor(
                            String.format(
                                "#%06X",
                                0xFFFFFF and primaryDarkColor
                            )
                        )
                    }

                    primaryDarkColor
                }

            // The argument order is accent, primary, then primary dark; none of the lambdas has
            // run yet at this point.
            return BrandingModule(accentColor, primaryColor, primaryDarkColor)
        }
    }
}
