/*
 * Runs one of many small follow-up steps for Rx chains, chosen by an integer action id that each
 * secondary constructor fixes together with two captured values. call() casts the captured values
 * back to the types that action expects, reads the value arriving from upstream and returns a
 * plain value, a transformed list or another Single. The error-handling actions take a Throwable
 * as input: an HttpError that reports a client error triggers a local database write, and any
 * other error becomes a Single of 0. The three fields are read-only after construction, so an
 * instance can be reused for repeated emissions, though several actions change the objects it
 * captured.
 */
package app.dorrinor

import velrato.android.activity_core.domain.api.elralor.request.platform.ElraLorApiRequestDelete
import velrato.android.activity_core.domain.db.elralor.UnusedElraLorRepository
import velrato.android.activity_core.domain.db.elralor.operation.DeletePlanDefinitionsByLocalId
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityheartratesession.ActivityHeartRateSession
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.activity_core.domain.model.elralor.ElraLor
import velrato.android.activity_core.domain.sync.activity.SendUnSyncedActivities
import velrato.android.activity_core.domain.sync.activityheartratesession.SendUnSyncedActivityHeartRateSession
import velrato.android.activity_core.domain.sync.elralor.send.SendAsNewPlanDefinitionsAndDelete
import velrato.android.activity_core.domain.sync.elralor.send.SendDeletedPlanDefinitions
import velrato.android.coaching.domain.db.client.replaceCoachClients
import velrato.android.coaching.domain.db.client.updateLocally
import velrato.android.coaching.domain.db.medical.operation.InsertMedicalInfo
import velrato.android.coaching.domain.db.note.MemberNoteDataMapper
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.db.clubmember.operation.InsertClubMembers
import velrato.android.common.domain.db.fooddefinition.operation.InsertFoodDefinitionsIfNewer
import velrato.android.common.domain.db.foodportion.operation.DeleteFoodPortion
import velrato.android.common.domain.db.user.operation.InsertUser
import velrato.android.common.domain.model.fooddefinition.FoodDefinition
import velrato.android.common.domain.model.foodinstance.FoodInstance
import velrato.android.common.domain.model.group.Group
import velrato.android.common.domain.model.payment.IABPayment
import velrato.android.common.domain.model.user.User
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.domain.model.usercompact.UserCompact
import velrato.android.common.domain.sync.task.fooddefinition.SendUnSyncedFoodDefinitions
import velrato.android.common.domain.sync.task.fooddefinition.SendUnSyncedFoodPortions
import velrato.android.common.domain.sync.task.foodinstance.DownloadFoodInstances
import velrato.android.common.domain.sync.task.payment.IABPaymentSyncTask
import velrato.android.common.extensions.combineAll
import velrato.android.logging.Logger
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlayerPageModel
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemLinkInteractor
import velrato.android.virtuagym.data.notification.reminder.ReminderNotificationController
import velrato.android.virtuagym.domain.googlefit.GoogleFitActivityInteractor
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.domain.model.schedule.ScheduleEventJsonModel
import velrato.android.virtuagym.domain.model.schedule.ScheduleEventMapper
import velrato.android.virtuagym.domain.sync.task.coach.SendUpdatedCoachClients
import velrato.android.virtuagym.presentation.screen.coach.client.add.model.AddCoachClientRemoteInteractor
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.model.MedicalInfoModel
import velrato.android.virtuagym.presentation.screen.coach.client.detail.model.MemberPictureInteractor
import velrato.android.virtuagym.presentation.screen.diary.detail.model.ActivityDiaryDaySelectInteractor
import velrato.android.virtuagym.presentation.screen.group.membersearch.presenter.GroupMembersPresenter
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileImageInteractor
import velrato.android.virtuagym.presentation.screen.workout.detail.presenter.WorkoutDetailPresenter
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorModel
import velrato.android.virtuagym.presentation.screen.workout.editor.presenter.WorkoutEditorPresenter
import app.data.mapping.DatabaseResultMapper
import app.rxfunctions.ElraLorFunc

import kotlinx.coroutines.runBlocking

import org.json.JSONException
import org.json.JSONObject

import rx.Single
import rx.functions.Func1
import rx.internal.util.ScalarSynchronousSingle

