/*
 * Builds the diary list around a chosen day and extends it in batches into the past and future.
 * reloadDiaryFromDay first queries the earliest and latest timestamps of activities and club
 * events and stores them as outer limits. It then launches loadInitialDiaryDays, which shows the
 * first window and keeps loading forward until the list holds enough items. loadPastDiaryItems and
 * loadFutureDiaryItems each fetch the range just beyond the loaded bounds, hand it to the view,
 * move the bound and anchor, and recurse until the shared item count reaches
 * ITEM_REQUEST_THRESHOLD or the limit is hit. The lateinit limits must be set by a reload callback
 * before either load method runs.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.presenter

import android.view.Menu

import app.data.mapping.SqlQueryObservable

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.applyIoScheduler
import velrato.android.common.extensions.runDelayed
import velrato.android.common.extensions.subscribeOnNext
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.widget.confirmation.model.ConfirmationTextFactory
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryCalenderEndItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryDayItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItemInteractor
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryHeaderItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryItemClickInteractor
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryItemInteractor
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryModifiedActivitiesData

import java.util.Calendar

import javax.inject.Inject

import kotlinx.coroutines.launch

import mapper.ModelMapper

import rx.subscriptions.CompositeSubscription

class DiaryPresenter @Inject constructor() : ScreenPresenter() {

    /**
     * Must be assigned before any load or reload method runs, since each of them calls into it.
     */
    lateinit var view: DiaryPresenter.View

    @Inject
    lateinit var confirmationTextFactory: ConfirmationTextFactory

    @Inject
    lateinit var diaryItemInteractor: DiaryItemInteractor

    @Inject
    lateinit var diaryEventItemInteractor: DiaryEventItemInteractor

    @Inject
    lateinit var diaryItemClickInteractor: DiaryItemClickInteractor

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    /**
     * Set true by showLoading and false by hideLoading; every load chain ends by calling
     * hideLoading.
     */
    private var isLoading: Boolean = false

    /**
     * Counts past and future batches together since the last initial load, so once it reaches 40,
     * each later load call fetches only one batch.
     */
    private var itemCount: Int = 0

    /**
     * Earliest timestamp found by reloadDiaryFromDay; loadPastDiaryItems stops once
     * oldestLoadedDay is no longer after it.
     */
    private lateinit var diaryStartDay: Timestamp

    /**
     * Latest timestamp found by reloadDiaryFromDay; loadFutureDiaryItems stops once
     * newestLoadedDay is no longer before it.
     */
    private lateinit var diaryEndDay: Timestamp

    /**
     * Lower and upper bounds of the range already requested; each new batch starts one day outside
     * them.
     */
    private var oldestLoadedDay: Timestamp = Timestamp.now()

    private var newestLoadedDay: Timestamp = Timestamp.now()

    /**
     * Passed to getDiaryItemsForDays for past batches; starts at the initial day and moves to the
     * first item of each non-empty past batch.
     */
    private var pastAnchor: Timestamp = Timestamp.now()

    /**
     * Passed for future batches; holds the timestamp of the last day item loaded so far.
     */
    private var futureAnchor: Timestamp = Timestamp.now()

    private val subscriptions = CompositeSubscription()

    /**
     * Fetches DiaryHeaderItems and DiaryDayItems from the given day onwards and passes them to the view.
     */
    suspend fun loadInitialDiaryDays(startDay: Timestamp, modifiedData: DiaryModifiedActivitiesData?) {
        oldestLoadedDay = startDay
        // Requests startDay up to newestLoadedDay, which reloadDiaryFromDay set three months
        // ahead; the true flag matches future loads, while past loads pass false.
        val diaryItems = diaryItemInteractor.getDiaryItemsForDays(oldestLoadedDay, newestLoadedDay, null, true)
        if (diaryItems.isNotEmpty()) {
            // Expects the first returned item to be a DiaryDayItem; its timestamp decides whether
            // week headers and a month divider are added.
            val firstDayTimestamp = (diaryItems.first() as DiaryDayItem).timestamp
            if (!firstDayTimestamp.isWeekGood(startDay)) {
                val weekHeaders = diaryItemInteractor.createDayHeaderItems(startDay)
                diaryItems.addAll(0, weekHeaders)
                if (!firstDayTimestamp.isSameMonth(startDay)) {
                    // Inserted at index 2 after the headers were prepended, only when the first
                    // day falls in a different month from startDay.
                    diaryItems.add(2, diaryItemInteractor.createMonthDivider(firstDayTimestamp))
                }
            }
        } else {
            // With no items, the list still gets the week headers for startDay.
            val weekHeaders = diaryItemInteractor.createDayHeaderItems(startDay)
            diaryItems.addAll(0, weekHeaders)
        }

        pastAnchor = startDay
        // Timestamp of the last day item, or now when the list holds only headers.
        futureAnchor = (diaryItems.findLast { it is DiaryDayItem } as DiaryDayItem?)?.timestamp ?: Timestamp.now()

        diaryItems.add(DiaryCalenderEndItem())

        // The cast expects the first item to be a DiaryHeaderItem; it is flagged as the scroll
        // anchor only when there is no modified data.
        if (modifiedData == null) {
            (diaryItems.first() as DiaryHeaderItem?)?.scrollAnchor = true
        }

        // Resets the count to this list's size, including headers and the end item.
        itemCount = diaryItems.size
        view.showDiaryItems(diaryItems)
        view.scrollToItem(diaryItems.first())

        // Example: 25 items is below 40, so future batches load until the count reaches 40 or
        // diaryEndDay is passed.
        if (itemCount < ITEM_REQUEST_THRESHOLD) {
            loadFutureDiaryItems()
        } else {
            hideLoading()
        }
    }

    /** Hide the loading spinner in the diary. */
    fun hideLoading() {
        isLoading = false
        view.hideLoader()
    }

    /** Show the loading spinner in the diary. */
    fun showLoading() {
        isLoading = true
        view.showLoader()
    }

    suspend fun loadFutureDiaryItems() {
        if (!newestLoadedDay.isBefore(diaryEndDay)) {
            hideLoading()
            return
        }

        // Example: newestLoadedDay Jan 31 plus three months is clamped by Calendar to Apr 30, and
        // one more day gives May 1, so newEnd is the end of May. newStart is Feb 1, one day past
        // the old bound, so no day is fetched twice.
        val calendarEnd = newestLoadedDay.toCalendar()
        calendarEnd.add(Calendar.MONTH, 3)
        calendarEnd.add(Calendar.DAY_OF_YEAR, 1)
        val newEnd = Timestamp.fromMillis(calendarEnd.timeInMillis).getLastSecondOfMonth()

        val calendarStart = newestLoadedDay.toCalendar()
        calendarStart.add(Calendar.DAY_OF_YEAR, 1)
        val newStart = Timestamp.fromMillis(calendarStart.timeInMillis)

        // Get the items inside the new range.
        val newItems = diaryItemInteractor.getDiaryItemsForDays(newStart, newEnd, futureAnchor, true)
        view.addFutureDiaryItems(newItems)

        // Update parameters.
        newestLoadedDay = newEnd
        itemCount += newItems.size

        // An empty batch keeps the previous anchor.
        if (newItems.isNotEmpty()) {
            // Use the last timestamp of diary item as an anchor.
            futureAnchor = (newItems.findLast { it is DiaryDayItem } as DiaryDayItem?)?.timestamp ?: Timestamp.now()
        }

        // Each step advances newestLoadedDay, so the recursion ends at diaryEndDay even when
        // batches come back empty.
        if (itemCount < ITEM_REQUEST_THRESHOLD) {
            loadFutureDiaryItems()
        } else {
            hideLoading()
        }
    }

    suspend fun loadPastDiaryItems() {
        if (!oldestLoadedDay.isAfter(diaryStartDay)) {
            hideLoading()
            return
        }

        // Example: oldestLoadedDay Apr 15 gives newStart Jan 14 and newEnd Apr 14. Unlike future
        // loads, the start is not moved to a month boundary.
        val calendarStart = oldestLoadedDay.toCalendar()
        calendarStart.add(Calendar.MONTH, -3)
        calendarStart.add(Calendar.DAY_OF_YEAR, -1)
        val newStart = Timestamp.fromMillis(calendarStart.timeInMillis)

        val calendarEnd = oldestLoadedDay.toCalendar()
        calendarEnd.add(Calendar.DAY_OF_YEAR, -1)
        val newEnd = Timestamp.fromMillis(calendarEnd.timeInMillis)

        // Get the items inside the new range.
        val newItems = diaryItemInteractor.getDiaryItemsForDays(newStart, newEnd, pastAnchor, false)
        view.addPastDiaryItems(newItems)

        // Update parameters.
        oldestLoadedDay = newStart
        itemCount += newItems.size

        if (newItems.isNotEmpty()) {
            // Use the first timestamp of diary item as an anchor.
            pastAnchor = (newItems.first() as DiaryDayItem).timestamp
        }

        // Each step moves oldestLoadedDay back, so the recursion ends at diaryStartDay even when
        // batches come back empty.
        if (itemCount < ITEM_REQUEST_THRESHOLD) {
            loadPastDiaryItems()
        } else {
            hideLoading()
        }
    }

    fun reloadDiaryFromDay(day: Timestamp, modifiedData: DiaryModifiedActivitiesData?) {
        // The loader stays visible until a load chain ends in hideLoading.
        showLoading()
        val repository = diaryItemInteractor.diaryActivityItemRepository
        // Queries the earliest and latest day that has either an activity or a club event.
        val builder = SqlQueryBuilder()
        builder.select("MIN(min) as start, MAX(max) as end")
        builder.from("(SELECT MAX(timestamp) as max, MIN(timestamp) as min FROM actinst UNION ALL SELECT MAX(start) as max, MIN(start) as min FROM club_event)")
        builder.join("actinst")
        builder.where(repository.getColumn(ActivityTable.USER_ID))
        builder.isEqualTo(repository.userDetails.userId)
        builder.and(repository.getColumn(ActivityTable.DELETED))
        builder.isEqualTo(0)
        builder.and(repository.getColumn(ActivityTable.TIMESTAMP))
        builder.isNotNull()
        // Runs on the IO scheduler; the first and last entries of the mapped timestamp list are
        // taken as the limits.
        val subscription = subscribeOnNext(
            applyIoScheduler(
                SqlQueryObservable.fromQuery(builder.build())
                    .map(ModelMapper(repository))
            )
        ) { dateRangeModels: List<Timestamp> ->
            val minMax = dateRangeModels.first()
            val endMax = dateRangeModels.last()

            // A non-positive value falls back to day, which collapses that limit to the requested
            // day.
            diaryStartDay = if (minMax.getMillis() > 0L) minMax else day
            diaryEndDay = if (endMax.getMillis() > 0L) endMax else day
            val calendarEnd = day.toCalendar()
            calendarEnd.add(Calendar.MONTH, 3)
            // Example: day Jan 10 plus three months is Apr 10, so the first window reaches the end
            // of April.
            newestLoadedDay = Timestamp.fromMillis(calendarEnd.timeInMillis).getLastSecondOfMonth()

            // loadInitialDiaryDays is suspending, so it runs in the presenter's coroutine scope
            // once the limits are stored.
            presenterScope().launch {
                loadInitialDiaryDays(day, modifiedData)
            }
        }
        // Held in the composite with the presenter's other subscriptions.
        subscriptions.add(subscription)
    }

    fun markUndoneEventActivitiesDone() {
        presenterScope().launch {
            diaryEventItemInteractor.markUndoneEventActivitiesDone()
        }
    }

    /** Shows the confirmation message after a short delay. */
    fun showConfirmation(message: String) {
        // An empty message shows nothing.
        if (message.isNotEmpty()) {
            val showConfirmation = {
                view.showConfirmationMessage(message)
            }
            // The delayed call is kept in subscriptions alongside the query subscription.
            val subscription = runDelayed(showConfirmation, 500L)
            subscriptions.add(subscription)
        }
    }

    /**
     * Screen callbacks; the load methods fill the list through showDiaryItems, addFutureDiaryItems
     * and addPastDiaryItems.
     */
    interface View {

        fun getSelectedDay(): Timestamp

        fun showLoader()

        fun hideLoader()

        fun scrollToItem(item: ListItem)

        fun showDiaryItems(diaryActivities: List<ListItem>)

        fun addFutureDiaryItems(diaryActivities: List<ListItem>)

        fun addPastDiaryItems(diaryActivities: List<ListItem>)

        fun setSelectedDay(timestamp: Timestamp?)

        fun getModifiedActivitiesData(): DiaryModifiedActivitiesData?

        fun showConfirmationMessage(message: String)

        fun updateMenu(menu: Menu?, itemCount: Int)

        fun refreshDiary()
    }

    companion object {
        /**
         * The item count the load chains reach before they stop recursing.
         */
        const val ITEM_REQUEST_THRESHOLD = 40
    }
}
