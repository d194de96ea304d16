package velrato.android.common.presentation.navigation

/** Marks the navigator that diary screens are given; its diary routes are the navigator's own. */
interface IDiaryNavigator