/**
 * Rx mapping function shared by several sync tasks, data mappers and presenters.
 * [actionId] selects the action; [first] and [second] hold the values captured for it.
 */
class RxContinuation private constructor(
  val actionId: Int,
  val first: Any?,
  val second: Any?
) : Func1<Any?, Any> {

  /**
   * Action 0: planIds is a comma-separated list of plan local ids that sets the output order.
   */
  constructor(repository: UnusedElraLorRepository, planIds: String) : this(0, repository, planIds)

  constructor(activity: Activity, interactor: ActivityDiaryDaySelectInteractor) : this(24, activity, interactor)

  /**
   * Action 1 and action 3 below are the error branches of their send requests, and action 2 is the
   * matching success branch for heart-rate sessions.
   */
  constructor(request: SendUnSyncedActivities.SendActivitiesAsPostRequests, activity: Activity) : this(1, request, activity)

  constructor(
    request: SendUnSyncedActivityHeartRateSession.SendHeartRateValuesAsPostRequests,
    session: ActivityHeartRateSession
  ) : this(3, request, session)

  constructor(task: SendUnSyncedActivityHeartRateSession, session: ActivityHeartRateSession) : this(2, task, session)

  constructor(task: SendAsNewPlanDefinitionsAndDelete, plan: ElraLor) : this(4, task, plan)

  constructor(task: SendDeletedPlanDefinitions, plan: ElraLor) : this(5, task, plan)

  constructor(dataMapper: MemberNoteDataMapper, notesToInsert: List<*>) : this(6, dataMapper, notesToInsert)

  /**
   * Action 23: startPro decides whether the client is flagged as pro once the response arrives.
   */
  constructor(client: CoachClient, startPro: Timestamp) : this(23, client, startPro)

  /**
   * Action 15: a null timestamp is allowed and means reminders are scheduled from the current
   * time.
   */
  constructor(timestamp: Timestamp?, controller: ReminderNotificationController) : this(15, timestamp, controller)

  constructor(operation: InsertFoodDefinitionsIfNewer, foodDefinition: FoodDefinition) : this(7, operation, foodDefinition)

  internal constructor(operation: InsertUser, user: User) : this(8, operation, user)

  constructor(task: SendUnSyncedFoodDefinitions, foodDefinition: FoodDefinition) : this(9, task, foodDefinition)

  constructor(
    task: SendUnSyncedFoodPortions,
    action: SendUnSyncedFoodPortions.SendFoodPortionsAsPutRequests.PutFoodPortionAction
  ) : this(10, task, action)

  constructor(task: DownloadFoodInstances, insertIfNewer: DownloadFoodInstances.InsertIfNewer) : this(11, task, insertIfNewer)

  constructor(task: IABPaymentSyncTask, payment: IABPayment) : this(12, task, payment)

  constructor(model: ActivityPlayerPageModel, activityInfo: ActivityInfo) : this(13, model, activityInfo)

  constructor(interactor: ActivityListItemLinkInteractor, items: List<*>) : this(14, interactor, items)

  constructor(interactor: GoogleFitActivityInteractor, day: Timestamp) : this(16, interactor, day)

  constructor(request: SendUpdatedCoachClients.SendCoachClientsAsPutRequests, coachClient: CoachClient) : this(19, request, coachClient)

  constructor(task: SendUpdatedCoachClients, coachClient: CoachClient) : this(18, task, coachClient)

  constructor(interactor: AddCoachClientRemoteInteractor, coachClient: CoachClient) : this(20, interactor, coachClient)

  constructor(model: MedicalInfoModel, medicalInfos: List<*>) : this(21, model, medicalInfos)

  constructor(presenter: GroupMembersPresenter, group: Group) : this(25, presenter, group)

  constructor(model: WorkoutEditorModel, elraLor: ElraLor) : this(28, model, elraLor)

  constructor(presenter: WorkoutEditorPresenter, selectedActivityListItems: List<*>) : this(29, presenter, selectedActivityListItems)

  /**
   * The arguments are stored in swapped order, with the interactor in first and the picture in
   * second, because action 22 reads them that way.
   */
  constructor(picture: String?, interactor: MemberPictureInteractor) : this(22, interactor, picture)

  /**
   * Also stored swapped, with the interactor in first and the filename in second, as action 26
   * expects.
   */
  constructor(filename: String, interactor: UserProfileImageInteractor) : this(26, interactor, filename)

  /**
   * Here the order is kept: the JSON models go in first and the mapper in second, matching action
   * 17.
   */
  constructor(jsonModels: List<*>, mapper: ScheduleEventMapper) : this(17, jsonModels, mapper)

  constructor(userWeights: List<*>, presenter: WorkoutDetailPresenter) : this(27, userWeights, presenter)

  /**
   * Every branch starts with bare casts of first and second, so Kotlin smart-casts them for the
   * rest of the branch. A constructor whose argument types don't match its action fails with
   * ClassCastException before any side effect.
   */
  @Suppress("UNCHECKED_CAST")
  override fun call(aValue: Any?): Any {
    // Action 29 has no branch of its own and is handled by else. It is the only id that the
    // constructors set and the branches don't list.
    return when (actionId) {
      0 -> {
        first as UnusedElraLorRepository
        second as String

        // Example: "5,2,9" gives [5, 2, 9], and the plans are then ordered by where their localId
        // appears, so localId 9 sorts last. An id that isn't listed gets indexOf -1 and sorts
        // first. sortedBy is stable, so ties keep their input order. A segment that isn't a plain
        // number, such as " 2", makes toLong throw.
        val planIds = second.split(",").map { it.toLong() }
        (aValue as List<ElraLor>).sortedBy { planIds.indexOf(it.localId) }
      }
      1 -> {
        first as SendUnSyncedActivities.SendActivitiesAsPostRequests
        second as Activity

        val ex = (aValue as Throwable)
        // Only an HttpError whose isClientError() is true causes the activity to be marked as
        // synced. Network or server errors return a Single of 0 and leave the local row untouched.
        if (ex is HttpError && ex.isClientError()) {
          first.outer.activityDataMapper.markAsSynced(second)
        } else {
          ScalarSynchronousSingle.create(0)
        }
      }
      3 -> {
        first as SendUnSyncedActivityHeartRateSession.SendHeartRateValuesAsPostRequests
        second as ActivityHeartRateSession

        val ex = (aValue as Throwable)
        // Uses the same rule as action 1, but marks the heart-rate session through the enclosing
        // task's data mapper.
        if (ex is HttpError && ex.isClientError()) {
          first.outer.dataMapper.markAsSynced(second)
        } else {
          ScalarSynchronousSingle.create(0)
        }
      }
      2 -> {
        first as SendUnSyncedActivityHeartRateSession
        second as ActivityHeartRateSession

        val response = aValue as ApiResponse
        // The response content isn't inspected: any response that reaches this point marks the
        // session as synced.
        first.dataMapper.markAsSynced(second)
      }
      4 -> {
        first as SendAsNewPlanDefinitionsAndDelete
        second as ElraLor

        val success = aValue as Boolean
        // On true, the old plan is deleted on the server and the resulting ApiResponse is mapped
        // to true. On false, no request is made and the result is a Single of false.
        if (success) {
          first.apiClient.execute(ElraLorApiRequestDelete(second)).map(DatabaseResultMapper.apiResponseToTrue)
        } else {
          ScalarSynchronousSingle.create(false)
        }
      }
      8 -> {
        first as InsertUser
        second as User
        val responseBody = aValue as Int
        // Fails early when the lateinit mapper is not initialized
        first.userDataMapper.clubMemberDataMapper
        // Inserts the user's club members. This runs after the upstream insert has emitted its
        // Int.
        InsertClubMembers(second.clubMembers).execute()
      }
      5 -> {
        first as SendDeletedPlanDefinitions
        second as ElraLor
        val r = aValue as ApiResponse
        // Fails early when the lateinit mapper is not initialized
        first.elraLorDataMapper
        // Runs once the server delete has responded, and removes the same plan locally by its
        // local id, wrapped as a one-element list.
        DeletePlanDefinitionsByLocalId(listOf(second)).execute()
      }
      6 -> {
        first as MemberNoteDataMapper
        second as List<Nothing>
        val resultUnused = aValue as Int
        // Inserts the captured notes after the upstream step emits. The Int it emits isn't used.
        first.insert(second)
      }
      7 -> {
        first as InsertFoodDefinitionsIfNewer
        second as FoodDefinition
        val foodDefinition = aValue as FoodDefinition?
        val insertNewOne = foodDefinition == null || (second.modified.getMillis() > foodDefinition.modified.getMillis())
        if (insertNewOne) {
          if (foodDefinition == null) {
            first.dataMapper.insert(listOf(second))
          } else {
            first.dataMapper.update(second, foodDefinition.localId)
          }
        } else {
          ScalarSynchronousSingle.create(0)
        }
      }
      9 -> {
        first as SendUnSyncedFoodDefinitions
        second as FoodDefinition

        val response = aValue as ApiResponse
        // The !! operators throw NullPointerException when the definition has no remoteId or
        // remoteUrl when the send succeeds.
        first.foodDefinitionDataMapper.markAsSynced(second, second.remoteId!!, second.remoteUrl!!)
      }
      10 -> {
        first as SendUnSyncedFoodPortions
        second as SendUnSyncedFoodPortions.SendFoodPortionsAsPutRequests.PutFoodPortionAction

        val foodId = second.foodPortion

        val throwable = aValue as Throwable?
        if (throwable is HttpError && throwable.isClientError()) {
          first.foodPortionDataMapper
          DeleteFoodPortion(foodId).execute()
        } else {
          ScalarSynchronousSingle.create(0)
        }
      }
      11 -> {
        first as DownloadFoodInstances
        second as DownloadFoodInstances.InsertIfNewer
        val foodInstance = aValue as FoodInstance?
        val dataMapper = first.foodInstanceDataMapper
        val newFoodInstance = second.foodInstance
        val instanceId = newFoodInstance.instanceId
        // Overwrites the row whose inst_id column equals the new instance's instanceId with
        // content values built from that new instance.
        dataMapper.update(
          dataMapper.foodInstanceMapper.toContentValues(newFoodInstance),
          dataMapper.createWhereClause("inst_id", instanceId),
          dataMapper.createWhereArgs(instanceId))
      }
      12 -> {
        first as IABPaymentSyncTask
        second as IABPayment
        val response = aValue as ApiResponse
        // Only a successful response overwrites the preference stored under the payment's key with
        // an empty string. The payment is returned whether or not the request succeeded.
        if (response.isSuccessful()) {
          // Fails early when the lateinit mapper is not initialized
          first.iabPaymentDataMapper
          VelratoAppBase.prefs.putString(second.key, "")
        }
        second
      }
      13 -> {
        first as ActivityPlayerPageModel
        second as ActivityInfo
        val activityInfo = aValue as ActivityInfo

        val activity = activityInfo.activity!!
        val timestamp = activity.timestamp
        // Saves when the activity's date is today or earlier. For example, an activity at 18:00
        // today is checked at 09:00: it isn't in the past, but now is after the start of its day,
        // so it is saved. An activity dated tomorrow returns the captured info unsaved.
        if (timestamp != null && (timestamp.isInPast() || Timestamp.now().isAfter(timestamp.startOfDay()))) {
          // The date check reads the incoming info, while the save writes the captured info's
          // activity. The save result is then mapped to the incoming info.
          first.activityDataMapper.save(second.activity!!).map(first.ReturnActivityInfo(activityInfo))
        } else {
          ScalarSynchronousSingle.create(second)
        }
      }
      14 -> {
        first as ActivityListItemLinkInteractor
        second as List<Nothing>

        val activityId = aValue as List<*>
        // Reorders the captured items. The list that arrives from upstream isn't read.
        first.orderInteractor.updateOrder(second)
      }
      15 -> {
        first as Timestamp?
        second as ReminderNotificationController

        val shouldScheduleReminders = aValue as Boolean
        if (shouldScheduleReminders) {
          val timestamp = first ?: Timestamp.now()
          // runBlocking blocks the emitting thread until the suspend call finishes. Its result
          // then becomes this step's output.
          runBlocking {
            second.scheduleRemindersFrom(timestamp)
          }
        } else {
          // When reminders are not wanted, the result is a Single of an empty list and nothing is
          // scheduled.
          ScalarSynchronousSingle.create(ArrayList<Any>())
        }
      }
      16 -> {
        first as GoogleFitActivityInteractor
        second as Timestamp

        val result = aValue as Int
        // Blocks the emitting thread while the day's sessions are stored, then emits Unit.
        runBlocking {
          first.storeSessionsForDay(second)
        }
        Unit
      }
      17 -> {
        first as List<ScheduleEventJsonModel>
        second as ScheduleEventMapper
        val activityDefinitions = aValue as List<ActivityDefinition>

        first.map { scheduleEventJsonModel ->
          val activityDefinition = activityDefinitions.firstOrNull {
            it.remoteId.toInt() == scheduleEventJsonModel.activityDefinitionId
          }

          // A missing definition is only logged. The event is still built, with a null definition.
          if (activityDefinition == null) {
            Logger.d("Activity definition not found for eventId: ${scheduleEventJsonModel.id}")
          }
          val link = scheduleEventJsonModel.link?.let {
            ScheduleEvent.ExternalLink(it.linkName, it.linkUrl, it.isLinkActive)
          }
          val instructors = scheduleEventJsonModel.instructors.map { instructor ->
            ScheduleEvent.Instructor(instructor.id, instructor.userId, instructor.name, instructor.picture)
          }
          // The Int flags count as true only when they equal exactly 1. The booking window, start
          // time and duration are all converted from seconds.
          ScheduleEvent(
            activityDefinition,
            scheduleEventJsonModel.id,
            scheduleEventJsonModel.type,
            Timestamp.fromSeconds(scheduleEventJsonModel.timestamp),
            scheduleEventJsonModel.capacity,
            scheduleEventJsonModel.description,
            "",
            scheduleEventJsonModel.location,
            scheduleEventJsonModel.isRecurring,
            Timestamp.fromSeconds(scheduleEventJsonModel.bookingOpens),
            Timestamp.fromSeconds(scheduleEventJsonModel.bookingCloses),
            scheduleEventJsonModel.isPartOfSeries == 1,
            scheduleEventJsonModel.isFull,
            scheduleEventJsonModel.isBookable,
            scheduleEventJsonModel.spotsLeft,
            scheduleEventJsonModel.isUserOnWaitlist == 1,
            scheduleEventJsonModel.waitlistLength,
            scheduleEventJsonModel.color,
            scheduleEventJsonModel.isOnline,
            scheduleEventJsonModel.isCancelled == 1,
            scheduleEventJsonModel.members,
            scheduleEventJsonModel.isPrivate == 1,
            scheduleEventJsonModel.isFree == 1,
            scheduleEventJsonModel.isPro == 1,
            Timestamp.fromSeconds(scheduleEventJsonModel.duration),
            scheduleEventJsonModel.sessionName,
            scheduleEventJsonModel.proTutorialId,
            scheduleEventJsonModel.maxMembers,
            instructors,
            link,
            scheduleEventJsonModel.isUserConnectedToEvent,
            scheduleEventJsonModel.covidConfirmationRequired,
          )
        }
      }
      18 -> {
        first as SendUpdatedCoachClients
        second as CoachClient
        (aValue as ApiResponse)
        // Saves the client locally once any response arrives. The response isn't checked.
        first.dataMapper.saveCoachClient(second)
      }
      19 -> {
        first as SendUpdatedCoachClients.SendCoachClientsAsPutRequests
        second as CoachClient
        val ex = (aValue as Throwable)
        // A client error still saves the client locally. Any other error returns a Single of 0.
        if (ex is HttpError && ex.isClientError()) {
          first.outer.dataMapper.saveCoachClient(second)
        } else {
          ScalarSynchronousSingle.create(0)
        }
      }
      23 -> {
        first as CoachClient
        second as Timestamp
        aValue as ApiResponse
        // isPro becomes true once the pro start timestamp is in the past. The same client object
        // is changed and returned.
        first.isPro = second.isInPast()
        first
      }
      20 -> {
        first as AddCoachClientRemoteInteractor
        second as CoachClient

        aValue as ApiResponse
        // A body that isn't JSON, or that has no "result" object, is logged and treated as a
        // missing result.
        val result = try {
          Logger.info(aValue.url, "Request URL")
          Logger.info(aValue.body, "Response JSON")
          JSONObject(aValue.body).getJSONObject("result")
        } catch (e: JSONException) {
          Logger.d("Parse error : " + aValue.body)
          Logger.error(e)
          null
        }
        // member_id is required and must be positive. user_id is optional: optLong gives 0 when it
        // is absent, and 0 leaves userId unchanged. optBoolean gives false when
        // user_activation_pending is absent, so the client is then marked as not pending.
        if (result != null && result.has("member_id")) {
          val remoteMemberId = result.getLong("member_id")
          val remoteUserId = result.optLong("user_id")
          val userActivationPending = result.optBoolean("user_activation_pending")

          if (remoteMemberId > 0) {
            second.memberId = remoteMemberId
            if (remoteUserId > 0) {
              second.userId = remoteUserId
            }
            second.isPending = userActivationPending
            first.dataMapper.replaceCoachClients(second)
          } else {
            // Both failure paths emit an error Single with the same message, so a caller can't
            // tell a parse failure from a non-positive id.
            Single.error<Nothing>(Exception("No remote member id"))
          }
        } else {
          Single.error<Nothing>(Exception("No remote member id"))
        }
      }
      21 -> {
        first as MedicalInfoModel
        second as List<Nothing>
        val resultUnused = aValue as Int
        val insertTx = first.dataMapper.medicalInfoMapper
        // Inserts the captured medical info through the model's medicalInfoMapper after the
        // upstream step emits.
        InsertMedicalInfo(second, insertTx).execute()
      }
      22 -> {
        first as MemberPictureInteractor
        second as String?

        val coachClient = aValue as CoachClient?
        coachClient?.let { coachClient ->
          coachClient.picture = second
          // hasPicture is set to true even when the captured picture is null.
          coachClient.hasPicture = true
          coachClient.pictureUpdated = Timestamp.now()

          // Changes the client locally first, then sends the update. The update's Single is the
          // result.
          first.coachClientDataMapper.updateLocally(coachClient)
          first.coachClientDataMapper.updateCoachClient(coachClient)
        } ?: run {
          // With no selected client, the step logs the case and returns a Single of 0, and nothing
          // is saved.
          Logger.d("No selected client to set member picture for.")
          Single.just(0)
        }
      }
      24 -> {
        first as Activity
        second as ActivityDiaryDaySelectInteractor
        val activityDefinition = aValue as ActivityDefinition

        // Combines the captured activity with the fetched definition. prepareForInsert runs on it
        // before it is saved through the interactor's data mapper.
        val activityInfo = ActivityInfo(first, activityDefinition)
        activityInfo.activity!!.prepareForInsert()
        second.activityDataMapper.save(activityInfo.activity!!)
      }
      25 -> {
        first as GroupMembersPresenter
        second as Group
        aValue as List<UserCompact>

        // When the group excludes self, every entry whose userId equals the signed-in user's id is
        // dropped. Otherwise the list passes through unchanged.
        if (second.excludeSelf) {
          aValue.filterNot { it.userId == first.userDetails.userId }
        } else aValue
      }
      26 -> {
        first as UserProfileImageInteractor
        second as String

        val user = aValue as User
        user.userAvatar = second
        user.refreshModified()
        // Fails early when the lateinit mapper is not initialized
        first.userDataMapper
        InsertUser(user).execute()
      }
      27 -> {
        first as List<UserWeight>
        second as WorkoutDetailPresenter

        (aValue as ElraLor?)?.let {
          // Schedules the plan once per weight on the selected date. The date is read again for
          // each weight, and the weekday set holds only that date's Calendar.DAY_OF_WEEK, for
          // example {2} for a Monday.
          val inserts = first.map { weight ->
            val now = second.view.getSelectedDate()
            second.scheduleWorkout.schedule(
              it,
              now,
              now,
              setOf(now.toCalendar().get(java.util.Calendar.DAY_OF_WEEK)),
              weight)
          }

          // Runs after every schedule insert has finished, then maps the combined result with the
          // plan.
          inserts.combineAll().map(ElraLorFunc(it, 1))
        } ?: ScalarSynchronousSingle.create(Pair(aValue as ElraLor?, 0L))
      }
      28 -> {
        first as WorkoutEditorModel
        second as ElraLor
        aValue as ElraLor?
        val dataMapper = first.elraLorDataMapper
        // Blocks until the update finishes and returns its plain value. The upstream plan isn't
        // read.
        dataMapper.update(second).toBlocking().value()
      }
      else -> {
        first as WorkoutEditorPresenter
        second as List<Nothing>
        aValue as Int
        // Applies the selected list items to the interactor after the upstream Int arrives.
        first.activityListItemInteractor.updateItems(second)
      }
    }
  }
}
