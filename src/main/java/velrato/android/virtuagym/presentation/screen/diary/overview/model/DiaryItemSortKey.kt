package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType

/**
 * Sort key is the view type, shifted so done items move 10 places later and training session or
 * VOD items move half a step within the same type.
 */
object DiaryItemSortKey : (ListItem) -> Float {
    override fun invoke(item: ListItem): Float {
        var key = item.viewType.toFloat()

        // Done items are sorted after the others
        if (item is DoableDiaryItem && item.isDone) {
            // Adding 10 moves a done item past every not-done type; e.g. a done type 8 item gets
            // key 18.
            key += 10
        }
        // Items with a training session come first, video-on-demand workouts later
        if (item is DiarySingleActivitiesItem && item.trainingSessionGuid != null || item is DiaryWorkoutItem && item.trainingSessionGuid != null) {
            // A workout or single-activities item tied to a training session sorts ahead of its
            // type's other items, e.g. 8 becomes 7.5.
            key -= 0.5f
        } else if (item is DiaryVideoWorkoutItem && item.contentType == VideoWorkoutContentType.VOD_VIDEO) {
            key += 0.5f
        }
        return key
    }
}
