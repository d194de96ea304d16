package velrato.android.common.data

/**
 * The package name of the running app; each build flavour has its own.
 */
data class AppPackage(val packageName: String)
