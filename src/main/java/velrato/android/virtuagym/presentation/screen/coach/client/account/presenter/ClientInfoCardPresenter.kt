/*
 * Builds the rows of a navigation card for the selected client and acts on taps on them. setView
 * stores the view and asks it to call loadSelectedCoachClient. That call subscribes to finished
 * client syncs and reads the selected client at once, then again after each sync.
 * showSelectedClient loads in presenterScope, keeps the client for onItemTap and passes the rows
 * to the view. Taps use that kept client, so they do nothing until the first load has finished.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.account.presenter

import android.content.Intent
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter.CoachClientSyncFinishedAction
import velrato.android.virtuagym.presentation.screen.coach.client.pro.view.ClubMemberProDetailActivity
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.model.NavigationCardItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * The selected client's contact details on the account tab. E-mail and phone rows contact the
 * client; staff who may create members also get the row to the client's PRO membership.
 */
class ClientInfoCardPresenter @Inject constructor() : Presenter() {

    interface View {
        val canCreateMember: Boolean
        fun loadSelectedCoachClient()
        fun setItems(items: List<NavigationCardItem>)
    }

    @Inject lateinit var coachClientRepository: CoachClientRepository
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var syncBus: SyncBus

    private lateinit var view: View
    private var client: CoachClient? = null
    private val subscriptions = CompositeSubscription()

    fun setView(view: View) {
        this.view = view
        // The view decides when loading starts; this presenter does not load on its own.
        view.loadSelectedCoachClient()
    }

    /** Shows the selected client, and shows it again after each sync of the client. */
    fun loadSelectedCoachClient() {
        // Clearing first keeps a single sync subscription, even when this runs more than once.
        subscriptions.clear()
        subscriptions.add(syncBus.subscribeToSyncFinished(object : CoachClientSyncFinishedAction() {
            override fun onSyncFinished() {
                showSelectedClient()
            }
        }))
        showSelectedClient()
    }

    fun stopListeningToCoachClientChanges() {
        subscriptions.clear()
    }

    fun onItemTap(item: NavigationCardItem) {
        // The client stays null until a load completes, so early taps are ignored.
        val client = client ?: return
        when (item.type) {
            TYPE_EMAIL -> client.email?.let { navigator.externalActionHandler.sendEmail(it, null, null) }
            TYPE_PHONE -> phoneOf(client)?.let { navigator.externalActionHandler.call(it) }
            TYPE_PRO -> navigator.activity.startActivity(Intent(navigator.activity, ClubMemberProDetailActivity::class.java))
        }
    }

    private fun showSelectedClient() {
        presenterScope.launch {
            // With no selected client, the previous client and rows stay as they were.
            val selected = coachClientRepository.getSelectedClient() ?: return@launch
            client = selected
            view.setItems(itemsOf(selected))
        }
    }

    private fun itemsOf(client: CoachClient): List<NavigationCardItem> {
        val items = mutableListOf<NavigationCardItem>()
        // null, "" and "  " all count as no e-mail, so no row is added for them.
        if (!client.email.isNullOrBlank()) {
            items.add(NavigationCardItem(imageResId = R.drawable.ic_chat, titleResId = R.string.email, subtitle = client.email, type = TYPE_EMAIL))
        }
        // The row shows the number phoneOf picks, and onItemTap calls that same number.
        phoneOf(client)?.let {
            items.add(NavigationCardItem(imageResId = R.drawable.ic_phone, titleResId = R.string.phone, subtitle = it, type = TYPE_PHONE))
        }
        // Rows come in the order e-mail, phone, PRO. For example, a client with only a landline,
        // seen by staff who may create members, gets two rows: phone and PRO.
        if (view.canCreateMember) {
            val status = if (client.isPro) R.string.client_info_pro_active else R.string.client_info_pro_inactive
            items.add(NavigationCardItem(imageResId = R.drawable.ic_person, titleResId = R.string.client_info_pro, subtitleResId = status, type = TYPE_PRO))
        }
        return items
    }

    /** The mobile number when the client has one, else the landline. */
    private fun phoneOf(client: CoachClient): String? =
        if (client.hasMobilePhone()) client.mobile else client.phone?.takeIf { it.isNotBlank() }

    companion object {
        /**
         * Matched against item.type in onItemTap; a type that matches none of these does nothing.
         */
        const val TYPE_EMAIL = "type_email"
        const val TYPE_PHONE = "type_phone"
        const val TYPE_PRO = "type_pro"
    }
}
