package velrato.android.coaching.domain.model.medicalinfo

import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Chronic diseases a coach can pick; a disease row stores the constant's name.
 */
enum class ChronicDisease(val nameResId: Int) {
    ASTHMA(R.string.chronic_disease_asthma),
    DIABETES(R.string.chronic_disease_diabetes),
    HEART_DISEASE(R.string.chronic_disease_heart_disease),
    HIGH_BLOOD_PRESSURE(R.string.chronic_disease_high_blood_pressure),
    ARTHRITIS(R.string.chronic_disease_arthritis),
    EPILEPSY(R.string.chronic_disease_epilepsy)
}
