/*
 * Activity that shows the note composer and serves as the presenter's View. onCreate lays out the
 * screen, injects fields, hands itself to the presenter and shows the user's avatar and name. When
 * the intent carries a local note id, it loads that row into presenter.note for editing. The
 * presenter reads input back through the View methods, the send menu item triggers the save, and
 * pausing clears every pending subscription the presenter holds.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.note.compose.view

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ArrayAdapter
import velrato.android.coaching.domain.model.note.MemberNote
import velrato.android.coaching.domain.model.note.MemberNoteType
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.attachToolbarElevation
import velrato.android.common.extensions.overrideCutOutRendering
import velrato.android.common.extensions.subscribeOnSuccess
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.note.compose.presenter.ComposeNotePresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import app.ui.dispatch.UiActionRunnable
import kotlinx.android.synthetic.main.activity_compose_note.*
import app.data.mapping.DatabaseResultMapper
import app.data.mapping.SqlQueryBuilders
import javax.inject.Inject

class ComposeNoteActivity : BaseActivity(), ComposeNotePresenter.View {

    companion object {
        /**
         * The type extra preselects the spinner, and the local id extra switches the screen to
         * editing a stored note.
         */
        private const val EXTRA_NOTE_TYPE = "extra_type"
        private const val EXTRA_NOTE_LOCAL_ID = "extra_local_note_id"
    }

    @Inject
    lateinit var presenter: ComposeNotePresenter

    @Inject
    lateinit var imageLoader: ImageLoader

    /* Lifecycle methods */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_compose_note)
        // Must run before the presenter is touched, because presenter and imageLoader are lateinit
        // fields filled here.
        Injector.getActivityComponent(this).inject(this)

        setupToolbar()
        setupStatusBar()
        setupSpinner()

        // Assigned before any presenter.view call, since reading the lateinit field earlier would
        // throw.
        presenter.view = this
        presenter.view.showAvatar(presenter.userDetails.avatarUrl)
        presenter.view.showUsername(presenter.userDetails.fullName)

        // A missing or zero id gives null, so the load below runs only for a real local id.
        presenter.view
            .getLocalNoteId()
            ?.let { localNoteId ->
                val query = SqlQueryBuilders.create()
                    .apply {
                        from("member_note")
                        where("_id")
                        // Selects the member_note row whose _id equals the passed id.
                        isEqualTo(localNoteId)
                    }
                    .build()

                // On success, setting presenter.note makes the next send update this note instead
                // of creating one, and its text fills the message field.
                val subscription =
                    presenter.noteRepository
                        .find(query)
                        .map { DatabaseResultMapper.firstMemberNote.call(it) as MemberNote }
                        .applySchedulers()
                        .subscribeOnSuccess { note ->
                            presenter.note = note
                            presenter.view.showNote(note.text)
                        }

                // Kept in the presenter's composite so onPause cancels an unfinished load.
                presenter.subscriptions.add(subscription)
            }
    }

    override fun onPause() {
        super.onPause()
        // Cancels the note load and any pending save, and onResume does not restart either.
        presenter.subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, so focus and the analytics screen log repeat after
        // each pause.
        presenter.view.focusMessage()
        presenter.analyticsInteractor.logScreen(AnalyticsScreen.COACH_NOTE_COMPOSE)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The menu is inflated onto the toolbar directly, and returning true shows it.
        toolbar.inflateMenu(R.menu.menu_compose)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only send is handled here; any other item falls through to the superclass.
        if (item.itemId == R.id.send) {
            presenter.onSendClicked()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /* Helper methods */

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        displayCancel(toolbar)
        toolbar.setTitle(R.string.write_a_note_title)
        scroll_view.attachToolbarElevation(toolbar)
    }

    private fun setupStatusBar() {
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, root_view)
        scroll_view.overrideCutOutRendering()
    }

    private fun setupSpinner() {
        val selectedType =
            intent.getSerializableExtra(EXTRA_NOTE_TYPE) as MemberNoteType?

        val types = MemberNoteType.values()
        // Stays 0 when there is no type extra or no type matches.
        var selectedPosition = 0

        val labels = types.mapIndexed { index, type ->
            if (selectedType != null && type.technicalValue == selectedType.technicalValue) {
                selectedPosition = index
            }
            getString(type.nameResId)
        }

        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, labels)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        to_spinner.adapter = adapter
        to_spinner.setSelection(selectedPosition)
    }

    /* View methods */

    override fun close() {
        finish()
    }

    /**
     * The presenter turns this position back into a MemberNoteType by enum index.
     */
    override fun getNoteTypePosition(): Int = to_spinner.selectedItemPosition

    override fun getMessage(): String = message.text.toString()

    override fun getLocalNoteId(): Long? {
        // 0 is the absent default, so a missing extra returns null and a note with local id 0
        // cannot be opened for editing.
        return intent.getLongExtra(EXTRA_NOTE_LOCAL_ID, 0).let {
            if (it == 0L) null else it
        }
    }

    override fun showNote(note: String) {
        message.setText(note)
        // Places the cursor after the last character of the loaded text.
        message.setSelection(note.length)
    }

    override fun showAvatar(avatarUrl: String) {
        val builder = imageLoader.loadThumbnail(avatarUrl, ImageQualityPath.NOTE_THUMB_220_220)
        builder.centerCrop()
        builder.intoView(image)
    }

    override fun showUsername(username: String) {
        this.username.text = username
    }

    override fun focusMessage() {
        // Posted to the message view's queue instead of run right away, so it runs after the
        // current pass of the main thread.
        message.post(UiActionRunnable(this))
    }
}
