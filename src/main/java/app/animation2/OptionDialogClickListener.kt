/*
 * Routes a click in one of five option dialogs to the screen that opened it. Each public
 * constructor fixes the mode from 0 to 4 and stores the owning screen and its option data as Any.
 * onClick casts them back by mode, and the clicked position picks an option from the list, or, for
 * a note, chooses between editing and deleting it. Actions either start an Intent, call the
 * presenter's external action handler, or start an Rx job whose subscription is added to the
 * presenter's subscriptions.
 */
package app.animation2

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import velrato.android.coaching.domain.db.note.operation.MarkAsDeleted
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.subscribeWith
import velrato.android.ui.activity.presentation.screen.activity.browser.Flow
import velrato.android.virtuagym.presentation.screen.club.detail.view.contact.ClubContactCard
import velrato.android.virtuagym.presentation.screen.club.detail.view.contact.ClubContactOption
import velrato.android.virtuagym.presentation.screen.coach.client.detail.model.MessageOption
import velrato.android.virtuagym.presentation.screen.coach.client.detail.view.BriroToActivity
import velrato.android.virtuagym.presentation.screen.coach.client.note.compose.view.ComposeNoteActivity
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.model.NoteOverViewNoteItem
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.presenter.NoteDeletedHandler
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view.NoteOverviewFragment
import velrato.android.virtuagym.presentation.screen.schedule.detail.presenter.CancelEventRequestFunction
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.ScheduleEventDetailActivity
import velrato.android.virtuagym.presentation.screen.workout.editor.presenter.CopyActivitiesSubscriber
import velrato.android.virtuagym.presentation.screen.workout.editor.presenter.DeleteSelectedDaySubscriber
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorActivity
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorDayMenuOption
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import r3.SingleListZipper
import rx.Single
import rx.internal.util.ScalarSynchronousSingle

// One listener type serving several option dialogs; mode selects which screen it belongs to.
class OptionDialogClickListener private constructor(val mode: Int, val owner: Any, val args: Any) : DialogInterface.OnClickListener {

    /**
     * Mode 0: the club contact card's option list, indexed by the clicked position.
     */
    constructor(owner: ClubContactCard, args: List<ClubContactOption>) : this(0, owner as Any, args as Any)

    /**
     * Mode 1: the client detail screen's message options.
     */
    constructor(owner: BriroToActivity, args: List<MessageOption>) : this(1, owner as Any, args as Any)

    /**
     * Mode 2: a single note, so the position only tells edit from delete.
     */
    constructor(owner: NoteOverviewFragment, args: NoteOverViewNoteItem) : this(2, owner as Any, args as Any)

    /**
     * Mode 3: plain strings, one of which is handed on as the cancel choice.
     */
    constructor(owner: ScheduleEventDetailActivity, args: List<String>) : this(3, owner as Any, args as Any)

    /**
     * Mode 4, which also lands in the else branch of onClick.
     */
    constructor(owner: WorkoutEditorActivity, args: List<WorkoutEditorDayMenuOption>) : this(4, owner as Any, args as Any)

