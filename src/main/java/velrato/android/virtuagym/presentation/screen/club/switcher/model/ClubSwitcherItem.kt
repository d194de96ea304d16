package velrato.android.virtuagym.presentation.screen.club.switcher.model

/** A club the user can switch to; [isSelected] marks the club the user is on now. */
class ClubSwitcherItem(
    val clubId: Long,
    val name: String,
    val logoUrl: String?
) {
    var isSelected = false
}
