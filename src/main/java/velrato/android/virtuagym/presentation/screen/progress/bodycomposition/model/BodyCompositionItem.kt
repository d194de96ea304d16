package velrato.android.virtuagym.presentation.screen.progress.bodycomposition.model

/** The latest value of one body composition metric, in its stored unit. */
class BodyCompositionItem(val key: String, val name: String, val value: Float, val unit: String?)
