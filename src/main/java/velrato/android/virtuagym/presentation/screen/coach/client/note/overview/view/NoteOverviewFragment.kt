/*
 * Shows a member's notes as a collapsible, category-filtered list, with a note count, an empty
 * state, a tip card and a button for writing a note. onViewCreated injects dependencies, wires the
 * widgets and the category spinner, and then installs itself as the presenter's view. onResume
 * refreshes and subscribes to sync completion. onPause clears the presenter's subscriptions, so
 * loading and sync listening happen only while the fragment is resumed. Taps on the fragment's own
 * notes open an edit-options dialog; notes by other users ignore the tap.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view

import android.graphics.PorterDuff
import android.os.Bundle
import android.transition.ChangeBounds
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.animation2.OptionDialogClickListener
import app.animation2.UiUpdateRunnable
import velrato.android.coaching.domain.model.note.MemberNoteType
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.extensions.getNavigationBarHeight
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.model.NoteOverViewNoteItem
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.presenter.NoteOverviewSyncFinishedAction
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.presenter.NoteOverviewPresenter
import velrato.android.virtuagym.presentation.widget.card.coach.tabtip.TipCard
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import kotlinx.android.synthetic.main.fragment_coach_client_notes.*
import javax.inject.Inject

class NoteOverviewFragment : Fragment(), NoteOverviewView, NoteOverviewAdapter.OnNoteOverviewItemClickedListener {

    @Inject lateinit var presenter: NoteOverviewPresenter
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var dialogFactory: DialogFactory

    lateinit var noteOverviewAdapter: NoteOverviewAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection happens here, not in onCreateView, so presenter and the other injected fields
        // are unusable before this point.
        Injector.getFragmentComponent(this).inject(this)
        noteOverviewAdapter = NoteOverviewAdapter(this)

        swipe_refresh.setOnRefreshListener {
            presenter.refresh()
            // The synced notes come in with the sync, whose end stops the spinner.
            presenter.syncWorkerManager.startSync()
        }

        // Adds the navigation bar height to the existing bottom padding so the last content can
        // scroll clear of the system bar.
        scroll_view.updatePadding(bottom = scroll_view.paddingBottom + context!!.getNavigationBarHeight())
        write_note.setOnClickListener { presenter.navigator.startEditNoteActivity() }
        notes_header.setOnClickListener {
            requireView().findViewById<ImageView>(R.id.heading_arrow).let {
                TransitionManager.beginDelayedTransition(notes_header, ChangeBounds())
                // A rotation of 270 marks the list as collapsed, so a tap turns the arrow to 90
                // and shows the list. Any other angle, including the one the layout starts with,
                // hides the list and sets 270. ChangeBounds animates the header's resulting bounds
                // change.
                if (it.rotation == 270f) {
                    it.rotation = 90f
                    showNotesList()
                } else {
                    hideNotesList()
                    it.rotation = 270f
                }
            }
        }

        no_content.setContent(R.drawable.ic_no_notes, R.string.no_notes)
        val noteTypes = MemberNoteType.values()
        val categoryOptions = ArrayList<String>(noteTypes.size)
        // "All" sits at index 0 and the types follow in values() order, so spinner position p is
        // type p - 1; onItemSelected and selectCategory both rely on this.
        categoryOptions.add(getString(R.string.all))
        noteTypes.forEach { categoryOptions.add(getString(it.nameResId)) }
        val spinnerAdapter = ArrayAdapter<String>(context!!, R.layout.view_holder_spinner_item_right, categoryOptions)
        spinnerAdapter.setDropDownViewResource(R.layout.view_holder_spinner_item_right)
        category.run {
            adapter = spinnerAdapter
            // Tints the spinner background with the brand accent color.
            background.setColorFilter(accentColor.getColor(), PorterDuff.Mode.SRC_ATOP)
        }
        category.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // For example, position 0 clears the filter, and position 3 picks
                // MemberNoteType.values()[2]; either choice reloads the list straight away.
                presenter.noteType = if (position == 0) {
                    null
                } else {
                    MemberNoteType.values()[position - 1]
                }

                presenter.loadNotes()
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                // No-op
            }
        })

        notes_list.layoutManager = LinearLayoutManager(activity)
        // Nested scrolling is off, which leaves scrolling to the enclosing scroll_view.
        notes_list.isNestedScrollingEnabled = false
        notes_list.adapter = noteOverviewAdapter

        // Must come before selectCategory and onResume, since the presenter's calls into the
        // lateinit view would fail without it.
        presenter.view = this
        // Puts the spinner back on the presenter's current filter, with null selecting "all".
        selectCategory(presenter.noteType)
        // The member picture is the logged-in user's avatar, routed through the view interface.
        presenter.view.loadMemberPicture(presenter.userDetails.avatarUrl)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_coach_client_notes, container, false)
    }

    override fun onPause() {
        super.onPause()
        // clear() unsubscribes everything added so far but leaves the composite usable, so
        // onResume can add the sync subscription again.
        presenter.subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        presenter.refresh()
        // A sync replaces the stored notes (new local ids), so the list is reloaded after each.
        presenter.subscriptions.add(presenter.syncBus.subscribeToSyncFinished(NoteOverviewSyncFinishedAction(presenter)))
    }

    override fun setNotesAmount(amount: Int) {
        // this.amount is the synthetic view; the parameter of the same name shadows it.
        this.amount.text = getString(R.string.notes, amount)
    }

    override fun loadMemberPicture(profilePicUrl: String) {
        imageLoader.loadThumbnail(profilePicUrl, ImageQualityPath.NOTE_THUMB_220_220)
            .centerCrop().intoView(member_picture)
    }

    override fun showNotesList() {
        notes_list.setVisible()
    }

    override fun hideNotesList() {
        notes_list.setGone()
    }

    override fun showTip() {
        val listener = object : TipCard.Listener {
            override fun onDismiss() {
                // Once dismissed, the tip stays hidden, because the presenter's refresh checks
                // this key.
                VelratoAppBase.prefs.putBoolean("coach.tab_tip_coach_notes_enabled", false)
            }
        }

        coach_tip_card.showTip(
            resources.getString(R.string.notes_tab_tip_title),
            resources.getString(R.string.notes_tab_tip_explanation),
            listener
        )

        coach_tip_card.setPointerOffset(3, 5)
    }

    override fun selectCategory(type: MemberNoteType?) {
        type?.let {
            // Types are matched by technicalValue. A match at index 2 selects spinner position 3.
            MemberNoteType.values().forEachIndexed { index, noteType ->
                if (noteType.technicalValue == it.technicalValue) {
                    // The spinner's first entry is "all", so note types start at position 1
                    category.setSelection(index + 1)
                }
            }
        } ?: run {
            category.setSelection(0)
        }
    }

    override fun setNotes(notes: List<NoteOverViewNoteItem>) {
        // The list is handed over in a Runnable posted to notes_list rather than applied directly
        // in this call.
        notes_list.post(UiUpdateRunnable(this, notes))
    }

    override fun showEmptyState() {
        no_content.visibility = View.VISIBLE
    }

    override fun hideEmptyState() {
        no_content.visibility = View.GONE
    }

    override fun hideRefreshing() {
        swipe_refresh.isRefreshing = false
    }

    override fun showEditOptions(item: NoteOverViewNoteItem) {
        val options = resources.getStringArray(R.array.edit_note_options).toList()
        // The option labels come from the edit_note_options array; the tapped item goes to
        // OptionDialogClickListener so a choice can act on that note.
        AlertDialog.Builder(context!!).setItems(options.toTypedArray(), OptionDialogClickListener(this, item)).show()
    }

    override fun onItemClicked(item: NoteOverViewNoteItem) {
        // Only notes whose userId equals the logged-in user's get edit options.
        if (item.userId == presenter.userDetails.userId) {
            presenter.view.showEditOptions(item)
        }
    }
}
