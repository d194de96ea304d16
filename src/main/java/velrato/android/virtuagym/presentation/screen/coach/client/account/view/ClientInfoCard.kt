/*
 * Shows a list of navigation items inside a card and acts as the view for ClientInfoCardPresenter.
 * Dependencies come from the injector. initView builds the list and its adapter, then registers
 * this card with the presenter. The presenter pushes rows back through setItems, and taps on rows
 * go back to the presenter through the adapter listener.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.account.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.coaching.domain.db.permission.MemberPermissionsRepository
import velrato.android.common.domain.model.memberpermission.MemberPermissionsOption
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.common.presentation.widget.recyclerviewdecoration.VerticalSpaceItemDecoration
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.account.presenter.ClientInfoCardPresenter
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.model.NavigationCardItem
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.view.NavigationCardAdapter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

class ClientInfoCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs), ClientInfoCardPresenter.View {

    /**
     * Queried from the repository on every read, so it reflects the current CREATE_MEMBER
     * permission rather than a cached one.
     */
    override val canCreateMember: Boolean
        get() = memberPermissionsRepository.hasPermission(MemberPermissionsOption.CREATE_MEMBER)

    @Inject
    lateinit var presenter: ClientInfoCardPresenter

    @Inject
    lateinit var memberPermissionsRepository: MemberPermissionsRepository

    /**
     * Assigned only in initView, so calling setItems before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: NavigationCardAdapter

    override fun injectDependencies() {
        Injector.getViewComponent(this).inject(this)
    }

    /**
     * Only delegates, and the presenter does the loading.
     */
    override fun loadSelectedCoachClient() {
        presenter.loadSelectedCoachClient()
    }

    override fun initView() {
        val view = inflate(context, R.layout.view_client_info_card, null)
        contentView = view
        findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(context)

        val itemSpacing = resources.getDimensionPixelSize(R.dimen.navigation_item_spacing)
        findViewById<RecyclerView>(R.id.list).addItemDecoration(VerticalSpaceItemDecoration(spaceInPixel = itemSpacing))
        // The listener reads the presenter only when a row is tapped, but the presenter must
        // already be injected by this point because setView is called below.
        adapter = NavigationCardAdapter(object : NavigationCardAdapter.Listener {
            override fun onItemClicked(item: NavigationCardItem) {
                presenter.onItemTap(item)
            }
        })
        findViewById<RecyclerView>(R.id.list).adapter = adapter
        // Registered last, so the adapter already exists if the presenter calls setItems right
        // away.
        presenter.setView(this)
    }

    override fun setItems(items: List<NavigationCardItem>) {
        adapter.items = items
        // Redraws every row without diffing, so even one changed item rebinds the whole list.
        adapter.notifyDataSetChanged()
    }
}
