/*
 * Offers the video features and adds a platform video with ID 42. It registers a Video under the
 * vod_player_account string and "42" in Catalog, logs in to home, and taps the title in the first
 * VideoWorkoutExploreWidget among the explore cards. It then checks that the detail screen's
 * BaseVideoView holds that very Video instance.
 */
package velrato.android.features.vod.presentation.screen.detail

import android.view.ViewGroup
import backend.BackendServer
import com.brightcove.player.edge.Catalog
import com.brightcove.player.model.Video
import com.brightcove.player.view.BaseVideoView
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailActivity
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.clickText
import velrato.android.virtuagym.viewWithText
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.widget.explore.vod.view.VideoWorkoutExploreWidget
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** Video workout detail: a video tapped in the explore tab's row opens and gets its video from the catalog. */
@RunWith(RobolectricTestRunner::class)
class VideoWorkoutDetailTest {

    private val session = AppSession().start()

    @After
    fun close() = session.close()

    @Test
    fun tappedVideoLoadsFromTheCatalog() {
        BackendServer.offerFeatures("enable_video_service", "enable_fitness_on_demand")
        // The item's ID 42 matches the "42" key passed to Catalog.addVideo below, which is how the
        // detail screen's lookup finds the registered video.
        BackendServer.addPlatformItem("vod/videos", JsonParser.parseString("""{"ID": 42, "Name": "Morning flow", "Duration": 20,
            "Difficulty": {"ID": 1, "Name": "Easy"}, "Calories": 90, "Images": {}, "Focus": [], "Category": [], "Equipment": [], "Instructors": []}""").asJsonObject)
        // This instance is compared by identity at the end, so the check passes only if the player
        // got exactly this object.
        val video = Video(1_200_000)
        Catalog.addVideo(session.app.getString(R.string.vod_player_account), "42", video)
        val home = session.home<HomeActivity>()
        val cards = home.findViewById<ViewGroup>(R.id.explore_cards)
        // first() throws if no explore card is a VideoWorkoutExploreWidget, which ends the test
        // there.
        val row = (0 until cards.childCount).map(cards::getChildAt).filterIsInstance<VideoWorkoutExploreWidget>().first()
        // The click must wait until the row has loaded and shows the title. Clicking earlier would
        // find no view with that text.
        session.waitFor { viewWithText(row, "Morning flow") }
        clickText(row, "Morning flow")
        val detail = session.next<VideoWorkoutDetailActivity>()

        // waitFor returns currentVideo once it is non-null, or null after its deadline, which then
        // fails assertSame.
        assertSame(video, session.waitFor { detail.findViewById<BaseVideoView>(R.id.brightcove_video_view).currentVideo })
    }
}
