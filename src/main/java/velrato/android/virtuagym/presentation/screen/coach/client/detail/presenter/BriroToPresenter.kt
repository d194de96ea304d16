/*
 * Drives the selected client's detail screen. It loads the client and the goal and pushes them
 * onto View, keeps the contact options and the plan tab's navigation button in line with the
 * client and the user's permissions, and changes the client's picture. Every Rx subscription goes
 * into one CompositeSubscription, so the owner can end them all together. view must be set before
 * any method runs, and coachClient can only be read after loadClient has delivered a client. A
 * picked picture passes from ImagePickerController through onImagePicked to
 * MemberPictureInteractor, and a successful upload reloads the client.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import rx.subscriptions.CompositeSubscription
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.db.permission.MemberPermissionsRepository
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.data.Gender
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coach.client.detail.model.MemberPictureInteractor
import velrato.android.virtuagym.presentation.screen.coach.client.detail.model.MessageOption
import velrato.android.virtuagym.presentation.screen.coach.client.goal.CoachClientGoalInteractor
import velrato.android.virtuagym.presentation.screen.coach.client.pro.view.ClubMemberProDetailActivity
import velrato.android.virtuagym.presentation.screen.home.overview.model.NavigationFabInteractor
import velrato.android.virtuagym.presentation.screen.home.overview.model.NavigationItem
import velrato.android.virtuagym.presentation.widget.card.coach.activateclient.ActivateClientBus
import velrato.android.virtuagym.presentation.widget.imagepicker.ImagePickerController
import velrato.android.virtuagym.presentation.widget.weekschedule.model.GalleLioBus
import velrato.coachclient.callbacks.BriroToCallback
import javax.inject.Inject

/**
 * The selected client's detail screen: the client's header (name, age, gender, goal, picture,
 * PRO badge), the contact options, the navigation button of the plan tab and the client picture.
 */
class BriroToPresenter @Inject constructor() : Presenter(), ImagePickerController.ActivityStarter, ImagePickerController.Listener {

    /**
     * Implemented by the screen; the presenter changes what is shown only through these methods.
     */
    interface View {
        fun showMessageOptions(messageOptions: MutableList<MessageOption>)
        fun hideContactOption()
        fun closeScreen()
        fun showFab()
        fun hideFab()
        fun showNavigationFab(navigationFabOptions: List<NavigationItem>)
        fun disableClientInfo()
        fun enableClientInfo()
        fun hideGoal()
        fun setGoal(goal: String)
        fun hideProBadge()
        fun showProBadge()
        fun getSelectedDay(): Timestamp?
        fun shouldShowInvitationDialog(): Boolean
        fun showClientInvitation(gender: Gender?, firstname: String, email: String)
        fun setName(name: String)
        fun setGender(gender: Gender)
        fun setProfileImage(imageUrl: String)
        fun setAge(age: String)
        fun showLoadingIndicator()
        fun collapseFabMenu()
        fun hideLoader()
        fun dismissLoadingDialog()
        fun dismissLoading()
        fun showNoNetwork()
        fun showImagePicker()
    }

    @Inject lateinit var navigator: Navigator
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var userPermissions: MemberPermissionsRepository
    @Inject lateinit var coachClientRepository: CoachClientRepository
    @Inject lateinit var navigationFabInteractor: NavigationFabInteractor
    @Inject lateinit var coachClientGoalInteractor: CoachClientGoalInteractor
    @Inject lateinit var memberPictureInteractor: MemberPictureInteractor
    @Inject lateinit var imagePickerController: ImagePickerController
    @Inject lateinit var networkDetector: NetworkDetector
    @Inject lateinit var galleLioBus: GalleLioBus
    @Inject lateinit var activateClientBus: ActivateClientBus
    @Inject lateinit var syncBus: SyncBus

    lateinit var view: View

    /** The client shown; set by the first load. */
    lateinit var coachClient: CoachClient

    /**
     * Index of the visible tab; 0 is the plan tab, the only tab that shows the navigation button.
     */
    var selectedTab = 0
    var isFabOpen = false
    var navigationItems: List<NavigationItem> = emptyList()
    var messageOptions: MutableList<MessageOption> = mutableListOf()

    /**
     * Every subscription made here is added to this, so a single unsubscribe or clear by the owner
     * ends them all.
     */
    val subscriptions = CompositeSubscription()

    /**
     * Limits the invitation dialog to one showing per presenter, although showClient runs again on
     * every load.
     */
    private var invitationShown = false

    fun externalActionHandler(): ExternalActionHandler = navigator.externalActionHandler

    fun loadClient() {
        // A null client leaves the screen unchanged, and errors are only logged.
        subscriptions.add(coachClientRepository.findSelectedCoachClient().applySchedulers().subscribe({ client: CoachClient? ->
            if (client != null) showClient(client)
        }, { Logger.logException(it) }))
        subscriptions.add(coachClientGoalInteractor.loadCoachClientGoal().subscribe({ clientGoal ->
            val goal = clientGoal.goal?.name ?: clientGoal.medicalInfo.infoData
            if (goal.isBlank()) view.hideGoal() else view.setGoal(goal)
        }, { view.hideGoal() }))
    }

