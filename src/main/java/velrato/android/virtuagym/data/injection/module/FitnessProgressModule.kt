package velrato.android.virtuagym.data.injection.module

import dagger.Provides
import velrato.android.common.presentation.navigation.IProgressNavigator
import velrato.android.common.presentation.widget.card.progress.view.ProgressCardBottomBarPresenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.widget.card.progress.FitnessProgressCardBottomBarPresenter

/**
 * The shared progress screens and cards navigate through the app's navigator; the progress card
 * offers logging with the scale.
 */
class FitnessProgressModule {

    @Provides
    fun provideProgressNavigator(navigator: Navigator): IProgressNavigator = navigator

    @Provides
    fun provideProgressCardBottomBarPresenter(presenter: FitnessProgressCardBottomBarPresenter): ProgressCardBottomBarPresenter = presenter
}