    /**
     * For modes 0, 1, 3 and 4, position must be a valid index into the stored list, or the lookup
     * throws.
     */
    override fun onClick(dialog: DialogInterface?, position: Int) {
        // Casts are unchecked on the generic lists, but the private constructor ties each mode to
        // exactly one owner and args pairing.
        when (mode) {
            0 -> {
                val card = owner as ClubContactCard
                val contactOptions = args as List<ClubContactOption>
                // ?. skips dismissal when dialog is null, while modes 1 and 2 use !! and throw in
                // that case.
                dialog?.dismiss()
                val presenter = card.presenter
                val option = contactOptions[position]
                when (option) {
                    // CALL dials even if the phone value is absent. The other options act only
                    // when their value is non-null and otherwise do nothing.
                    ClubContactOption.CALL -> presenter.externalActionHandler.dial(presenter.item.phone)
                    ClubContactOption.EMAIL -> presenter.item.email?.run { presenter.externalActionHandler.sendEmail(this, null, null) }
                    ClubContactOption.WEBSITE -> presenter.item.website?.run { presenter.externalActionHandler.openUrl(this) }
                    ClubContactOption.FACEBOOK -> presenter.item.facebookPageUrl?.run { presenter.externalActionHandler.openUrl(this) }
                    else -> { }
                }
            }
            1 -> {
                val activity = owner as BriroToActivity
                val messageOptions = args as List<MessageOption>
                dialog!!.dismiss()
                val presenter = activity.presenter
                val option = messageOptions[position]
                when (option) {
                    MessageOption.CALL -> {
                        // Prefers the mobile number whenever hasMobilePhone() is true, else falls
                        // back to the landline phone field.
                        val number = if (presenter.coachClient.hasMobilePhone()) presenter.coachClient.mobile else presenter.coachClient.phone
                        presenter.externalActionHandler().dial(number)
                    }
                    MessageOption.EMAIL -> presenter.coachClient.email?.run { presenter.externalActionHandler().sendEmail(this, null, null) }
                    MessageOption.TEXT ->
                        presenter.coachClient.mobile?.run {
                            val handler = presenter.externalActionHandler()
                            // The sms: URI with ACTION_VIEW lets any messaging app take it.
                            // NEW_TASK lets startActivity run even if the handler's context is not
                            // an Activity.
                            val intent = Intent("android.intent.action.VIEW", Uri.parse("sms:" + this)).apply {
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                            try {
                                handler.context().startActivity(intent)
                            } catch (e: Exception) {
                                // Reached when startActivity throws, for example when no installed
                                // app handles the sms: URI.
                                Toast.makeText(handler.context(), R.string.no_sms_supported_app_found, Toast.LENGTH_SHORT).show()
                            }
                        }
                    MessageOption.WHATSAPP ->
                        presenter.coachClient.mobile?.run {
                            val handler = presenter.externalActionHandler()
                            // SENDTO with an smsto: URI, limited by setPackage to that single app
                            // package. No other app can receive it.
                            val intent = Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + this)).apply {
                                setPackage("com.whatsapp")
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                            handler.context().startActivity(intent)
                        }
                    else -> { }
                }
            }
            2 -> {
                val fragment = owner as NoteOverviewFragment
                val item = args as NoteOverViewNoteItem
                // Position 0 opens the note for editing. Any other position deletes it.
                if (position == 0) {
                    val navigator = fragment.presenter.navigator
                    val localNoteId = item.localNoteId
                    // !! throws if the note item has no type, before any Intent is built.
                    val noteType = item.type!!
                    val activity = navigator.activity
                    // Declared as nullable Long so the id is put as a boxed object rather than
                    // through the primitive long overload.
                    val extraNoteId: Long? = localNoteId
                    val intent = Intent(activity, ComposeNoteActivity::class.java).apply {
                        putExtra("extra_type", noteType)
                        putExtra("extra_local_note_id", extraNoteId)
                    }
                    navigator.activity.startActivity(intent)
                } else {
                    val presenter = fragment.presenter
                    val subscriptions = presenter.subscriptions
                    val model = presenter.model
                    val localNoteId = item.localNoteId
                    // Read only so that an uninitialised data mapper fails before the note is deleted.
                    model.dataMapper
                    // Marks the note deleted off the calling thread via applySchedulers.
                    // NoteDeletedHandler gets the result, and the subscription joins the
                    // presenter's set.
                    subscriptions.add(MarkAsDeleted(localNoteId).execute().applySchedulers().subscribeWith(NoteDeletedHandler(presenter)))
                }
                // Unlike the other modes, dismissal comes after the action, for both edit and
                // delete.
                dialog!!.dismiss()
            }
            3 -> {
                val activity = owner as ScheduleEventDetailActivity
                val technicalOptions = args as List<String>
                dialog?.dismiss()
                val presenter = activity.presenter
                val selectedOption = technicalOptions[position]
                // The chosen option string is passed to the cancel request, run under the
                // EVENT_CANCELLED flow.
                presenter.runRequestWithFlow(Flow.EVENT_CANCELLED, CancelEventRequestFunction(presenter, selectedOption))
            }
            else -> {
                val activity = owner as WorkoutEditorActivity
                val options = args as List<WorkoutEditorDayMenuOption>
                dialog?.dismiss()
                val presenter = activity.presenter
                val option = options[position]
                when (option) {
                    WorkoutEditorDayMenuOption.DUPLICATE_DAY -> {
                        val list = presenter.selectedDay().activities()
                        // The day index is captured before copying, so the subscriber gets the
                        // source day's index.
                        val dayIndex = presenter.selectedDay().dayIndex
                        // Loading is shown before the copy starts. The subscriber receives the
                        // presenter and is left to finish the screen's state.
                        presenter.showLoading()
                        val subscription = presenter.copyActivities(list, presenter.selectedDay().newDay()).subscribeWith(CopyActivitiesSubscriber(presenter, dayIndex))
                        presenter.subscriptions.add(subscription)
                    }
                    WorkoutEditorDayMenuOption.DELETE_DAY -> {
                        val deleteInteractor = presenter.deleteInteractor
                        val list = presenter.selectedDay().activities()
                        // An empty day makes no delete calls and emits 0 at once, so
                        // DeleteSelectedDaySubscriber still runs. For example, zero activities
                        // gives a single emitting 0.
                        val single = if (list.isEmpty()) {
                            ScalarSynchronousSingle.create(0)
                        } else {
                            // One delete Single per activity on the day. Three activities give
                            // three Singles that zip waits on together.
                            val deletions = list.map { dayActivity -> deleteInteractor.activityDataMapper.delete(dayActivity) }
                            Single.zip(deletions, SingleListZipper(deletions))
                        }
                        // Whichever single was chosen, the result goes to
                        // DeleteSelectedDaySubscriber, and the subscription is tracked by the
                        // presenter.
                        val subscription = single.applySchedulers().subscribeWith(DeleteSelectedDaySubscriber(presenter))
                        presenter.subscriptions.add(subscription)
                    }
                    else -> { }
                }
            }
        }
    }
}
