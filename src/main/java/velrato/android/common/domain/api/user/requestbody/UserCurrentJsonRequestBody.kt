/*
 * Builds the JSON for a profile update in its constructor, writing each field under its API key as
 * the object is created.
 */
package velrato.android.common.domain.api.user.requestbody

import org.json.JSONArray
import org.json.JSONObject
import velrato.android.common.data.Gender
import velrato.android.common.data.unit.HeightUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.WeightUnit

/**
 * The editable profile fields of the logged-in user, under the names UserJsonModel reads. The
 * height always goes in centimetres.
 */
class UserCurrentJsonRequestBody(
    gender: Gender,
    birthday: String?,
    weightUnit: WeightUnit,
    heightCm: Int,
    selectedBodyMetrics: Collection<String>?,
    language: String?,
    contentLanguage: String?,
    avatar: String?,
    firstName: String?,
    lastName: String?,
    userName: String?,
    email: String?,
    modified: Timestamp
) : JSONObject() {

    /**
     * put writes the required fields. putOpt skips a null value, so a null birthday, language,
     * name, avatar or e-mail leaves its key out instead of sending null.
     */
    init {
        put("gender", gender.initial)
        putOpt("birthdate", birthday)
        put("weight_unit", weightUnit.initial)
        // The height goes in centimetres, and length_unit is always set to HeightUnit.CM.
        put("length", heightCm)
        put("length_unit", HeightUnit.CM.initial)
        // A null collection leaves the key out, while an empty one sends an empty array.
        selectedBodyMetrics?.let { put("selected_bodymetrics", JSONArray(it)) }
        putOpt("lang", language)
        putOpt("content_lang", contentLanguage)
        putOpt("avatar", avatar)
        putOpt("firstname", firstName)
        putOpt("lastname", lastName)
        putOpt("username", userName)
        putOpt("email", email)
        // Written in seconds, the same unit UserJsonModel.modified reads.
        put("timestamp_edit", modified.getSeconds())
    }
}
