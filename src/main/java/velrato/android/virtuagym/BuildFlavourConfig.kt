package velrato.android.virtuagym

/**
 * The build flavour's settings. The application class sets the flavour's name and id at start;
 * a flavour's test accounts log in to the flavour's own club.
 */
object BuildFlavourConfig {
    var flavourName: String = ""
    var isFlavourBuild: Boolean = false
    var flavourId: Int = 0
    var hideClubName: Boolean = false

    val testAccountClubId: Int
        get() = flavourId
}
