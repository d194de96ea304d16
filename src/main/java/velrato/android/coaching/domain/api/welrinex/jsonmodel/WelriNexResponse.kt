/*
 * Gson wrappers for single and list profile answers, read from result.
 */
package velrato.android.coaching.domain.api.welrinex.jsonmodel

import com.google.gson.annotations.SerializedName
import velrato.android.coaching.domain.model.welrinex.WelriNex

/**
 * The API's envelope around coach profiles.
 */
class WelriNexResponse {

    class Single(@SerializedName("result") val result: WelriNex? = null)

    /**
     * The full name is needed because the nested class List shadows Kotlin's List.
     */
    class List(@SerializedName("result") val result: kotlin.collections.List<WelriNex> = emptyList())
}
