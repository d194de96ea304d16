/*
 * Shows a card whose navigation entries depend on club features and the coach membership tier, and
 * handles taps on those entries. initView inflates the layout and sets up the list with an adapter
 * whose listener acts on each item's type string. It then registers this card as the presenter's
 * view. loadContent builds the item list through the presenter and passes it back to showItems.
 * For the profile entry, the card fetches the user's record on the presenter's coroutine scope. It
 * shows a loading dialog while the request runs, and an error dialog when offline or when the
 * request throws.
 */
package velrato.android.virtuagym.presentation.widget.card.accountnavigation.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.domain.model.club.CoachMembership
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.feedback.FeedbackOptionsPresenter
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.common.presentation.widget.recyclerviewdecoration.VerticalSpaceItemDecoration
import velrato.android.logging.Logger
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.model.NavigationCardItem
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.presenter.AccountNavigationCardPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import kotlinx.coroutines.launch
import listener.HomeImageOptionListener
import javax.inject.Inject

class AccountNavigationCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs),
    AccountNavigationCardPresenter.View {

    @Inject lateinit var presenter: AccountNavigationCardPresenter
    @Inject lateinit var dialogFactory: DialogFactory
    @Inject lateinit var feedbackDialogPresenter: FeedbackOptionsPresenter
    lateinit var adapter: NavigationCardAdapter
    /**
     * Holds the dialog from the last showLoading so hideLoading can dismiss it. It stays null
     * until showLoading is first called, so an earlier hideLoading does nothing.
     */
    var loadingDialog: LoadingDialog? = null

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    override fun showError() {
        // The message always names the network requirement, including when the profile request
        // throws while online.
        dialogFactory.createErrorDialog(resources.getString(R.string.error_action_requires_network)).show()
    }

    override fun injectDependencies() {
        Injector.getViewComponent(this).inject(this)
    }

    /**
     * The list is delivered through presenter.view rather than directly, so this relies on
     * initView having already assigned that field.
     */
    override fun loadContent() {

        /* getting items from clubFeatures */
        presenter.view.apply {
            showItems(mutableListOf<NavigationCardItem>().apply {

                // The profile entry, when present, is always first. It appears only when at least
                // one of the user's clubs enables the coach finder.
                if (presenter.clubFeatures.isFeatureEnabledByAnyClub(ClubFeatureOption.COACH_FINDER)) {
                    add(
                        NavigationCardItem(
                            imageResId = R.drawable.ic_suitcase,
                            titleResId = R.string.professional_profile,
                            subtitleResId = R.string.professional_profile_subtitle,
                            type = "profile_type"
                        )
                    )
                }

                // With freemium coaching, the list gets a membership entry and an FAQ entry;
                // otherwise it gets one feedback entry. For example, coach finder on, freemium on
                // and tier GOLD gives three rows: profile, membership titled with tier_gold, then
                // FAQ. With both off, only the feedback row is shown.
                if (presenter.clubFeatures.isFreemiumCoaching) {
                    // This when is used as a value, so it must cover every membership type. A new
                    // enum constant will not compile until it is mapped here.
                    val titleResId = when (presenter.coachMembershipInteractor.getMembershipType()) {
                        CoachMembership.Type.FREE -> R.string.upgrade_to_premium
                        CoachMembership.Type.SILVER -> R.string.tier_silver
                        CoachMembership.Type.GOLD -> R.string.tier_gold
                        CoachMembership.Type.DIAMOND -> R.string.tier_diamond
                    }
                    add(
                        NavigationCardItem(
                            imageResId = R.drawable.ic_spaceship_icon,
                            titleResId = titleResId,
                            subtitleResId = R.string.manage_membership,
                            type = "membership_type"
                        )
                    )
                    add(
                        NavigationCardItem(
                            imageResId = R.drawable.ic_chat,
                            titleResId = R.string.faq,
                            subtitleResId = R.string.faq_subtitle,
                            type = "faq_type"
                        )
                    )
                } else {
                    add(
                        NavigationCardItem(
                            imageResId = R.drawable.ic_send,
                            titleResId = R.string.menu_give_feedback,
                            subtitleResId = R.string.give_feedback_subtitle,
                            type = "feedback_type"
                        )
                    )
                }
            })
        }
    }

    override fun initView() {
        // The view is inflated without a parent and then handed to setContentView, which attaches
        // it.
        View.inflate(context, R.layout.view_account_navigation_card, null).also {
            setContentView(it)
        }
        findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(context)
        val margin = resources.getDimension(R.dimen.navigation_item_spacing).toInt()
        findViewById<RecyclerView>(R.id.list).addItemDecoration(VerticalSpaceItemDecoration(margin))
        // The type strings matched here must equal those set in loadContent. An item with any
        // other type does nothing when clicked.
        adapter = NavigationCardAdapter(object : NavigationCardAdapter.Listener {

            override fun onItemClicked(item: NavigationCardItem) {
                when (item.type) {
                    "membership_type" -> presenter.navigator.openCoachMembership()
                    "faq_type" -> presenter.navigator.openWebPage(
                        presenter.navigator.activity.getString(R.string.faq_url),
                        presenter.navigator.activity.getString(R.string.faq)
                    )
                    "feedback_type" -> presenter.view.showFeedbackOptions()
                    "profile_type" -> {
                        // Connectivity is checked before launching, so offline taps show the error
                        // dialog without ever showing the loading dialog.
                        if (presenter.networkDetector.isConnected()) {
                            presenter.presenterScope.launch {
                                try {
                                    presenter.view.showLoading()
                                    val result = presenter.welriNexRequester.getWelriNex(
                                        brandId = presenter.userDetails.clubId,
                                        userId = presenter.userDetails.userId,
                                        isPublic = false
                                    )

                                    // A missing body or a null result yields null, which routes to
                                    // the profile editor rather than to the error dialog.
                                    val coader =
                                        result.body()?.result?.let { presenter.welriNexMapper.fromJsonModel(it) }
                                    presenter.showProfile(coader)
                                } catch (t: Throwable) {
                                    Logger.logException(t)
                                    presenter.view.hideLoading()
                                    presenter.view.showError()
                                }
                            }
                        } else {
                            presenter.view.showError()
                        }
                    }
                }
            }
        })
        findViewById<RecyclerView>(R.id.list).adapter = adapter
        // Registered last, after the adapter is attached; loadContent and the profile click path
        // call back through presenter.view.
        presenter.view = this
    }

    override fun showFeedbackOptions() {
        // The option labels come from the feedback presenter's activity resources. The chosen
        // option is handled by a HomeImageOptionListener wrapping that same presenter.
        val stringOptions = feedbackDialogPresenter.activity.resources.getStringArray(R.array.feedback_options)
        val options = stringOptions.toList()
        feedbackDialogPresenter.dialogFactory.createListDialog(options, HomeImageOptionListener(feedbackDialogPresenter),
            null).show()
    }

    override fun showItems(items: List<NavigationCardItem>) {
        // The whole list is replaced and every row is redrawn, with no per-item diffing.
        adapter.items = items
        adapter.notifyDataSetChanged()
    }

    override fun showLoading() {
        // A new dialog is created on each call. Only the newest one is kept in loadingDialog.
        loadingDialog =
            dialogFactory.createLoadingDialog(resources.getString(R.string.loading_profile)).also {
                it.show()
            }
    }

    override fun getHasTitle(): Boolean {
        return true
    }
}
