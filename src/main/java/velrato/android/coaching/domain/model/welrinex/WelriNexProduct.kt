package velrato.android.coaching.domain.model.welrinex

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A product a coach offers on the professional profile; [price] is in the club's currency.
 */
data class WelriNexProduct(
        @SerializedName("name") var name: String,
        @SerializedName("description") var description: String?,
        @SerializedName("price") var price: Double
) : Serializable
