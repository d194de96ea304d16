package velrato.android.common.domain.model.memberpermission

/**
 * What a coach may do with the members of a club. The API names each permission in lower case
 * ("create_member", "edit_member").
 */
enum class MemberPermissionsOption {
    CREATE_MEMBER,
    EDIT_MEMBER
}
