/*
 * Tests GroupMapper's flags in both directions. fromJson reads them from JSON sent as numbers,
 * numeric strings or booleans, and toContentValues writes them as integers. Every group is built
 * from literal JSON.
 */
package velrato.android.common.domain.model.group

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The group API sends its flags as booleans or as 0/1; both read the same. */
@RunWith(RobolectricTestRunner::class)
class GroupMapperTest {

    private val mapper = GroupMapper()

    @Test
    fun readsFlagsSentAsNumbersOrBooleans() {
        // Here joined 1 reads as true, is_public 0 as false, and the string "1" for
        // pending_invitation as true. The second object has no pending_invitation and reads it as
        // false.
        val numbers = mapper.fromJson(JSONObject("""{"group_id": 7, "name": "Runners", "joined": 1, "is_public": 0, "pending_invitation": "1"}"""))
        val booleans = mapper.fromJson(JSONObject("""{"group_id": 8, "name": "Lifters", "joined": false, "is_public": true}"""))

        assertEquals(7, numbers.id)
        assertTrue(numbers.isJoined)
        assertFalse(numbers.isPublic())
        assertTrue(numbers.hasPendingInvitation)
        assertFalse(booleans.isJoined)
        assertTrue(booleans.isPublic())
        assertFalse(booleans.hasPendingInvitation)
    }

    @Test
    fun storesFlagsAsZeroOrOne() {
        val group = mapper.fromJson(JSONObject("""{"group_id": 7, "name": "Runners", "joined": true, "is_public": 0}"""))

        // A joined flag of true becomes 1 and is_public 0 stays 0. group_id keeps the JSON's key
        // and value 7.
        val values = mapper.toContentValues(group)

        assertEquals(1, values.getAsInteger("joined"))
        assertEquals(0, values.getAsInteger("is_public"))
        assertEquals(7, values.getAsInteger("group_id"))
    }
}
