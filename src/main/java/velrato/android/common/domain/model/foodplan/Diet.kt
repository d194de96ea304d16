/*
 * Loads one diet definition by id from a bundled raw JSON resource. loadDiet reads the whole
 * resource into a string and parses it as a single JSON object keyed by diet id. It then hands the
 * matching entry to parseDiet, which builds the Diet from required fields. The resource is opened,
 * read and parsed again on every call; nothing is cached.
 */
package velrato.android.common.domain.model.foodplan

import velrato.android.common.VelratoAppBase
import velrato.android.logging.Logger
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

class Diet constructor(val dietId: String,
                       carb: Long,
                       protein: Long,
                       fat: Long,
                       name: String,
                       description: String,
                       type: DietType?,
                       select: String) {
    companion object {
        /**
         * Relies on VelratoAppBase.instance already being set, since the resource is opened
         * through its application context. A JSONException from parsing is logged and turned into
         * a null return.
         */
        fun loadDiet(id: String): Diet? {
            val applicationContext = VelratoAppBase.instance.applicationContext
            val raw: InputStream = applicationContext.resources.openRawResource(R.raw.diets)

            var stringBuilder: StringBuilder? = null
            var jsonString: String? = null
            var bufferedReader: BufferedReader?
            var line: String?

            stringBuilder = StringBuilder()
            bufferedReader = null

            try {
                bufferedReader = BufferedReader(InputStreamReader(raw))

                do {
                    line = bufferedReader.readLine()

                    if (line != null) {
                        // readLine strips line terminators, so each line, the last included, gets
                        // a '\n' appended to rebuild the text.
                        stringBuilder.append(line).append('\n')
                    }

                } while (line != null)

                jsonString = stringBuilder.toString()

            } catch (e: IOException) {
                Logger.error(e)

            } finally {

                // The raw stream is closed in finally whether or not reading succeeded. A failure
                // while closing is only logged.
                try {
                    raw.close()
                } catch (e: IOException) {
                    Logger.error(e)
                }
            }

            try {
                val dietJson = JSONObject(jsonString!!)
                val jsonDiet = dietJson.optJSONObject(id)!!
                return parseDiet(jsonDiet, id)

            } catch(e: JSONException) {
                Logger.error(e)
                return null
            }
        }


        private fun parseDiet(jsonDiet: JSONObject, id: String): Diet? {
            try {
                val carb = jsonDiet.getLong("carb")
                val protein = jsonDiet.getLong("protein")
                val fat = jsonDiet.getLong("fat")
                val name = jsonDiet.getString("name")
                val description = jsonDiet.getString("description")
                val typeKey = jsonDiet.getString("type")
                // An unknown type key gives a null type instead of an error. Every other field is
                // required: a missing field or a non-numeric carb, protein or fat throws
                // JSONException, which is logged and makes parseDiet return null.
                val type = DietType.values().firstOrNull { it.key == typeKey }
                val select = jsonDiet.getString("select")

                return Diet(id, carb, protein, fat, name, description, type, select)

            } catch(e: JSONException) {
                Logger.error(e)
                return null
            }
        }
    }
}
