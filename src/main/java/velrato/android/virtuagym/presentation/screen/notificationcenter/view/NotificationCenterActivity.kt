/*
 * Shows the user's notifications in a vertical list that the presenter fills. onCreate builds the
 * layout, injects the presenter, hands it this activity as its view, then asks it to load and to
 * sync. The presenter answers through showNotifications, setEmptyStateVisible and
 * hideRefreshIndicator. The private adapter holds the list last shown and binds each row through
 * NotificationItemViewHolder. The presenter's subscriptions are cleared when the activity is
 * destroyed.
 */
package velrato.android.virtuagym.presentation.screen.notificationcenter.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.home.refresh.CallbackDispatcher
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.widget.swiperefreshlayout.BrandAwareSwipeRefreshLayout
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.model.notification.Notification
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.notificationcenter.presenter.NotificationCenterPresenter
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.listitem.view.NotificationItemViewHolder
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/** The user's notifications; pull to refresh fetches new ones. */
class NotificationCenterActivity : FitnessBaseActivity(), NotificationCenterPresenter.View {

    @Inject lateinit var presenter: NotificationCenterPresenter

    private val adapter = NotificationsAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_center)
        // Injection must come before the presenter is touched, and presenter.view must be set
        // before the load and sync calls below, since the presenter reports back through it.
        Injector.getActivityComponent(this).inject(this)
        presenter.view = this

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(R.string.notifications)
        displayBackArrow(toolbar)

        val list = findViewById<RecyclerView>(R.id.list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        // Pull to refresh goes to a CallbackDispatcher that holds this activity.
        findViewById<BrandAwareSwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(CallbackDispatcher(this))

        presenter.loadNotifications()
        presenter.syncNotifications()
    }

    override fun onDestroy() {
        // Clearing here unsubscribes the presenter's pending work, so no result is delivered to a
        // destroyed activity.
        presenter.subscriptions.clear()
        super.onDestroy()
    }

    override fun showNotifications(notifications: List<Notification>) {
        // The whole list is replaced and every row is rebound; an empty list leaves no rows.
        adapter.items = notifications
        adapter.notifyDataSetChanged()
    }

    override fun setEmptyStateVisible(visible: Boolean) {
        val emptyState = findViewById<android.view.View>(R.id.empty_state)
        if (visible) emptyState.setVisible() else emptyState.setGone()
    }

    override fun hideRefreshIndicator() {
        findViewById<BrandAwareSwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
    }

    private class NotificationsAdapter : RecyclerView.Adapter<NotificationItemViewHolder>() {
        /**
         * Starts empty, so the list shows no rows until the first showNotifications.
         */
        var items: List<Notification> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            NotificationItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_holder_notification, parent, false))

        override fun onBindViewHolder(holder: NotificationItemViewHolder, position: Int) {
            holder.bind(items[position])
        }

        override fun getItemCount(): Int = items.size
    }
}
