package velrato.android.coaching.domain.model.note

import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Category of a note; [technicalValue] is the value stored with the note. Screens list the
 * categories in declaration order.
 */
enum class MemberNoteType(val technicalValue: String, val nameResId: Int) {
    GENERAL("general", R.string.note_type_general),
    COACHING("coaching", R.string.note_type_coaching),
    TRAINING("training", R.string.note_type_training),
    NUTRITION("nutrition", R.string.note_type_nutrition),
    MEDICAL("medical", R.string.note_type_medical);

    companion object {
        fun fromTechnicalValue(value: String?): MemberNoteType? = values().firstOrNull { it.technicalValue == value }
    }
}
