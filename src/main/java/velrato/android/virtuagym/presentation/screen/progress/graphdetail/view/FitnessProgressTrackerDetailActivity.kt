package velrato.android.virtuagym.presentation.screen.progress.graphdetail.view

import velrato.android.common.presentation.progress.detail.view.ProgressTrackerDetailActivity

/**
 * The fitness app's screen of one body metric's progress; the shared screen reads the metric from
 * "extra_metric_type" and injects itself through the app's activity component.
 */
class FitnessProgressTrackerDetailActivity : ProgressTrackerDetailActivity()
