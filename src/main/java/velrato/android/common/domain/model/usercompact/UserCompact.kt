package velrato.android.common.domain.model.usercompact

/**
 * The few details of a user shown in member lists.
 */
class UserCompact(val userId: Int, val avatar: String?, val fullName: String?, val email: String?)
