/*
 * Hosts the club switcher: it injects and wires the presenter in onCreate, asks for the clubs on
 * every resume and drops pending work on pause. Each club is a plain text row that hands its tap
 * to the presenter, while the find button goes through DispatchingClickListener. Progress and
 * errors are shown when the presenter asks.
 */
package velrato.android.virtuagym.presentation.screen.club.switcher.view

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import app.click2.DispatchingClickListener
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.club.switcher.model.ClubSwitcherItem
import velrato.android.virtuagym.presentation.screen.club.switcher.presenter.ClubSwitcherPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/** The user's clubs, the current one in bold; another club is found through the club finder. */
class ClubSwitcherActivity : BaseActivity(), ClubSwitcherPresenter.View {

    @Inject
    lateinit var presenter: ClubSwitcherPresenter

    private lateinit var list: LinearLayout
    private lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection comes before any use of presenter, which is a lateinit field.
        Injector.getActivityComponent(this).inject(this)
        setContentView(R.layout.activity_club_switcher)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(R.string.club_switcher_title)
        displayBackArrow(toolbar)
        list = findViewById(R.id.club_switcher_list)
        progressBar = findViewById(R.id.progress_bar)
        findViewById<Button>(R.id.club_switcher_find).setOnClickListener(DispatchingClickListener(this))
        // The view is set before any row can be tapped, because onClubSelected calls back into it.
        presenter.view = this
    }

    override fun onResume() {
        super.onResume()
        presenter.loadClubs()
    }

    override fun onPause() {
        // Clearing here ends a running load or switch, so no callback reaches the screen while it
        // is paused. onResume loads again.
        presenter.subscriptions.clear()
        super.onPause()
    }

    override fun showClubs(clubs: List<ClubSwitcherItem>) {
        // Old rows are removed first, so loading again on each resume does not stack duplicates.
        list.removeAllViews()
        clubs.forEach { club ->
            list.addView(TextView(this).apply {
                text = club.name
                setPadding(PADDING, PADDING, PADDING, PADDING)
                // Keeps the current typeface family and only adds bold.
                if (club.isSelected) setTypeface(typeface, Typeface.BOLD)
                setOnClickListener { presenter.onClubSelected(club) }
            })
        }
    }

    override fun showProgress() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progressBar.visibility = View.GONE
    }

    override fun showError() {
        Toast.makeText(this, R.string.club_switcher_error, Toast.LENGTH_LONG).show()
    }

    companion object {
        /**
         * setPadding takes pixels, so this is 32 px on every side whatever the density.
         */
        private const val PADDING = 32
    }
}
