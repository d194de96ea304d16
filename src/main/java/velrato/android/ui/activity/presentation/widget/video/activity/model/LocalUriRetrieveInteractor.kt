package velrato.android.ui.activity.presentation.widget.video.activity.model

import android.content.Context
import android.net.Uri
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import java.io.File
import javax.inject.Inject

/**
 * Where an activity's video is played from: the downloaded copy in the app's files, named after
 * the video's file name, when there is one, otherwise its address.
 */
class LocalUriRetrieveInteractor @Inject constructor(val context: Context) {

    /** Null when the definition has no video. */
    fun retrieve(activityInfo: ActivityInfo): Uri? {
        val videoUrl = activityInfo.definition.videoUrl ?: return null
        val fileName = Uri.parse(videoUrl).lastPathSegment
        val localFile = fileName?.let { File(context.filesDir, it) }
        return if (localFile != null && localFile.exists()) Uri.fromFile(localFile) else Uri.parse(videoUrl)
    }
}
