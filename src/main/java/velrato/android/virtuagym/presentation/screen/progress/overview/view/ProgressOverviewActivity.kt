/*
 * Hosts a two-tab pager, with progress metrics at index 0 and body composition at index 1, and
 * acts as the presenter's View. onCreate builds the tabs and wires the pager, then hands itself to
 * the presenter and picks the starting tab from an intent extra. Each page change updates the
 * presenter's flag, toggles the edit menu item through editMenuVisible and invalidateOptionsMenu,
 * and logs a screen view. onResume logs the current tab again each time the screen returns.
 */
package velrato.android.virtuagym.presentation.screen.progress.overview.view

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.viewpager.widget.ViewPager
import app.ui.dispatch.UiActionRunnable
import velrato.android.common.extensions.applyStatusBarPadding
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.progress.overview.metrics.view.ProgressMetricsFragment
import velrato.android.common.presentation.progress.selector.view.ProgressMetricsSelectorActivity
import velrato.android.common.presentation.widget.tab.Tab
import velrato.android.common.presentation.widget.tab.TabPagerAdapter
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.view.BodyCompositionFragment
import velrato.android.virtuagym.presentation.screen.progress.overview.presenter.ProgressOverviewPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import kotlinx.android.synthetic.main.activity_progress_metric_overview.*
import javax.inject.Inject

class ProgressOverviewActivity : BaseActivity(), ProgressOverviewPresenter.View {

    @Inject
    lateinit var presenter: ProgressOverviewPresenter

    private lateinit var tabAdapter: TabPagerAdapter
    private val tabs: MutableList<Tab> = ArrayList()

    /**
     * Starts true because the metrics tab at index 0 is the default page; onPrepareOptionsMenu
     * reads this flag whenever the menu is invalidated.
     */
    private var editMenuVisible = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_progress_metric_overview)
        // Injection runs here, before any use of presenter below; reading presenter earlier would
        // throw, because it is lateinit.
        Injector.getActivityComponent(this).inject(this)

        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        toolbar.title = getString(R.string.progress)
        toolbar.applyStatusBarPadding()
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, overview_layout)

        // The order of the adds fixes the page indexes: metrics is 0 and body composition is 1,
        // and onPageSelected relies on these indexes.
        val metricTabTitle: String = resources.getString(R.string.metrics)
        tabs.add(Tab(metricTabTitle, ProgressMetricsFragment()))
        val bodyCompositionTabTitle: String = resources.getString(R.string.body_composition_tab)
        tabs.add(Tab(bodyCompositionTabTitle, BodyCompositionFragment()))

        tabAdapter = TabPagerAdapter(supportFragmentManager)
        tabAdapter.setTabs(tabs)

        // With saving turned off, the pager does not restore its last page after recreation, so
        // the starting tab comes only from the intent extra.
        pager.isSaveEnabled = false
        pager.adapter = tabAdapter
        // A limit of 2 covers both tabs, so neither fragment is torn down while the other one is
        // shown.
        pager.offscreenPageLimit = 2
        pager.pageMargin = resources.getDimension(R.dimen.keyline1).toInt()
        pager.setPageMarginDrawable(R.color.bg_screen_secondary)
        tab_layout.setupWithViewPager(pager)

        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Example: swiping to index 1 sets the flag to true, hides the edit item and logs
            // PROGRESS_BODY_COMPOSITION; going back to index 0 shows the item and logs
            // PROGRESS_OVERVIEW.
            override fun onPageSelected(position: Int) {
                presenter.bodyCompositionSelected = position == 1
                if (presenter.bodyCompositionSelected) {
                    presenter.view.hideEditMenu()
                } else {
                    presenter.view.showEditMenu()
                }
                presenter.trackScreen()
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        // The view must be assigned before the calls below, because presenter.view is lateinit and
        // scrollToBodyComposition is reached through it.
        presenter.view = this
        // Only the flag is set here; the screen view for the starting tab is logged by onResume,
        // which runs after onCreate.
        presenter.bodyCompositionSelected = shouldShowBodyCompositionOnStart()
        if (presenter.bodyCompositionSelected) {
            presenter.view.scrollToBodyComposition()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        toolbar.inflateMenu(R.menu.menu_progress_overview)

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_edit -> {
                // Opens the metric selector through the presenter's navigator with a
                // push-in-from-right transition, and consumes the click.
                presenter.navigator.startActivityWithTransition(Intent(presenter.navigator.activity, ProgressMetricsSelectorActivity::class.java), ActivityTransition.PUSH_IN_FROM_RIGHT)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The safe calls skip a null menu or a menu without the edit item.
        menu?.findItem(R.id.menu_edit)?.isVisible = editMenuVisible
        return super.onPrepareOptionsMenu(menu)
    }

    override fun shouldShowBodyCompositionOnStart(): Boolean {
        // Defaults to false, so an intent without the extra opens on the metrics tab.
        return intent.getBooleanExtra(EXTRA_SHOW_BODY_COMPOSITION_ON_START, false)
    }

    override fun showEditMenu() {
        editMenuVisible = true
        invalidateOptionsMenu()
    }

    override fun hideEditMenu() {
        editMenuVisible = false
        invalidateOptionsMenu()
    }

    override fun onResume() {
        super.onResume()
        presenter.trackScreen()
    }

    /**
     * The pending transition is set after super.finish, so the exit uses the push-out-to-right
     * animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    override fun scrollToBodyComposition() {
        // The runnable is posted to the pager's queue rather than run inline, so it runs later on
        // the UI thread, after onCreate has returned.
        pager.post(UiActionRunnable(this))
    }

    companion object {
        const val EXTRA_SHOW_BODY_COMPOSITION_ON_START = "extra_show_body_composition_on_start"
    }

}