    /** Shows the client again after a sync of the client or after an invitation was sent. */
    fun subscribeToUpdates() {
        // This action fires after the selected client's own sync, a full sync or a login sync, and
        // each time it reloads the whole screen.
        subscriptions.add(syncBus.subscribeToSyncFinished(object : CoachClientSyncFinishedAction() {
            override fun onSyncFinished() {
                reload()
            }
        }))
        subscriptions.add(activateClientBus.observe(ActivateClientBus.sItemClickedObservable, BriroToCallback(this, 3)))
    }

    /**
     * A full refresh: the menu is collapsed, the client and goal are loaded again, and the button
     * is set for the current tab. update only reloads the client and the goal.
     */
    fun reload() {
        view.collapseFabMenu()
        loadClient()
        refreshTab()
    }

    fun update() {
        loadClient()
    }

    /** The navigation button belongs to the plan tab, for users who may manage clients. */
    fun refreshTab() {
        // For example, selectedTab 1 hides the button even for a user who may manage clients, and
        // tab 0 shows it only when the user has that permission.
        if (selectedTab == 0 && userPermissions.canManageClients()) view.showFab() else view.hideFab()
    }

    fun openFab() {
        isFabOpen = true
        view.showNavigationFab(navigationItems)
    }

    fun closeFab() {
        isFabOpen = false
        view.collapseFabMenu()
    }

    /** The contact options the client's details allow, in the order of [MessageOption]. */
    fun setupMessagingOptions() {
        subscriptions.add(coachClientRepository.findSelectedCoachClient().applySchedulers().subscribe({ client: CoachClient? ->
            messageOptions = mutableListOf()
            if (client != null) {
                // CALL needs any phone number, while TEXT and WHATSAPP need a mobile number. A
                // client with only an e-mail gets [EMAIL], and one with a mobile and an e-mail
                // gets all four options. With none, the contact option is hidden.
                if (client.hasMobilePhone() || !client.phone.isNullOrBlank()) messageOptions.add(MessageOption.CALL)
                if (!client.email.isNullOrBlank()) messageOptions.add(MessageOption.EMAIL)
                if (client.hasMobilePhone()) {
                    messageOptions.add(MessageOption.TEXT)
                    messageOptions.add(MessageOption.WHATSAPP)
                }
            }
            if (messageOptions.isEmpty()) view.hideContactOption()
        }, { Logger.logException(it) }))
    }

    fun onClientPictureClicked() {
        // Nothing happens on the tap for users who may not manage clients.
        if (userPermissions.canManageClients()) view.showImagePicker()
    }

    fun onClientInfoClicked() {
        navigator.activity.startActivity(Intent(navigator.activity, ClubMemberProDetailActivity::class.java))
    }

    /** Position 0 takes a photo, any other picks one from the gallery. */
    fun onImageOptionSelected(position: Int) {
        if (position == 0) imagePickerController.showCameraChooser(this) else imagePickerController.showGalleryChooser(this)
    }

    /** The plan tab's empty day offers to plan a workout on that day. */
    fun onEmptyStateClicked() {
        // Without a selected day, the workout overview opens on today.
        navigator.openWorkoutOverview(view.getSelectedDay() ?: Timestamp.now(), null)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The controller reports back through onImagePicked or onImagePickFailed, because this
        // presenter is passed to it as the listener.
        imagePickerController.onActivityResult(requestCode, resultCode, data, this)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        // Lets the image picker start camera or gallery activities on the navigator's activity;
        // their results come back through onActivityResult.
        navigator.activity.startActivityForResult(intent, requestCode)
    }

    override fun onImagePicked(bitmap: Bitmap) {
        // Checked before the upload so that nothing is sent while offline; the user gets the
        // no-network message instead.
        if (!networkDetector.hasConnection()) {
            view.showNoNetwork()
            return
        }
        view.showLoadingIndicator()
        subscriptions.add(memberPictureInteractor.updateMemberPicture(bitmap).applySchedulers().subscribe({
            view.dismissLoadingDialog()
            // On success the client is loaded again, so the header shows the new picture.
            loadClient()
        }, {
            Logger.logException(it)
            view.dismissLoadingDialog()
            // Every upload failure, whatever its cause, is logged and then shown as the no-network
            // message.
            view.showNoNetwork()
        }))
    }

    override fun onImagePickFailed() {
        view.showNoNetwork()
    }

    private fun showClient(client: CoachClient) {
        coachClient = client
        view.hideLoader()
        view.setName(client.fullName)
        client.gender?.let { view.setGender(it) }
        // A negative age is not shown, while any age of 0 or above is.
        userDetails.getAgeFromBirthDate(client.birthday).takeIf { it >= 0 }?.let { view.setAge(it.toString()) }
        client.getProfilePictureUrl()?.let { view.setProfileImage(it) }
        if (client.isPro) view.showProBadge() else view.hideProBadge()
        if (userPermissions.canManageClients()) view.enableClientInfo() else view.disableClientInfo()
        // Shown only for pending clients, only once, and only when the view agrees. A missing
        // first name or e-mail is passed as an empty string.
        if (!invitationShown && client.isPending && view.shouldShowInvitationDialog()) {
            invitationShown = true
            view.showClientInvitation(client.gender, client.firstName ?: "", client.email ?: "")
        }
    }
}
