/*
 * Holds a club's contact details as a Serializable value and works out which contact channels can
 * be offered. A null name or logo URL becomes an empty string. options holds CALL, EMAIL, WEBSITE
 * and FACEBOOK in that fixed order, each only when its field is neither null nor empty.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.view.contact

import android.text.TextUtils
import java.io.Serializable

class ClubContactItem(
        val clubId: Long,
        clubName: String?,
        clubLogoUrl: String?,
        val clubLogoBackgroundColor: Int?,
        val email: String?,
        val website: String?,
        val phone: String?,
        val facebookPageUrl: String?,
        val hasSchedule: Boolean
    ) : Serializable {
        val clubName = clubName ?: ""
        val clubLogoUrl = clubLogoUrl ?: ""

        /**
         * Computed once at construction, for example phone "555", email null and website "" give
         * [CALL].
         */
        val options = mutableListOf<ClubContactOption>().apply {
            if (!TextUtils.isEmpty(phone)) {
                add(ClubContactOption.CALL)
            }
            if (!TextUtils.isEmpty(email)) {
                add(ClubContactOption.EMAIL)
            }
            if (!TextUtils.isEmpty(website)) {
                add(ClubContactOption.WEBSITE)
            }
            if (!TextUtils.isEmpty(facebookPageUrl)) {
                add(ClubContactOption.FACEBOOK)
            }
        }
    }
