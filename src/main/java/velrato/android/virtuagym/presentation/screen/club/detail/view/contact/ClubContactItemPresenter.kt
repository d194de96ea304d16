/*
 * Builds the rows of a club's contact card from a ClubContactItem and answers taps on them.
 * setData stores the view and the item, and it must run before onItemClicked, which reads both. A
 * tap on the contact row hands the item's options back to the view, and a tap on the schedule row
 * opens the schedule.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.view.contact

import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.model.NavigationCardItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * The club's contact rows: "contact" when the club gave any way to reach it (a tap offers them),
 * and "schedule" for the user's own club with a schedule.
 */
class ClubContactItemPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var externalActionHandler: ExternalActionHandler

    @Inject
    lateinit var navigator: Navigator

    lateinit var view: View

    lateinit var item: ClubContactItem

    /**
     * Rows keep a fixed order, contact before schedule. With no options and no schedule, the view
     * gets an empty list.
     */
    fun setData(view: View, item: ClubContactItem) {
        this.view = view
        this.item = item
        val rows = mutableListOf<NavigationCardItem>()
        if (item.options.isNotEmpty()) {
            rows.add(NavigationCardItem(R.drawable.ic_phone, titleResId = R.string.club_contact, type = TYPE_CONTACT))
        }
        if (item.hasSchedule) {
            rows.add(NavigationCardItem(R.drawable.ic_classes_icon, titleResId = R.string.club_schedule, type = TYPE_SCHEDULE))
        }
        view.showItems(rows)
    }

    fun onItemClicked(row: NavigationCardItem) {
        // Rows are told apart by their type text. Any other type does nothing.
        when (row.type) {
            TYPE_CONTACT -> view.showContactOptions(item.options)
            TYPE_SCHEDULE -> navigator.openScheduleForDate()
        }
    }

    interface View {
        fun showItems(items: MutableList<NavigationCardItem>)
        fun showContactOptions(contactOptions: List<ClubContactOption>)
    }

    companion object {
        const val TYPE_CONTACT = "contact"
        const val TYPE_SCHEDULE = "schedule"
    }
}
