/*
 * Shows a club's class schedule as a web page, either as a bottom-navigation tab or hosted alone
 * as a staff schedule. onCreateView builds or restores a relative classes path from the club id.
 * getUrl then splices in the chosen week and event type and wraps the result with
 * VelratoAppBase.getAutologinUrl. Picking a day in the month calendar rewrites specificDate and
 * reloads the page, while a loaded class page reports its name back through a JavaScript bridge
 * that retitles the action bar. The visible and staffSchedule flags gate toolbar setup and
 * screen-view analytics.
 */
package velrato.android.virtuagym.presentation.screen.schedule.webview

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.showAsBottomSheet
import velrato.android.common.extensions.subscribeSafely
import velrato.android.common.presentation.screen.webpage.view.WebViewFragment
import velrato.android.common.presentation.widget.toolbar.BrandAwareToolbar
import velrato.android.logging.Logger
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarBottomSheetFragment
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.club.finder.view.backstackhandler.FragmentBackStackHandlerBus
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject
import rx.subscriptions.CompositeSubscription

class ClubWebSchedule : WebViewFragment(), BottomNavigationItem.BottomNavItemView {
    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor
    /**
     * Relative path plus query string, such as "/classes?in_app=1&pref_club=5&single_club=1" for
     * club 5; null until onCreateView builds or restores it.
     */
    private var classesLink: String? = null
    private var clubId: Long = 0
    private var domain: String? = null

    /**
     * A "/week/yyyy-MM-dd" segment that getUrl places before the query string; set by the calendar
     * or by a host before the fragment is shown.
     */
    var specificDate: String? = null

    /**
     * Last day picked in the calendar; the calendar opens on it, or on today while it is null.
     */
    private var selectedDate: Timestamp? = null

    var eventType: String? = null

    @Inject
    lateinit var fragmentBackStackHandlerBus: FragmentBackStackHandlerBus
    var homeUpEnabled = false

    private var largeTitle = false
    /**
     * True only while this is the selected tab; together with staffSchedule it gates toolbar
     * refresh and analytics.
     */
    private var visible = false
    var staffSchedule = false

    private val subscriptions = CompositeSubscription()

    @Inject
    lateinit var userDetails: UserDetails

    private lateinit var toolbar: BrandAwareToolbar

    init {
        // Needed for the script that onPageLoaded runs to read the class name.
        javaScriptEnabled = true
    }

    /**
     * Touches the action bar, so it must run on the main thread; the bridge posts to the web view
     * for this reason.
     */
    fun onTitleReceived(title: String) {
        (activity as AppCompatActivity).supportActionBar?.setTitle(title)
    }

    override fun onBottomNavItemHidden() {
        visible = false
    }

    override fun onBottomNavItemSelected() {
        visible = true
        setupToolbar()
        trackScreenView()
    }

    override fun onBottomNavItemReselected() {
        visible = true
        webView.reload()
    }

