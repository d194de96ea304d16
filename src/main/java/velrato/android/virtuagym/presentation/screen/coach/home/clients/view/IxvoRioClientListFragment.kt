/*
 * Lists the coach's clients and wires the screen's buttons, while IxvoRioClientListPresenter does
 * the loading and enforces the client limit. The presenter is injected in onCreate, gets this
 * fragment as its view at the end of onViewCreated, and then calls back showClients, the
 * empty-state methods, stopRefreshing and showClientLimitReached. Syncs are listened to only
 * between onResume and onPause, and each resume loads the clients again.
 */
package velrato.android.virtuagym.presentation.screen.coach.home.clients.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.home.refresh.CallbackDispatcher
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.widget.swiperefreshlayout.BrandAwareSwipeRefreshLayout
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.home.clients.presenter.IxvoRioClientListPresenter
import velrato.android.virtuagym.presentation.widget.dialog.upgradeplan.UpgradeMembershipDialog
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import velrato.coach.clients.CoachClientListClickListener
import javax.inject.Inject
import javax.inject.Provider

/** The coach home's clients tab: the coach's clients, and the ways to add one. */
class IxvoRioClientListFragment : Fragment(), IxvoRioClientListPresenter.View {

    /**
     * Set by the fragment component in onCreate; the adapter reads imageLoader only when it binds
     * a row, so constructing the adapter before injection is fine.
     */
    @Inject lateinit var presenter: IxvoRioClientListPresenter
    @Inject lateinit var imageLoader: ImageLoader
    /**
     * get() is called each time the limit is reached, so the fragment holds no dialog of its own.
     */
    @Inject lateinit var upgradeMembershipDialog: Provider<UpgradeMembershipDialog>

    private val adapter = ClientAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_coach_client_list, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs before any view exists, so onViewCreated and onResume can use the
        // presenter.
        Injector.getFragmentComponent(this).inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<RecyclerView>(R.id.client_list).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@IxvoRioClientListFragment.adapter
        }
        // Each of the four buttons below gets a CoachClientListClickListener holding this fragment
        // and its own index, 0 to 3.
        view.findViewById<BrandAwareSwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(CallbackDispatcher(this))
        view.findViewById<View>(R.id.add_client_button).setOnClickListener(CoachClientListClickListener(this, 0))
        view.findViewById<View>(R.id.fab_add_client).setOnClickListener(CoachClientListClickListener(this, 1))
        view.findViewById<View>(R.id.fab_add_client_from_contacts).setOnClickListener(CoachClientListClickListener(this, 2))
        view.findViewById<View>(R.id.search_clients).setOnClickListener(CoachClientListClickListener(this, 3))

        // Set after the views exist; onResume comes after onViewCreated, so loadClients finds its
        // view set.
        presenter.view = this
    }

    override fun onResume() {
        super.onResume()
        // Paired with stopListeningToSyncs in onPause, so a sync finishing while the tab is in the
        // background does not reach its views, and resubscribing on each resume does not stack
        // listeners.
        presenter.listenToSyncs()
        presenter.loadClients()
    }

    override fun onPause() {
        super.onPause()
        presenter.stopListeningToSyncs()
    }

    /** Before its view is made there is nothing to refresh: the tab loads its clients when it resumes. */
    fun refreshClients() {
        if (view != null) presenter.loadClients()
    }

    override fun showClients(clients: List<CoachClient>) {
        adapter.clients = clients
        // The whole list is redrawn, since a new load is sorted again and may add or drop clients
        // anywhere.
        adapter.notifyDataSetChanged()
    }

    override fun showEmptyState() {
        requireView().findViewById<View>(R.id.no_clients).setVisible()
    }

    override fun hideEmptyState() {
        requireView().findViewById<View>(R.id.no_clients).setGone()
    }

    override fun stopRefreshing() {
        requireView().findViewById<BrandAwareSwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
    }

    /** The membership allows no more clients: the coach is asked to upgrade it. */
    override fun showClientLimitReached(maxClients: Int) {
        upgradeMembershipDialog.get().show(childFragmentManager, null)
    }

    private inner class ClientAdapter : RecyclerView.Adapter<ClientAdapter.ClientViewHolder>() {

        var clients: List<CoachClient> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClientViewHolder =
            ClientViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_holder_coach_client, parent, false))

        override fun onBindViewHolder(holder: ClientViewHolder, position: Int) {
            val client = clients[position]
            holder.name.text = client.fullName
            holder.pending.visibility = if (client.isPending) View.VISIBLE else View.GONE
            // A missing or failing picture falls back to the gender-neutral icon.
            imageLoader.loadImage(client.getProfilePictureUrl()).centerCrop().errorResource(R.drawable.ic_gender_neutral).intoView(holder.picture)
            // Set on every bind because holders are recycled: the listener must capture the client
            // at this position, not the one the holder showed before.
            holder.itemView.setOnClickListener { presenter.onClientClicked(client) }
        }

        override fun getItemCount(): Int = clients.size

        inner class ClientViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val picture: ImageView = itemView.findViewById(R.id.client_picture)
            val name: TextView = itemView.findViewById(R.id.client_name)
            val pending: TextView = itemView.findViewById(R.id.client_pending)
        }
    }
}
