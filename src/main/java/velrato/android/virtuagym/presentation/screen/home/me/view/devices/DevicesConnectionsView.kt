/*
 * Card that hosts the devices block. It serves as DevicesConnectionsPresenter's View and as the
 * row listener of its ActiveConnectionsAdapter. Through the BaseCardView hooks it overrides,
 * inject wires the presenter, and initView inflates the content and sets up list, clicks and
 * title. loadContent asks the presenter for connections, which come back through showConnections
 * or showNoConnections.
 */
package velrato.android.virtuagym.presentation.screen.home.me.view.devices

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import devices.DevicesConnectionsClickListener
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionListItem
import velrato.android.virtuagym.presentation.screen.home.me.view.devices.list.ActiveConnectionsAdapter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * The Me tab's devices card: the connected devices and services, or an invitation to connect one.
 * The card, its button and each row all lead to the connections screen.
 */
class DevicesConnectionsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseCardView(context, attrs), DevicesConnectionsPresenter.View, ActiveConnectionsAdapter.OnItemClickedListener {

    @Inject lateinit var presenter: DevicesConnectionsPresenter

    private val adapter = ActiveConnectionsAdapter(this)
    /**
     * Set in initView; showConnections and showNoConnections read it, so initView must have run
     * before either is called.
     */
    private lateinit var content: View

    override fun inject() {
        Injector.getViewComponent(this).inject(this)
        presenter.view = this
    }

    override fun initView() {
        // Inflated without a parent, so the root's layout parameters from XML are not applied;
        // setContentView then places it in the card.
        content = LayoutInflater.from(context).inflate(R.layout.view_devices_connections, null)
        content.findViewById<RecyclerView>(R.id.active_connections_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@DevicesConnectionsView.adapter
        }
        // The button, the empty text and the rows (through onItemClicked) each get their own
        // listener built with this view and a distinct number.
        content.findViewById<View>(R.id.manage_connections_button).setOnClickListener(DevicesConnectionsClickListener(this, 0))
        content.findViewById<View>(R.id.no_connections_text).setOnClickListener(DevicesConnectionsClickListener(this, 1))
        setContentView(content)
        setTitle(R.string.devices_connections_title)
    }

    override fun loadContent() {
        presenter.loadConnections()
    }

    override fun showConnections(items: List<ConnectionListItem>) {
        adapter.items = items
        content.findViewById<View>(R.id.active_connections_list).visibility = View.VISIBLE
        content.findViewById<TextView>(R.id.no_connections_text).visibility = View.GONE
    }

    override fun showNoConnections() {
        // Both show methods switch the list and the empty text together, so one of them is visible
        // at a time.
        adapter.items = emptyList()
        content.findViewById<View>(R.id.active_connections_list).visibility = View.GONE
        content.findViewById<TextView>(R.id.no_connections_text).visibility = View.VISIBLE
    }

    override fun onItemClicked(item: ConnectionListItem) {
        // The tapped item is not used; every row behaves the same.
        DevicesConnectionsClickListener(this, 2).onClick(this)
    }
}
