package velrato.android.common.domain.model.club.feature

/**
 * Whether the club [clubId] has [clubFeatureOption] switched on.
 */
class ClubFeature(val clubId: Long, val clubFeatureOption: ClubFeatureOption, val isEnabled: Boolean)
