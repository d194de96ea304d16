package velrato.android.common.data.session

import velrato.android.common.domain.prefs.VelratoPrefs

/** How the stored user authenticates; [toString] gives the value kept under "profile.authtype". */
enum class AuthType(private val value: String) {
    AUTH_TYPE_NONE(VelratoPrefs.DEFAULT_AUTH_TYPE),
    AUTH_TYPE_BASIC_AUTH(VelratoPrefs.AUTH_TYPE_BASIC),
    AUTH_TYPE_OAUTH(VelratoPrefs.AUTH_VG_OAUTH);

    override fun toString(): String = value
}
