/*
 * Lists the contact channels a club can offer, each with the string resource used as its label.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.view.contact

import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

enum class ClubContactOption(val nameResId: Int) {
    CALL(R.string.call),
    EMAIL(R.string.email_capitalized),
    WEBSITE(R.string.website),
    FACEBOOK(R.string.facebook)
}
