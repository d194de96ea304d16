package velrato.android.ui.activity.presentation.screen.activity.history.view.graph

import velrato.android.activity_core.domain.model.activity.Activity

/** One bar of the history graph: one done activity of the exercise. */
class ActivityHistoryGraphItem(val activity: Activity)
