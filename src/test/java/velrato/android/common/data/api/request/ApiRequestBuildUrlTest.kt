/*
 * Each test clears prefs, sets one option, and parses the URL that buildUrl makes from a request
 * whose relative URL already carries act_as_club=3 and day=5. The checks show which of those
 * parameters survive, and which parameter is added for acting as a user, for a test account, or
 * for data segregation.
 */
package velrato.android.common.data.api.request

import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import velrato.android.common.VelratoAppBase
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** ApiRequest.buildUrl: act-as-user, test account and data segregation rewrite the query. */
@RunWith(RobolectricTestRunner::class)
class ApiRequestBuildUrlTest {

    /**
     * A plain GET request that changes only its relative URL, so any other query parameter must
     * come from buildUrl.
     */
    private class ClubScopedRequest : ApiRequestGet() {
        override fun getUrl(): String = "activity?act_as_club=3&day=5"
    }

    @Before
    fun clearPrefs() {
        VelratoAppBase.prefs.preferences.edit().clear().commit()
    }

    private fun url(): Uri = Uri.parse(ClubScopedRequest().buildUrl())

    @Test
    fun actingAsAUserAddsTheUserAndDropsTheClub() {
        VelratoAppBase.prefs.putBoolean("dev.act_as_user", true)
        VelratoAppBase.prefs.putInt("dev.act_as_user_id", 42)

        val url = url()

        // The relative path ends up under /api/v0/, and the unrelated day parameter is kept.
        assertEquals("/api/v0/activity", url.path)
        assertEquals("42", url.getQueryParameter("act_as_user"))
        assertFalse(url.queryParameterNames.contains("act_as_club"))
        assertEquals("5", url.getQueryParameter("day"))
    }

    @Test
    fun aTestAccountNamesItsClubInsteadOfTheActingClub() {
        VelratoAppBase.prefs.putInt("test_account_club_id", 7)

        val url = url()

        assertEquals("7", url.getQueryParameter("apple_test_club_id"))
        assertFalse(url.queryParameterNames.contains("act_as_club"))
    }

    @Test
    fun dataSegregationAddsThePrivateClubGroup() {
        VelratoAppBase.prefs.putBoolean("authtype.uses_data_segregation", true)
        // Read from the app's resources, so the expected id follows whatever that integer resource
        // holds.
        val groupId = RuntimeEnvironment.getApplication().resources.getInteger(R.integer.data_segregation_private_club_group_id)

        val url = url()

        assertEquals(groupId.toString(), url.getQueryParameter("private_club_group_id"))
        // Unlike the two cases above, data segregation keeps the acting club.
        assertEquals("3", url.getQueryParameter("act_as_club"))
    }
}
