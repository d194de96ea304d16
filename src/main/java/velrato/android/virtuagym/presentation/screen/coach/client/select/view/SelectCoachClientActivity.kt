/*
 * Lets a coach pick clients from a vertical list while the picked ones gather in a horizontal row
 * above it. SelectCoachClientPresenter loads the clients and owns one CoachClientSelection, which
 * both adapters read for their check marks. Each row click goes to the presenter, which toggles
 * the selection and calls showSelection back. The picked clients return to the caller through
 * selectClients as the activity result.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.select.view

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.animation.AnimationUpdateHandler
import app.click2.DispatchingClickListener
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.select.model.CoachClientSelection
import velrato.android.virtuagym.presentation.screen.coach.client.select.model.SelectableCoachClientItem
import velrato.android.virtuagym.presentation.screen.coach.client.select.presenter.SelectCoachClientPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.select.view.selectedclientlist.SelectedCoachClientAdapter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * Picks clients for a workout or activity; the picked clients go back to the caller as
 * "extra_selected_users" (a list of UserWeight).
 */
class SelectCoachClientActivity : BaseActivity(), SelectCoachClientPresenter.View, SelectedCoachClientAdapter.Listener {

    @Inject lateinit var presenter: SelectCoachClientPresenter
    @Inject lateinit var imageLoader: ImageLoader

    /**
     * Both lists use the same adapter class and differ only in their items and layout manager.
     */
    private lateinit var clientAdapter: SelectedCoachClientAdapter
    private lateinit var selectedAdapter: SelectedCoachClientAdapter
    /**
     * Whether the picked row is shown now; it starts false because the selection starts empty.
     */
    private var selectionShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_coach_client)
        Injector.getActivityComponent(this).inject(this)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(R.string.select_coach_clients_title)
        displayCancel(toolbar)

        clientAdapter = SelectedCoachClientAdapter(imageLoader, this)
        findViewById<RecyclerView>(R.id.client_list).apply {
            layoutManager = LinearLayoutManager(this@SelectCoachClientActivity)
            adapter = clientAdapter
        }
        selectedAdapter = SelectedCoachClientAdapter(imageLoader, this)
        findViewById<RecyclerView>(R.id.selected_client_list).apply {
            layoutManager = LinearLayoutManager(this@SelectCoachClientActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = selectedAdapter
        }
        findViewById<android.view.View>(R.id.select_clients_done).setOnClickListener(DispatchingClickListener(this))

        presenter.view = this
        presenter.loadClients()
    }

    override fun onItemClicked(item: SelectableCoachClientItem) {
        presenter.onClientClicked(item)
    }

    override fun showClients(items: List<SelectableCoachClientItem>, selection: CoachClientSelection) {
        clientAdapter.items = items
        clientAdapter.selection = selection
        clientAdapter.notifyDataSetChanged()
        // On the first load the selection is empty and selectionShown is false, so no animation
        // runs.
        showSelection(selection)
    }

    /** The row of picked clients slides in above the list once a client is picked, and out when none is left. */
    override fun showSelection(selection: CoachClientSelection) {
        // A copy, so later toggles of the shared selection can't change the adapter's list before
        // it is told to redraw.
        selectedAdapter.items = selection.items.toList()
        selectedAdapter.selection = selection
        selectedAdapter.notifyDataSetChanged()
        // The main list redraws too, so its check marks follow the toggle.
        clientAdapter.notifyDataSetChanged()
        // Animates only when the state flips between none picked and some picked: the first pick
        // goes from a top margin of 0 to the selection height, a second pick finds both sides true
        // and skips, and dropping the last one animates back to 0.
        if (selection.hasSelection() != selectionShown) {
            selectionShown = selection.hasSelection()
            val list = findViewById<RecyclerView>(R.id.client_list)
            // Starting from the current margin lets a new animation begin where a running one left
            // off.
            val from = (list.layoutParams as ConstraintLayout.LayoutParams).topMargin
            val to = if (selectionShown) resources.getDimensionPixelSize(R.dimen.select_coach_client_selection_height) else 0
            ValueAnimator.ofInt(from, to).apply {
                addUpdateListener(AnimationUpdateHandler(this@SelectCoachClientActivity))
                duration = 200
                start()
            }
        }
    }

    override fun selectClients(weights: ArrayList<UserWeight>) {
        // The list goes back under extra_selected_users, where the caller reads it.
        setResult(RESULT_OK, Intent().putExtra("extra_selected_users", weights))
        finish()
    }

    override fun showNoClientSelected() {
        Toast.makeText(this, R.string.select_coach_clients_none_selected, Toast.LENGTH_SHORT).show()
    }
}
