package velrato.android.common.domain.api

/**
 * A JSON object as the API reads it (org.json).
 */
typealias JsonObject = org.json.JSONObject
