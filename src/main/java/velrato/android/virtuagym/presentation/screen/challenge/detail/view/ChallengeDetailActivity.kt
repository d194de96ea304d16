/*
 * Shows one challenge and its leaderboard for the presenter. onCreate wires the views, gives the
 * presenter the intent's id and optional Challenge, and then asks it to load. The presenter
 * answers through the View methods here. Join and pull-to-refresh clicks go to dispatchers built
 * from this activity, and rows come from an inner adapter that uses the activity's navigator and
 * image loader. Subscriptions are cleared in onDestroy, so no result reaches the finished screen.
 */
package velrato.android.virtuagym.presentation.screen.challenge.detail.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.click2.DispatchingClickListener
import app.home.refresh.CallbackDispatcher
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.widget.swiperefreshlayout.BrandAwareSwipeRefreshLayout
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.challenge.detail.presenter.ChallengeDetailPresenter
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.model.ChallengeLeaderboardUserItem
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.view.ChallengeLeaderboardUserItemViewHolder
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * A challenge's details and leaderboard, with the button to join it. Opened with the challenge's
 * id, and with the challenge itself when the caller has it.
 */
class ChallengeDetailActivity : FitnessBaseActivity(), ChallengeDetailPresenter.View {

    @Inject lateinit var presenter: ChallengeDetailPresenter
    @Inject lateinit var imageLoader: ImageLoader

    /**
     * Created with the activity, before injection. It reads presenter and imageLoader only when
     * rows are created, and that happens after onCreate has injected them.
     */
    private val leaderboardAdapter = LeaderboardAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_challenge_detail)
        // Injection must come before presenter.view is set and before any View callback runs,
        // because presenter and imageLoader are lateinit and throw if read earlier.
        Injector.getActivityComponent(this).inject(this)
        presenter.view = this

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)

        val list = findViewById<RecyclerView>(R.id.leaderboard_list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = leaderboardAdapter

        findViewById<Button>(R.id.join_button).setOnClickListener(DispatchingClickListener(this))
        findViewById<BrandAwareSwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(CallbackDispatcher(this))

        // With no id extra the id is 0. The Challenge extra is optional: if it is absent or is not
        // a Challenge, the presenter's challenge is left unchanged. The load runs only after all
        // of these are set.
        presenter.challengeId = intent.getLongExtra(EXTRA_CHALLENGE_ID, 0)
        (intent.getSerializableExtra(EXTRA_CHALLENGE) as? Challenge)?.let { presenter.challenge = it }
        presenter.loadChallenge(true)
    }

    override fun onDestroy() {
        presenter.subscriptions.clear()
        super.onDestroy()
    }

    /**
     * Called by the presenter with the loaded challenge. The name goes to both the toolbar and the
     * header, and the label shows the percentage when the challenge has one, otherwise its text.
     */
    override fun showChallenge(challenge: Challenge) {
        supportActionBar?.title = challenge.name
        findViewById<TextView>(R.id.challenge_name).text = challenge.name
        findViewById<TextView>(R.id.challenge_progress_text).text = if (challenge.hasPercentage()) challenge.percentage else challenge.text
        findViewById<ProgressBar>(R.id.challenge_progress).progress = challenge.progress
        imageLoader.loadThumbnail(challenge.imageURL, ImageQualityPath.CHALLENGE_THUMB_600_600).centerCrop()
            .intoView(findViewById<ImageView>(R.id.challenge_image))
        val joinButton = findViewById<Button>(R.id.join_button)
        // A joinable challenge shows the button enabled again, which undoes an earlier
        // disableJoinButton. Otherwise the button is removed from the layout.
        if (challenge.canBeJoined()) {
            joinButton.setVisible()
            joinButton.isEnabled = true
        } else {
            joinButton.setGone()
        }
    }

    override fun showLeaderboard(items: List<ChallengeLeaderboardUserItem>) {
        leaderboardAdapter.items = items
        // Rebinds every row, because the list is replaced as a whole.
        leaderboardAdapter.notifyDataSetChanged()
    }

    override fun showLoader() {
        findViewById<BrandAwareSwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = true
    }

    override fun hideLoader() {
        findViewById<BrandAwareSwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
    }

    override fun showProRequired() {
        Toast.makeText(this, R.string.challenge_pro_required, Toast.LENGTH_LONG).show()
    }

    override fun disableJoinButton() {
        findViewById<Button>(R.id.join_button).isEnabled = false
    }

    /**
     * Re-enables the join button so a failed join can be tried again after disableJoinButton. Its
     * visibility is left as it is.
     */
    override fun showErrorMessage(message: String) {
        findViewById<Button>(R.id.join_button).isEnabled = true
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    /**
     * onBindViewHolder indexes items directly, so items must not change between a notify and the
     * binds that follow. showLeaderboard replaces the list and then notifies.
     */
    private inner class LeaderboardAdapter : RecyclerView.Adapter<ChallengeLeaderboardUserItemViewHolder>() {
        var items: List<ChallengeLeaderboardUserItem> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ChallengeLeaderboardUserItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.view_holder_challenge_leaderboard_user, parent, false),
            presenter.navigator,
            imageLoader
        )

        override fun onBindViewHolder(holder: ChallengeLeaderboardUserItemViewHolder, position: Int) {
            holder.bind(items[position])
        }

        override fun getItemCount(): Int = items.size
    }

    /**
     * Intent keys for the challenge id and the serialized challenge read in onCreate.
     */
    companion object {
        private const val EXTRA_CHALLENGE_ID = "extra_challenge_id"
        private const val EXTRA_CHALLENGE = "extra_challenge"
    }
}
