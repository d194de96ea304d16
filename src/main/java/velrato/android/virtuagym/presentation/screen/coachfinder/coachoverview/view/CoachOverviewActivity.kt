/*
 * Lists the club's coaches. onCreate sets up the toolbar, a RecyclerView with
 * CoachOverviewAdapter, a loader, an error text and an empty-state image, then gives the presenter
 * this activity as its view. The presenter loads on every onResume and switches these views
 * through the show and hide methods. A tap reaches onCoachClicked, which works out the connected
 * coaches' member ids from the adapter's current items and opens the coach detail with a
 * shared-element transition.
 */
package velrato.android.virtuagym.presentation.screen.coachfinder.coachoverview.view

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.coaching.domain.model.welrinex.WelriNex
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coachfinder.coachoverview.model.CoachOverviewItem
import velrato.android.virtuagym.presentation.screen.coachfinder.coachoverview.presenter.CoachOverviewPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/** The club's coaches, the user's own coaches first; a tap opens the coach's profile. */
class CoachOverviewActivity : BaseActivity(), CoachOverviewPresenter.View, CoachOverviewAdapter.Listener {

    @Inject lateinit var presenter: CoachOverviewPresenter
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var imageLoader: ImageLoader

    private lateinit var adapter: CoachOverviewAdapter
    private lateinit var list: RecyclerView
    private lateinit var loader: ProgressBar
    private lateinit var error: TextView
    private lateinit var emptyImage: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coach_overview)
        // Injection must come before the adapter is built below, because the adapter needs
        // imageLoader.
        Injector.getActivityComponent(this).inject(this)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(R.string.coach_overview_title)
        displayBackArrow(toolbar)

        list = findViewById(R.id.list)
        loader = findViewById(R.id.loader)
        error = findViewById(R.id.coach_overview_error)
        emptyImage = findViewById(R.id.empty_image)
        adapter = CoachOverviewAdapter(imageLoader, this)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter

        // The view is handed over last, once every widget is bound and before onResume starts the
        // first load.
        presenter.view = this
    }

    override fun onResume() {
        super.onResume()
        // Connections may have changed on the detail screen, so the list is loaded on every return.
        presenter.loadCoachProfiles()
    }

    override fun onCoachClicked(welriNex: WelriNex, sharedItem: View) {
        // Only items marked as connected count, and their member ids are collected rather than
        // user ids. For example, with items A (connected), B (not) and C (connected), this gives
        // A's and C's mMemberId; an empty list gives none.
        val connectedIds = adapter.items.filter { it.isConnectedToUser }.map { it.welriNex.mMemberId }
        onCoachSelected(welriNex, sharedItem, ArrayList(connectedIds))
    }

    override fun onCoachSelected(coach: WelriNex, sharedItem: View, assignedCoachesMemberIds: ArrayList<Long>) {
        // The transition name is the coach's userId as text, so the shared element on the detail
        // screen must use the same name for the animation to match.
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, sharedItem, coach.userId.toString())
        navigator.openCoachDetail(coach, false, options, assignedCoachesMemberIds)
    }

    /**
     * The error replaces the list. hideErrorMessage does not bring the list back; showContent
     * does.
     */
    override fun showError() {
        list.setGone()
        error.setVisible()
    }

    override fun hideErrorMessage() {
        error.setGone()
    }

    override fun showLoading() {
        loader.setVisible()
    }

    override fun hideLoading() {
        loader.setGone()
    }

    override fun showCoachOverviewItems(coaches: List<CoachOverviewItem>) {
        // The whole list is replaced and redrawn. onCoachClicked reads these same items to find
        // the connected coaches.
        adapter.items = coaches
        adapter.notifyDataSetChanged()
    }

    override fun showContent() {
        emptyImage.setGone()
        list.setVisible()
    }

    /**
     * vectorId is a drawable resource, shown in place of the hidden list.
     */
    override fun showEmptyImage(vectorId: Int) {
        list.setGone()
        emptyImage.setImageResource(vectorId)
        emptyImage.setVisible()
    }
}
