/*
 * Builds the PUT on `club_member/connect`. The body lists each identifier as a key/value object,
 * along with the e-mail, the IP address and the instant-add flag. The password is not in the body;
 * it travels only in the Basic Authorization header and the `password` override.
 */
package velrato.android.common.domain.api.clubmember.request

import android.util.Base64
import org.json.JSONArray
import org.json.JSONObject
import velrato.android.common.data.api.request.ApiRequestPut
import velrato.android.common.domain.model.club.member.ClubMemberIdentifier

/**
 * Connects an existing account (named by e-mail address and password, signed with them) to
 * the club membership the identifiers (membership number, birth date, ...) point at.
 */
class ClubMemberConnectApiRequestPut(
    val identifiers: List<ClubMemberIdentifier>,
    val email: String,
    private val loginPassword: String,
    val ipAddress: String,
    val instantAddAllowed: Boolean
) : ApiRequestPut() {

    override fun getUrl(): String = "club_member/connect"

    /**
     * Identifiers keep their list order in the array; an empty list sends `[]`.
     */
    override fun getBody(): JSONObject = JSONObject()
        .put("identifiers", JSONArray(identifiers.map { JSONObject().put("key", it.key).put("value", it.value) }))
        .put("email", email)
        .put("ip_address", ipAddress)
        .put("instant_add", instantAddAllowed)

    override val username: String?
        get() = email

    override val password: String?
        get() = loginPassword

    /**
     * The base class's headers are added first, then the Authorization header.
     */
    override fun addHeaders() {
        super.addHeaders()
        // The header is `email:password` in UTF-8, Base64-encoded with `NO_WRAP` so no line break
        // ends up inside the header value.
        val credentials = "$email:$loginPassword".toByteArray(Charsets.UTF_8)
        addHeader("Authorization", "Basic " + Base64.encodeToString(credentials, Base64.NO_WRAP))
    }
}
