package velrato.android.virtuagym.presentation.screen.club.finder.view.list

/** A club of the finder's list was tapped. */
class PrideRelListItemClicked(val item: PrideRelListItem)
