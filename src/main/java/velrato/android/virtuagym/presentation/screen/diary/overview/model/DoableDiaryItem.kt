package velrato.android.virtuagym.presentation.screen.diary.overview.model

/**
 * A diary row that can be done; done rows are sorted after the others.
 */
interface DoableDiaryItem {

    val isDone: Boolean

    val trainingSessionId: Long
}
