package velrato.android.common.domain.model.payment

import velrato.android.common.domain.model.club.CoachMembership

/**
 * The store products the app sells, by product id ([sku]).
 */
enum class IABSubscription(val sku: String) {
    /** The store's test product, bought during development. */
    TEST_PURCHASED("android.test.purchased"),
    MONTHLY_COACHING_SILVER_MEMBERSHIP(CoachMembership.Type.SILVER.androidTechnicalName),
    MONTHLY_COACHING_GOLD_MEMBERSHIP(CoachMembership.Type.GOLD.androidTechnicalName),
    MONTHLY_COACHING_DIAMOND_MEMBERSHIP(CoachMembership.Type.DIAMOND.androidTechnicalName),

    /** The pro subscriptions of the pricing screen, shortest first. */
    PRO_MONTHLY("pro_subscription_monthly"),
    PRO_QUARTERLY("pro_subscription_quarterly"),
    PRO_YEARLY("pro_subscription_yearly");

    companion object {
        /** Starts the developer payload of a pro purchase; the user id follows. */
        const val SIGNATURE_PREFIX_PRO_SUBSCRIPTION = "pro_subscription:"

        /** Starts the developer payload of a coach membership purchase; the club id follows. */
        const val SIGNATURE_PREFIX_COACHING_MEMBERSHIP_SUBSCRIPTION = "coaching_membership:"

        @JvmField
        val MONTHLY_COACHING_SILVER_MEMBERSHIP_SKU = MONTHLY_COACHING_SILVER_MEMBERSHIP.sku

        @JvmField
        val MONTHLY_COACHING_GOLD_MEMBERSHIP_SKU = MONTHLY_COACHING_GOLD_MEMBERSHIP.sku

        @JvmField
        val MONTHLY_COACHING_DIAMOND_MEMBERSHIP_SKU = MONTHLY_COACHING_DIAMOND_MEMBERSHIP.sku
    }
}
