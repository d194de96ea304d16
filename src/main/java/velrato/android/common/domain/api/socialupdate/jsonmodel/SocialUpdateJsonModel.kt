package velrato.android.common.domain.api.socialupdate.jsonmodel

import org.json.JSONObject
import velrato.android.common.data.api.jsonModel.JsonModel

/** A post of the community stream as the API sends it, kept whole so it can be shown in full. */
class SocialUpdateJsonModel(val json: JSONObject) : JsonModel
