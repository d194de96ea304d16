/*
 * Seeds the test backend with the nutrition feature, a member, a food instance dated now and a
 * used food definition, then opens home, which starts the login sync. The sync writes to the local
 * database off the main thread, so the instance row is polled for. The definition row is then
 * checked once, after the instance has arrived.
 */
package velrato.android.virtuagym.domain.sync

import android.database.DatabaseUtils
import backend.BackendServer
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.Virtuagym
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity

/** The sync brings the foods a member used and the food logged on the platform into the app's food log. */
@RunWith(RobolectricTestRunner::class)
class FoodSyncTest {

    private val session = AppSession().start()

    @After
    fun close() = session.close()

    @Test
    fun loginSyncBringsTheLoggedFood() {
        // The feature is offered before the member is added and home opens, so the login sync runs
        // with nutrition enabled.
        BackendServer.offerFeatures("enable_nutrition")
        BackendServer.addMember(session.email, session.password)
        BackendServer.addItem(session.email, "food/instance", JsonParser.parseString(
            """{"food_id": "apple", "date": ${System.currentTimeMillis()}, "weight": 150, "eaten": 1, "timestamp_edit": 1}""").asJsonObject)
        BackendServer.addItem(session.email, "food", JsonParser.parseString("""{"name": "Apple", "kcal": 52, "used": 1}""").asJsonObject)
        session.home<HomeActivity>()

        val db = Virtuagym.database!!.readableDatabase
        // The wait returns null until exactly one apple instance row exists, so the assertion
        // fails only if that row never shows up in time.
        assertNotNull(session.waitFor { DatabaseUtils.queryNumEntries(db, "food_instance", "food_id = 'apple'").takeIf { it == 1L } })
        assertEquals(1L, DatabaseUtils.queryNumEntries(db, "food_definition", "name = 'Apple'"))
    }
}
