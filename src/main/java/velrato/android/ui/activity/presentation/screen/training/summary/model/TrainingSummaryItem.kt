package velrato.android.ui.activity.presentation.screen.training.summary.model

/** One figure of a training summary: what it counts and its value as shown. */
data class TrainingSummaryItem(val titleResId: Int, val value: String)
