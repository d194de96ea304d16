/*
 * Card showing the selected client's membership through ClubMemberProductCardPresenter callbacks.
 * Each credit list the presenter sends is stored in allCredits, and the list on screen is worked
 * out by visibleCredits from the expanded flag. showCredits and openProductOverview both post a
 * UiUpdateRunnable with the visible list instead of filling the adapter directly. Taps on the
 * content and on the edit button go to a DispatchingClickListener built on this card, and
 * openProductOverview toggles between a few credits and all of them.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.product

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.animation2.UiUpdateRunnable
import ui.listeners.DispatchingClickListener
import velrato.android.coaching.domain.model.credit.ClubMemberCredit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.credit.view.ClubMemberCreditDetailActivity
import velrato.android.virtuagym.presentation.widget.card.productscard.view.ClubMemberCreditItemAdapter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.text.DateFormat
import javax.inject.Inject

/**
 * The coach's view of the selected client's membership: client id, end date or frozen state, and
 * the client's credits. At most [COLLAPSED_ITEM_COUNT] credits are listed until the card is
 * tapped, which shows them all.
 */
class ClubMemberProductCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseCardView(context, attrs), ClubMemberProductCardPresenter.View, ClubMemberCreditItemAdapter.Listener {

    @Inject lateinit var presenter: ClubMemberProductCardPresenter

    /**
     * Public and created when the card is constructed, with this card as its listener for credit
     * taps.
     */
    val adapter = ClubMemberCreditItemAdapter(this)

    private lateinit var content: View
    /**
     * The full list from the last showCredits call; showCredit replaces it with a single credit.
     */
    private var allCredits: List<ClubMemberCredit> = emptyList()
    /**
     * Starts collapsed and flips only in openProductOverview; a new credit list keeps the current
     * mode.
     */
    private var expanded = false

    override fun inject() {
        Injector.getViewComponent(this).inject(this)
        presenter.view = this
    }

    override fun initView() {
        content = LayoutInflater.from(context).inflate(R.layout.view_club_member_product_card, null)
        content.findViewById<RecyclerView>(R.id.products_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@ClubMemberProductCard.adapter
        }
        content.setOnClickListener(DispatchingClickListener(this))
        content.findViewById<View>(R.id.edit_button).setOnClickListener(DispatchingClickListener(this))
        setContentView(content)
        setTitle(R.string.club_member_product_card_title)
    }

    override fun loadContent() {
        // Each load asks the presenter to refresh; the results come back through the callbacks
        // below.
        presenter.refresh()
    }

    override fun showClientId(clientId: Long) {
        // The id goes into the string resource's format and the field is shown; nothing here hides
        // it again.
        text(R.id.client_id).apply {
            text = context.getString(R.string.club_member_product_client_id, clientId)
            visibility = View.VISIBLE
        }
    }

    override fun showEditButton() {
        content.findViewById<View>(R.id.edit_button).visibility = View.VISIBLE
    }

    override fun hideEditButton() {
        content.findViewById<View>(R.id.edit_button).visibility = View.GONE
    }

    override fun showNoEndDate() {
        text(R.id.membership_state).setText(R.string.club_member_product_no_end_date)
    }

    override fun showEndDate(endDate: Timestamp) {
        text(R.id.membership_state).text = context.getString(R.string.club_member_product_end_date, format(endDate))
    }

    override fun showFrozenWithoutDate() {
        text(R.id.membership_state).setText(R.string.club_member_product_frozen)
    }

    override fun showFrozenUntil(frozenUntil: Timestamp) {
        text(R.id.membership_state).text = context.getString(R.string.club_member_product_frozen_until, format(frozenUntil))
    }

    override fun showLoadingCredits() {
        content.findViewById<View>(R.id.products_loading).visibility = View.VISIBLE
        content.findViewById<View>(R.id.products_error).visibility = View.GONE
    }

    override fun hideContent() {
        content.findViewById<View>(R.id.products_list).visibility = View.GONE
    }

    /**
     * A single credit goes through the same path as a list of one, so it replaces any earlier
     * credits.
     */
    override fun showCredit(credit: ClubMemberCredit) = showCredits(listOf(credit))

    override fun showCredits(credits: List<ClubMemberCredit>) {
        allCredits = credits
        content.findViewById<View>(R.id.products_loading).visibility = View.GONE
        content.findViewById<View>(R.id.products_error).visibility = View.GONE
        content.findViewById<View>(R.id.products_list).visibility = View.VISIBLE
        // With no credits the list stays visible but empty, and only the "no products" text tells
        // the user.
        text(R.id.no_products).visibility = if (credits.isEmpty()) View.VISIBLE else View.GONE
        // Posting runs the update later on the view's message queue. With 5 credits and the card
        // collapsed, 3 are passed on.
        post(UiUpdateRunnable(this, visibleCredits()))
    }

    override fun showError() {
        content.findViewById<View>(R.id.products_loading).visibility = View.GONE
        // An error hides the list along with the loading indicator, so stale credits are not left
        // visible.
        content.findViewById<View>(R.id.products_list).visibility = View.GONE
        content.findViewById<View>(R.id.products_error).visibility = View.VISIBLE
    }

    override fun openProductOverview(memberId: Long) {
        // The overview is the full list of this member's credits, shown in place.
        if (allCredits.firstOrNull()?.let { it.memberId != memberId && it.memberId != 0L } == true) return
        // Each call flips the mode: 5 credits go from 3 shown to 5, and the next call goes back to
        // 3.
        expanded = !expanded
        post(UiUpdateRunnable(this, visibleCredits()))
    }

    /** A credit opens its own screen, where the coach changes it and sees its history. */
    override fun onItemClicked(item: ClubMemberCredit) {
        // The intent is built from the tapped credit, and the card is not refreshed here when that
        // screen closes.
        context.startActivity(ClubMemberCreditDetailActivity.constructIntent(context, item))
    }

    /**
     * take(3) on a shorter list returns all of it, so 2 credits show as 2 in either mode.
     */
    private fun visibleCredits(): List<ClubMemberCredit> =
        if (expanded) allCredits else allCredits.take(COLLAPSED_ITEM_COUNT)

    private fun text(id: Int): TextView = content.findViewById(id)

    /**
     * Medium-length date in the device's default locale, taken from the Timestamp's Date.
     */
    private fun format(timestamp: Timestamp): String =
        DateFormat.getDateInstance(DateFormat.MEDIUM).format(timestamp.toDate())

    companion object {
        private const val COLLAPSED_ITEM_COUNT = 3
    }
}
