/*
 * Screen that lists every achievement in a three-column grid and opens one in a dialog. onCreate
 * injects the presenter, wires the toolbar and the RecyclerView, then registers itself as the
 * presenter's view before calling loadData with the id from the intent. The presenter calls
 * showAchievements to fill the adapter and showAchievement to open AchievementDialog. After that
 * the achievement is reported as shown, so it can be marked viewed.
 */
package velrato.android.features.achievements.presentation.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.features.achievements.domain.model.achievement.Achievement
import velrato.android.features.achievements.presentation.presenter.AchievementPresenter
import velrato.android.features.achievements.presentation.widget.AchievementDialog
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * All achievements in a grid, with the one given by "extra_achievement_id" opened.
 */
class AchievementActivity : BaseActivity(), AchievementPresenter.View {

    @Inject
    lateinit var presenter: AchievementPresenter

    private val adapter = Adapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_achievement)
        // Injection comes before any use of presenter, which is lateinit.
        Injector.getActivityComponent(this).inject(this)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)

        findViewById<RecyclerView>(R.id.achievement_list).apply {
            layoutManager = GridLayoutManager(this@AchievementActivity, 3)
            // Inside apply, a bare adapter would mean the RecyclerView's own property, so the
            // activity's field is named explicitly.
            adapter = this@AchievementActivity.adapter
        }

        // The view must be set first, because loadData's coroutine calls back into it.
        presenter.view = this
        // A missing extra gives -1, which the presenter compares with the definition ids.
        presenter.loadData(intent.getLongExtra("extra_achievement_id", -1L))
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }

    override fun showAchievements(achievements: List<Achievement>) {
        adapter.achievements = achievements
        // The whole list is replaced, so every cell is rebound rather than diffed.
        adapter.notifyDataSetChanged()
    }

    override fun showAchievement(achievement: Achievement) {
        AchievementDialog(this, achievement).show()
        presenter.onAchievementShown(achievement)
    }

    /**
     * A nested class, not inner, so it holds no reference to the activity; it starts empty and
     * shows nothing until showAchievements runs.
     */
    private class Adapter : RecyclerView.Adapter<AchievementViewHolder>() {
        var achievements: List<Achievement> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            AchievementViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_achievement, parent, false))

        override fun onBindViewHolder(holder: AchievementViewHolder, position: Int) = holder.bind(achievements[position])

        override fun getItemCount() = achievements.size
    }
}
