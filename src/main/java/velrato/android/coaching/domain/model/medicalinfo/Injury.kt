package velrato.android.coaching.domain.model.medicalinfo

import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Injuries a coach can pick; an injury row stores the constant's name.
 */
enum class Injury(val nameResId: Int) {
    NECK(R.string.injury_neck),
    SHOULDER(R.string.injury_shoulder),
    ELBOW(R.string.injury_elbow),
    WRIST(R.string.injury_wrist),
    BACK(R.string.injury_back),
    HIP(R.string.injury_hip),
    KNEE(R.string.injury_knee),
    ANKLE(R.string.injury_ankle)
}
