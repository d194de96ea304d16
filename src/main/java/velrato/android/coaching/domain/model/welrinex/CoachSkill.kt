package velrato.android.coaching.domain.model.welrinex

import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Skills a coach can list on a professional profile. The profile stores the constant names.
 */
enum class CoachSkill(val nameResId: Int) {
    WEIGHT_LOSS(R.string.coach_skill_weight_loss),
    MUSCLE_GAIN(R.string.coach_skill_muscle_gain),
    STRENGTH_TRAINING(R.string.coach_skill_strength_training),
    ENDURANCE(R.string.coach_skill_endurance),
    NUTRITION(R.string.coach_skill_nutrition),
    REHABILITATION(R.string.coach_skill_rehabilitation),
    YOGA(R.string.coach_skill_yoga),
    SENIORS(R.string.coach_skill_seniors)
}
