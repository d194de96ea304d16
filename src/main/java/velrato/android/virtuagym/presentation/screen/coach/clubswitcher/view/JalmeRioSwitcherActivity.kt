/*
 * Shows the coach's clubs with logos and a check on the current one, and hands taps to
 * JalmeRioSwitcherPresenter. The presenter calls back showClubs, the progress methods, showError
 * and onClubSwitched. The last of these ends the activity with RESULT_OK so the caller can react
 * to the new club.
 */
package velrato.android.virtuagym.presentation.screen.coach.clubswitcher.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.club.switcher.model.ClubSwitcherItem
import velrato.android.virtuagym.presentation.screen.coach.clubswitcher.presenter.JalmeRioSwitcherPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/** Picks the club the coach works in; closes with RESULT_OK once the switch is done. */
class JalmeRioSwitcherActivity : BaseActivity(), JalmeRioSwitcherPresenter.View {

    @Inject lateinit var presenter: JalmeRioSwitcherPresenter
    @Inject lateinit var imageLoader: ImageLoader

    /**
     * Created with the activity, before injection; it uses imageLoader and presenter only when
     * binding rows, which happens after onCreate.
     */
    private val adapter = ClubAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coach_club_switcher)
        Injector.getActivityComponent(this).inject(this)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(R.string.coach_club_switcher_title)
        displayBackArrow(toolbar)

        findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(this@JalmeRioSwitcherActivity)
            adapter = this@JalmeRioSwitcherActivity.adapter
        }
        presenter.view = this
        // view is set first because loadClubs answers through it.
        presenter.loadClubs()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing drops a load or switch still running, so no callback reaches this finished
        // activity; unlike unsubscribe, clear leaves the composite usable.
        presenter.subscriptions.clear()
    }

    override fun showClubs(clubs: List<ClubSwitcherItem>) {
        adapter.clubs = clubs
        adapter.notifyDataSetChanged()
    }

    override fun showProgress() {
        findViewById<View>(R.id.loader).setVisible()
    }

    override fun hideProgress() {
        findViewById<View>(R.id.loader).setGone()
    }

    override fun showError() {
        Toast.makeText(this, R.string.coach_club_switcher_error, Toast.LENGTH_LONG).show()
    }

    override fun onClubSwitched() {
        // The result is set before finish so the caller receives it.
        setResult(RESULT_OK)
        finish()
    }

    private inner class ClubAdapter : RecyclerView.Adapter<ClubAdapter.ClubViewHolder>() {

        var clubs: List<ClubSwitcherItem> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClubViewHolder =
            ClubViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_holder_coach_club, parent, false))

        override fun onBindViewHolder(holder: ClubViewHolder, position: Int) {
            val club = clubs[position]
            holder.name.text = club.name
            // Both branches run because rows are recycled and could keep a check from another
            // club.
            if (club.isSelected) holder.check.setVisible() else holder.check.setGone()
            imageLoader.loadImage(club.logoUrl).centerInside().intoView(holder.logo)
            // A new listener on each bind captures the club now at this position, so a recycled
            // row can't report the club it showed before.
            holder.itemView.setOnClickListener { presenter.onClubSelected(club) }
        }

        override fun getItemCount(): Int = clubs.size

        inner class ClubViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val logo: ImageView = itemView.findViewById(R.id.club_logo)
            val name: TextView = itemView.findViewById(R.id.club_name)
            val check: ImageView = itemView.findViewById(R.id.club_check)
        }
    }
}
