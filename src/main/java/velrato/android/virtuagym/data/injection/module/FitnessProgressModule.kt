package velrato.android.virtuagym.data.injection.module

import dagger.Provides
import velrato.android.common.presentation.navigation.IProgressNavigator
import velrato.android.virtuagym.presentation.navigation.Navigator

/** The shared progress screens and cards navigate through the app's navigator. */
class FitnessProgressModule {

    @Provides
    fun provideProgressNavigator(navigator: Navigator): IProgressNavigator = navigator
}
