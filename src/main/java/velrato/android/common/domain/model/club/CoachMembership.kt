package velrato.android.common.domain.model.club


/**
 * The coach app membership of a club: the store product it was bought as and how many clients
 * it allows.
 */
class CoachMembership(val coachMembershipType: String, val maxClients: Int) {

    enum class Type(val androidTechnicalName: String, val simpleName: String, val maxClients: Int) {
        FREE("coach_membership_free", "free", 5),
        SILVER("coach_membership_silver", "silver", 25),
        GOLD("coach_membership_gold", "gold", 100),
        DIAMOND("coach_membership_diamond", "diamond", 500);

        companion object {
            /** The tier of a store product name; FREE for an unknown one. */
            fun fromTechnicalName(technicalName: String?): Type =
                values().firstOrNull { it.androidTechnicalName == technicalName } ?: FREE
        }
    }

    /** The tier of the membership. */
    val type: Type
        get() = Type.fromTechnicalName(coachMembershipType)

    /**
     * Whether a paid tier runs. Its subscription is managed where it was bought (the store account
     * that bought it, another platform or the web), so no new purchase is started over it.
     */
    val isActive: Boolean
        get() = type != Type.FREE
}
