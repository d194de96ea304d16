package velrato.android.coaching.domain.model.medicalinfo

/**
 * What a medical info row holds; [technicalValue] is the value stored in the type column.
 */
enum class MedicalInfoType(val technicalValue: String) {
    MAIN_GOAL("main_goal"),
    MAIN_GOAL_EXTRA_INFO("main_goal_extra_info"),
    MANDATORY_INTAKE("mandatory_intake"),
    INJURY("injury"),
    INJURY_EXTRA_INFO("injury_extra_info"),
    DISEASE("disease"),
    DISEASE_EXTRA_INFO("disease_extra_info"),
    EMERGENCY_CONTACT_NAME("emergency_contact_name"),
    EMERGENCY_PHONE_NUMBER("emergency_phone_number");

    companion object {
        fun fromTechnicalValue(value: String?): MedicalInfoType? = values().firstOrNull { it.technicalValue == value }
    }
}
