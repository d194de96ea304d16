/*
 * Turns SocialUpdateJsonModel wrappers into SocialUpdate values by reading fields straight from
 * the raw JSON object.
 */
package velrato.android.common.domain.api.socialupdate.response

import velrato.android.common.data.Mapper
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.socialupdate.jsonmodel.SocialUpdateJsonModel
import velrato.android.common.domain.model.socialupdate.SocialUpdate

/** Maps posts of the community stream from the API's JSON. */
class SocialUpdateMapper : Mapper.JsonModelMapper {

    override fun fromJsonModels(jsonModels: List<JsonModel>): List<SocialUpdate> = jsonModels.map { fromJsonModel(it) }

    override fun fromJsonModel(jsonModel: JsonModel): SocialUpdate {
        // The cast throws ClassCastException for any other kind of JsonModel.
        val json = (jsonModel as SocialUpdateJsonModel).json
        // getLong throws if id is missing, while the opt reads fall back to 0 or false. A
        // message_id of 0 or -1, or none at all, gives null; a message_id of 42 stays 42. The
        // whole JSON is kept as text, and the timestamp is read as seconds.
        return SocialUpdate(
            id = json.getLong("id"),
            authorId = json.optLong("user_id"),
            messageId = json.optLong("message_id", 0).takeIf { it > 0 },
            isMessage = json.optBoolean("is_message"),
            isBlockable = json.optBoolean("is_blockable"),
            json = json.toString(),
            timestamp = Timestamp.fromSeconds(json.optLong("timestamp"))
        )
    }
}