    /**
     * Builds the schedule url: the selected week goes before the query string,
     * the event type is appended as a query parameter.
     */
    override fun getUrl(): String {
        if (!classesLink.isNullOrEmpty()) {
            // Example: "/classes?in_app=1…" has '?' at index 8, so "/week/…" lands between
            // "/classes" and "?in_app=1…".
            var url = classesLink!!
            if (!specificDate.isNullOrEmpty()) {
                val index = url.indexOf('?')
                url = if (index != -1) {
                    url.substring(0, index) + specificDate.toString() + url.substring(index)
                } else {
                    // Without a query string, the week is simply appended.
                    url + specificDate
                }
            }
            if (!TextUtils.isEmpty(eventType)) {
                // An eventType of "3" adds "&event_type=3".
                url += "&event_type=%s".format(eventType)
            }
            return VelratoAppBase.getAutologinUrl(activity, url)
        }
        // An empty link logs the club id from prefs and yields an empty url.
        Logger.log("Empty classes link for club : " + VelratoAppBase.prefs.clubId)
        return ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before anything reads the injected fields.
        Injector.getFragmentComponent(this).inject(this)
        // After a back-stack pop, another screen may own the support action bar, so the toolbar is
        // re-applied. The guards skip this before onViewCreated has set the toolbar and while a
        // non-staff tab is hidden.
        subscriptions.add(FragmentBackStackHandlerBus.sOnBackStackPopped.subscribeSafely {
            if (view != null && ::toolbar.isInitialized && (visible || staffSchedule)) {
                setupToolbar()
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu goes into this fragment's own toolbar; its datepicker item is handled in
        // onOptionsItemSelected.
        toolbar.inflateMenu(R.menu.menu_club_events)
        if (largeTitle) {
            toolbar.setTitleTextAppearance(activity, R.style.Widget_Virtuagym_Toolbar_Title_Big)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Restored state wins; otherwise a club id left at 0 falls back to the signed-in user's
        // club.
        if (savedInstanceState != null) {
            classesLink = savedInstanceState.getString("extra_classes_link")
            specificDate = savedInstanceState.getString("extra_specific_date")
            selectedDate = savedInstanceState.getSerializable("extra_selected_date") as Timestamp?
            eventType = savedInstanceState.getString("extra_event_type")
            clubId = savedInstanceState.getLong("extra_club_id")
            domain = savedInstanceState.getString("extra_domain")
        } else {
            if (clubId == 0L) {
                clubId = userDetails.clubId
            }
            classesLink = "/classes?in_app=1&pref_club=$clubId&single_club=1"
        }
        return super.onCreateView(inflater, container, savedInstanceState).also {
            // The bridge a class page's script calls (onPageLoaded); the web view calls it off the main thread.
            webView.addJavascriptInterface(object { @JavascriptInterface fun getClassName(name: String) = webView.post { onTitleReceived(name) } }, "INTERFACE")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unsubscribes the back-stack listener added in onCreate.
        subscriptions.clear()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.datepicker) {
            return super.onOptionsItemSelected(item)
        }
        val parentView: WebView = webView
        // Reloading through getUrl keeps the event type and the autologin wrapping.
        val timestamp = selectedDate ?: Timestamp.now()
        val monthCalendarBottomSheetFragment = MonthCalendarBottomSheetFragment.newInstance(timestamp) {
            // Locale.ROOT keeps the digits and format fixed, whatever the device language.
            specificDate = "/week/" + SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(it.toDate())
            selectedDate = it
            webView.loadUrl(getUrl())
        }
        monthCalendarBottomSheetFragment.showAsBottomSheet(parentView)
        return true
    }

    override fun onResume() {
        super.onResume()
        trackScreenView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keys must match the ones read back in onCreateView.
        outState.putString("extra_classes_link", classesLink)
        outState.putString("extra_specific_date", specificDate)
        outState.putSerializable("extra_selected_date", selectedDate)
        outState.putString("extra_event_type", eventType)
        outState.putString("extra_domain", domain)
        outState.putLong("extra_club_id", clubId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar = view.findViewById(R.id.toolbar)
        setupToolbar()
    }

    override fun onPageLoaded(view: WebView, url: String) {
        // Only class pages are handled. The script reads the value attribute of the class_name
        // element and passes it to the INTERFACE bridge registered in onCreateView.
        if (url.contains("classes/class")) {
            view.loadUrl("javascript:window.INTERFACE.getClassName(document.getElementById('class_name').getAttribute('value'));")
        }
    }

    fun setupToolbar() {
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        val supportActionBar = (activity as AppCompatActivity).supportActionBar
        if (staffSchedule) {
            supportActionBar?.setTitle(R.string.staff_schedule)
        } else {
            supportActionBar?.setTitle(R.string.schedule)
        }
        // The up arrow behaves like the system back button.
        if (homeUpEnabled) {
            supportActionBar?.setHomeButtonEnabled(true)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
            toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
        }
        // Makes the framework call onCreateOptionsMenu, which inflates the datepicker menu.
        setHasOptionsMenu(true)
    }

    fun trackScreenView() {
        // Staff schedules are skipped here because ScheduleWebviewActivity logs the same screen on
        // each resume.
        if (!staffSchedule && visible) {
            analyticsInteractor.logScreenView(AnalyticsScreen.SCHEDULE_WEB)
        }
    }

    override fun onBottomNavPositionChanged(position: Int) {
    }

    override fun getLayoutId(): Int {
        return R.layout.schedule_webview
    }

    override fun onBottomNavOffsetChanged(offset: Int) {
    }

    companion object
}
