/*
 * Connects the coach contact card to CoachContactInfoPresenter in both directions. subscribe
 * attaches the presenter to the coach-details bus. initView builds the list and registers the card
 * as the presenter's View. Clicks on list items are routed by item type: email and website open
 * external actions straight from welriNex, while phone first shows a confirmation dialog.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.contactinfo.view

import android.app.Dialog
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.recyclerviewdecoration.VerticalSpaceItemDecoration
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.model.NavigationCardItem
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.view.NavigationCardAdapter
import velrato.android.virtuagym.presentation.widget.card.coach.contactinfo.presenter.CoachContactInfoPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import groups.PresenterCallback
import javax.inject.Inject

class CoachContactInfoCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs), CoachContactInfoPresenter.View {

    /** Injected fields.  */
    @Inject lateinit var presenter: CoachContactInfoPresenter
    @Inject lateinit var dialogFactory: DialogFactory

    /** Other fields.  */
    private lateinit var adapter: NavigationCardAdapter

    override fun hasHeader(): Boolean {
        return true
    }

    /* Lifecycle */

    override fun injectDependencies() {
        // Fills the @Inject fields, so presenter and dialogFactory can be read only after this
        // call.
        Injector.getViewComponent(this).inject(this)
    }

    override fun subscribe() {
        // Wraps the presenter in a PresenterCallback for bus events and stores the subscription in
        // the presenter's compositeSubscription, so unsubscribing that composite also stops these
        // events.
        presenter.compositeSubscription.add(presenter.coachDetailsBus.subscribe(PresenterCallback(presenter)))
    }

    override fun initView() {
        val contentView = View.inflate(context, R.layout.view_account_navigation_card, null)
        setContentView(contentView)
        findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(context)
        // getDimension returns pixels as a float and toInt truncates it, so 12.75 becomes 12.
        val spacing = resources.getDimension(R.dimen.navigation_item_spacing).toInt()
        findViewById<RecyclerView>(R.id.list).addItemDecoration(VerticalSpaceItemDecoration(spacing))
        adapter = NavigationCardAdapter(object : NavigationCardAdapter.Listener {
            override fun onItemClicked(item: NavigationCardItem) {
                // Any type other than the three constants is ignored, because the when has no else
                // branch.
                when (item.type) {
                    CoachContactInfoPresenter.TYPE_EMAIL -> presenter.run {
                        val email = welriNex.email
                        // When the coach has no email (or no website, below), the click does
                        // nothing.
                        if (email != null) {
                            externalActionHandler.sendEmail(email, null, null)
                        }
                    }
                    // Phone clicks don't dial directly: they go through presenter.view, which is
                    // this card after initView, so a call happens only after the dialog is
                    // confirmed.
                    CoachContactInfoPresenter.TYPE_PHONE -> presenter.view.showCallConfirmation()
                    CoachContactInfoPresenter.TYPE_WEBSITE -> presenter.run {
                        val website = welriNex.website
                        if (website != null) {
                            externalActionHandler.openUrl(website)
                        }
                    }
                }
            }

        })
        findViewById<RecyclerView>(R.id.list).adapter = adapter
        // Must be set before the presenter calls any View method, since view is lateinit.
        presenter.view = this
    }

    /* Interactions */

    override fun setCardTitle(cardTitle: String) {
        setTitle(cardTitle)
    }

    override fun showNavigationItems(items: List<NavigationCardItem>) {
        adapter.items = items
        // Every visible row is rebound after the whole list is replaced.
        adapter.notifyDataSetChanged()
    }

    override fun show() {
        visibility = View.VISIBLE
    }

    override fun hide() {
        // GONE also removes the card from the layout, unlike INVISIBLE.
        visibility = View.GONE
    }

    override fun showCallConfirmation() {
        val dialog = dialogFactory.createPromptDialog(R.string.confirm_call, R.string.dialog_call_confirmation)
        dialog.listener = object : OkCancelDialog.Listener {
            override fun onOkClicked(dialog: Dialog?) {
                // Reads welriNex at click time, so the number used is the one current when OK
                // is pressed, not when the dialog opened.
                presenter.welriNex.phoneNumber?.let { presenter.externalActionHandler.call(it) }
                dialog?.dismiss()
            }

            override fun onCancelClicked(dialog: Dialog?) {
                // Cancel uses cancel(), which in Android also fires any cancel listener; the OK
                // path uses dismiss().
                dialog?.cancel()
            }
        }
        dialog.show()
    }
}
