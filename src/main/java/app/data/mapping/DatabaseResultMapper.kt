/*
 * Turns query results, cursors, lists, numbers and API responses into the values that Rx streams
 * pass on, as a Func1 that switches on a fixed kind code. The companion holds one shared instance
 * per kind from 0 to 29, and callers pick the one matching their input's shape. Cursor-based kinds
 * read what they need and close the cursor themselves.
 */
package app.data.mapping

import android.database.Cursor
import android.database.DatabaseUtils
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.activity_core.domain.model.elralor.ElraLor
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.coaching.domain.model.note.MemberNote
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.http.HttpResponse
import velrato.android.common.domain.api.access.AccessResponse
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.user.User
import velrato.android.logging.Logger
import org.json.JSONException
import org.json.JSONObject
import rx.functions.Func1
import rx.internal.util.ScalarSynchronousSingle

/**
 * The only state is the kind, which is fixed at construction. Because of that, one instance can be
 * reused across any number of streams.
 */
class DatabaseResultMapper(
    private val kind: Int
) : Func1<Any, Any> {

    /**
     * The input's type must match the kind, or the unchecked cast throws. Any kind above 28 is
     * handled by the Club branch at the end.
     */
    public override fun call(it: Any?): Any? {
        when (kind) {
            0 -> {
                // A null or empty list yields null, and only this branch accepts a null list. The
                // other first-element branches fail on null when they cast.
                val list = it as List<Any?>?
                return if (list != null && list.isNotEmpty()
                    ) list[0] as Activity? else null
            }
            1 -> {
                val cursor = it as Cursor
                // The cursor must hold a "count" column in its first row. For example, a count of
                // 3 gives true and a count of 0 gives false. The cursor is closed here, so callers
                // must not reuse it.
                cursor.moveToFirst()
                val count = CursorHelper.getInt(cursor, "count")
                cursor.close()
                return count > 0
            }
            2 -> {
                val cursor = it as Cursor
                val defTypePairs = HashMap<Long, Type>()
                while (cursor.moveToNext()) {
                    val actDefId = CursorHelper.getLong(cursor, "actdefid")
                    val actType = CursorHelper.getInt(cursor, "activitytype")
                    var type: Type? = null
                    try {
                        // A type id that fromId rejects is logged and its row is skipped. When the
                        // same actdefid appears twice, the later row's type replaces the earlier
                        // one in the map.
                        type = Type.fromId(actType)
                    } catch (e: Type.UnknownActivityDefinitionType) {
                        e.printStackTrace()
                    }

                    if (type != null) {
                        defTypePairs.put(actDefId, type)
                    }
                }
                cursor.close()
                return defTypePairs
            }
            3 -> {
                // An empty list gives null, and the first element is cast without checking any
                // later elements.
                val list = it as List<Any?>
                return if (list.isNotEmpty()
                    ) list[0] as ActivityDefinition? else null
            }
            4 -> {
                // This and several other kinds only wrap the incoming value in a single that emits
                // it. The value can be null.
                return ScalarSynchronousSingle.create(it as Int?)
            }
            5 -> {
                val list = it as List<Any?>
                return if (list.isNotEmpty()
                    ) list[0] as ElraLor? else null
            }
            6 -> {
                val cursor = it as Cursor
                val idList = ArrayList<Int>()
                while (cursor.moveToNext()) {
                    // Ids are collected in the cursor's row order, one per row, and duplicates are
                    // kept.
                    idList.add(CursorHelper.getInt(cursor, ActivityTable.ACTIVITY_ID))
                }
                cursor.close()
                return idList
            }
            7 -> {
                val cursor = it as Cursor
                Logger.d(DatabaseUtils.dumpCursorToString(cursor))
                // The cursor is dumped to the debug log before reading, and then _id is read from
                // the first row.
                cursor.moveToFirst()
                val id = CursorHelper.getLong(cursor, "_id")
                cursor.close()
                return id
            }
            8 -> {
                // A null Activity throws at the !! before a single is created.
                return ScalarSynchronousSingle.create((it as Activity?)!!)
            }
            9 -> {
                return ScalarSynchronousSingle.create(it as Int?)
            }
            10 -> {
                return ScalarSynchronousSingle.create(it as Int?)
            }
            11 -> {
                return ScalarSynchronousSingle.create(it as Int?)
            }
            12 -> {
                return ScalarSynchronousSingle.create(it as Int?)
            }
            13 -> {
                // Maps true to 1 and false to 0.
                return if (it as Boolean) 1 else 0
            }
            14 -> {
                // These constant kinds ignore their input entirely.
                return false
            }
            15 -> {
                return true
            }
            16 -> {
                return ScalarSynchronousSingle.create(it as Int?)
            }
            17 -> {
                return ScalarSynchronousSingle.create(it as Int?)
            }
            18 -> {
                return ScalarSynchronousSingle.create(it as Number?)
            }
            19 -> {
                // Converting with toInt truncates, so 3.7 becomes 3. Kind 18, by contrast, keeps
                // the Number unchanged.
                return ScalarSynchronousSingle.create((it as Number).toInt())
            }
            20 -> {
                return true
            }
            21 -> {
                // firstOrNull gives null for an empty list, whereas kind 24's first() throws
                // NoSuchElementException.
                return (it as List<Any?>).firstOrNull() as CoachClient?
            }
            22 -> {
                val cursor = it as Cursor
                // The value is the number of rows, read before the cursor is closed.
                val count = cursor.count
                cursor.close()
                return count
            }
            23 -> {
                val list = it as List<Any?>
                return if (list.isNotEmpty()
                    ) list[0] as MedicalInfo? else null
            }
            24 -> {
                return (it as List<Any?>).first() as MemberNote?
            }
            25 -> {
                // The response fills only the middle constructor argument, and the other two are
                // null.
                return AccessResponse(
                    null,
                    it as ApiResponse,
                    null
                )
            }
            26 -> {
                return it as ApiResponse
            }
            27 -> {
                val httpResponse: HttpResponse = it as ApiResponse
                // For a body such as {"result":[{"message":"x"}]}, this returns "x". A missing key
                // or an empty result array raises a JSONException, which is logged and falls
                // through to the empty return. A failed response skips parsing.
                if (httpResponse.isSuccessful()) {
                    val response = httpResponse.body
                    try {
                        val jsonResponse = JSONObject(response)
                        val resultArray = jsonResponse.getJSONArray("result")
                        val resultItem = resultArray.getJSONObject(0)
                        return resultItem.getString("message")
                    } catch (e: JSONException) {
                        Logger.error(e)
                    }

                }
                return ""
            }
            28 -> {
                return (it as List<Any?>).firstOrNull() as User?
            }
            else -> {
                val list = it as List<Any?>
                return if (list.isNotEmpty()
                    ) list[0] as Club? else null
            }
        }
    }

    /**
     * These instances are shared and hold no per-call state, so each one can be used by many
     * streams.
     */
    companion object {

        val firstActivity = DatabaseResultMapper(0)

        val hasRows = DatabaseResultMapper(1)

        val activityTypesById = DatabaseResultMapper(2)

        val firstActivityDefinition = DatabaseResultMapper(3)

        val scalarInteger = DatabaseResultMapper(4)

        val firstElraLor = DatabaseResultMapper(5)

        val activityIds = DatabaseResultMapper(6)

        val rowId = DatabaseResultMapper(7)

        val singleActivity = DatabaseResultMapper(8)

        val integerSingleOne = DatabaseResultMapper(9)

        val integerSingleTwo = DatabaseResultMapper(10)

        val integerSingleThree = DatabaseResultMapper(11)

        val integerSingleFour = DatabaseResultMapper(12)

        val booleanToInt = DatabaseResultMapper(13)

        val mapToFalse = DatabaseResultMapper(14)

        val mapToTrue = DatabaseResultMapper(15)

        val integerSingleFive = DatabaseResultMapper(16)

        val integerSingleSix = DatabaseResultMapper(17)

        val numberSingle = DatabaseResultMapper(18)

        val intValueSingle = DatabaseResultMapper(19)

        val apiResponseToTrue = DatabaseResultMapper(20)

        val firstCoachClient = DatabaseResultMapper(21)

        val cursorCount = DatabaseResultMapper(22)

        val firstMedicalInfo = DatabaseResultMapper(23)

        val firstMemberNote = DatabaseResultMapper(24)

        val accessResponse = DatabaseResultMapper(25)

        val apiResponse = DatabaseResultMapper(26)

        val errorMessage = DatabaseResultMapper(27)

        val firstUser = DatabaseResultMapper(28)

        val firstClub = DatabaseResultMapper(29)
    }
}
