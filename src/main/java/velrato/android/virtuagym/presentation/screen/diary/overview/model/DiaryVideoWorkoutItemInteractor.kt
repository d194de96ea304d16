/*
 * Builds one diary row for each video workout entry of a group, keeping the entries' order. Each
 * entry's stored JSON is looked up by video id on Dispatchers.IO, one query per entry. The content
 * type is VOD only for the vod_video data type and club for any other.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.model

import org.json.JSONObject
import velrato.android.common.data.db.DatabaseHolder
import velrato.android.features.vod.domain.db.VideoOnDemandTable
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Inject

/**
 * Makes the diary rows of a group's video workouts; name and thumbnail come from the stored video
 * (video_on_demand, JSON as the API sent it) when it is there.
 */
class DiaryVideoWorkoutItemInteractor @Inject constructor() {

    suspend fun getDiaryVideoWorkoutItems(group: DiaryDayActivityGroup, hasMenuActions: Boolean): List<DiaryVideoWorkoutItem> =
        withContext(Dispatchers.IO) {
            // Every row takes the group's day as its timestamp, together with the same menu flag.
            group.videoWorkouts.map { entry ->
                val json = DatabaseHolder.database.rawQuery(
                    "SELECT ${VideoOnDemandTable.JSON} FROM ${VideoOnDemandTable.TABLE} WHERE ${VideoOnDemandTable.VIDEO_ID} = ?",
                    arrayOf(entry.videoId.toString())
                ).use { if (it.moveToFirst()) it.getString(0) else null }
                // With no stored row, json is null, so name and thumbnail stay null; text that is
                // not valid JSON makes the JSONObject constructor throw.
                val video = json?.let { JSONObject(it) }
                // When the stored JSON lacks a key, optString returns an empty string, not null.
                DiaryVideoWorkoutItem(
                    hasMenuActions = hasMenuActions,
                    timestamp = group.timestamp,
                    videoId = entry.videoId,
                    contentType = if (entry.dataType == DiaryActivityItemRepository.VOD_VIDEO) VideoWorkoutContentType.VOD_VIDEO else VideoWorkoutContentType.CLUB_VIDEO,
                    name = video?.optString("Name"),
                    thumb = video?.optJSONObject("Images")?.optString("Thumbnail"),
                    activityLocalId = entry.activityLocalId,
                    isDone = entry.isDone
                )
            }
        }
}
