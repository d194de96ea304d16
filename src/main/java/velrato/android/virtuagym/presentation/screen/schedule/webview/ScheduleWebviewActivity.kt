/*
 * Hosts ClubWebSchedule as a standalone staff schedule opened from an intent. createFragment reads
 * a schedule id and an optional open date from the extras. It passes the id on as the fragment's
 * event type and the date as its "/week/yyyy-MM-dd" segment, and turns on staff mode and the up
 * button. onCreate raises the translucent status bar flag before super.onCreate, then injects and
 * styles the system bars. This activity, not the fragment, logs the screen view.
 */
package velrato.android.virtuagym.presentation.screen.schedule.webview

import android.os.Bundle
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.extensions.applyTopInsets
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FragmentWrapperActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

class ScheduleWebviewActivity : FragmentWrapperActivity() {
    private var scheduleId: String? = null
    private var openOnDate: Timestamp = Timestamp.now()

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    override fun createFragment(): Fragment {
        scheduleId = intent.getStringExtra("extra_schedule_id")
        val timestamp = intent.getSerializableExtra("extra_schedule_open_on_date") as Timestamp?
        openOnDate = timestamp ?: Timestamp.now()
        val clubWebSchedule = ClubWebSchedule()
        // Staff mode switches the title, disables the fragment's own analytics and lets the
        // toolbar refresh after back-stack pops without the tab being visible.
        clubWebSchedule.staffSchedule = true
        clubWebSchedule.homeUpEnabled = true
        clubWebSchedule.eventType = scheduleId
        // Uses the same format and locale as the fragment's calendar, so both produce identical
        // week segments.
        clubWebSchedule.specificDate =
            "/week/" + SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(Date(openOnDate.getMillis()))
        return clubWebSchedule
    }

    fun getSystemUiVisibility() {
        // Only raises the flag, so it has to run before super.onCreate in onCreate.
        translucentStatusBar = true
    }

    override fun finish() {
        super.finish()
        // The exit animation is set right after finishing so it replaces the default transition.
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        getSystemUiVisibility()
        super.onCreate(savedInstanceState)
        Injector.getActivityComponent(this).inject(this)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)
        val constraintLayout = findViewById<ConstraintLayout>(R.id.screen_container)
        setNavigationBarColor(com.brightcove.player.R.color.white, constraintLayout)
        val content = findViewById<FrameLayout>(androidx.mediarouter.R.id.content)
        content.applyTopInsets()
    }

    override fun onResume() {
        super.onResume()
        analyticsInteractor.logScreenView(AnalyticsScreen.SCHEDULE_WEB)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_web_schedule
    }

    companion object
}
