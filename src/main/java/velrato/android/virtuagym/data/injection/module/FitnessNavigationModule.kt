/*
 * Binds four navigation contracts of the shared code to the app's Navigator, with each provider
 * returning the instance it receives.
 */
package velrato.android.virtuagym.data.injection.module

import dagger.Provides
import velrato.android.common.presentation.navigation.IConnectionDevicesNavigator
import velrato.android.common.presentation.navigation.ICoachNavigator
import velrato.android.common.presentation.navigation.IDiaryNavigator
import velrato.android.common.presentation.navigation.IProNavigator
import velrato.android.virtuagym.presentation.navigation.Navigator

/** The shared modules' navigation contracts, served by the app's navigator. */
class FitnessNavigationModule {

    /**
     * Each body compiles only because Navigator implements the contract it returns. All four hand
     * back the one injected navigator, so they share whatever state that object holds.
     */
    @Provides
    fun provideProNavigator(navigator: Navigator): IProNavigator = navigator

    @Provides
    fun provideDiaryNavigator(navigator: Navigator): IDiaryNavigator = navigator

    @Provides
    fun provideConnectionDevicesNavigator(navigator: Navigator): IConnectionDevicesNavigator = navigator

    @Provides
    fun provideCoachNavigator(navigator: Navigator): ICoachNavigator = navigator
}
