/*
 * The view attaches itself and calls start, which builds the two creator chips and loads the
 * goals. Goal chips and collection cards are built only after that load, and then refresh runs; if
 * loading fails, refresh still runs with no goals. Each change of query or chip writes into
 * workoutFilter and calls refresh, which reloads every workout from the repository, keeps those
 * that pass matches and pushes the rows to the view. Row taps and create taps arrive through
 * WorkoutBus's static subjects, and every subscription goes into one CompositeSubscription that
 * the owning screen clears.
 */
package velrato.android.virtuagym.presentation.screen.workout.browser.main.presenter

import rx.Single
import rx.subscriptions.CompositeSubscription
import velrato.android.activity_core.data.workout.WorkoutFilter
import velrato.android.activity_core.domain.db.elralor.ElraLorDataMapper
import velrato.android.activity_core.domain.db.elralor.ElraLorRepository
import velrato.android.activity_core.domain.model.elralor.ElraLor
import velrato.android.activity_core.domain.model.elralor.Privacy
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.subscribeOnSuccess
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.adapter.workoutcompact.CreateWorkoutDelegateAdapter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.workout.browser.main.model.WorkoutBus
import velrato.android.virtuagym.presentation.screen.workout.browser.overview.model.WorkoutCollectionViewModel
import velrato.android.virtuagym.presentation.screen.workout.browser.overview.model.WorkoutPreviewListItemMapper
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import velrato.android.common.presentation.resource.ResourceRetriever
import workout.overview.callbacks.WorkoutOverviewAction
import javax.inject.Inject

/**
 * Presenter of the workout browser: the workouts the user can see (their own, their club's and
 * public ones) narrowed by a search and by creator and goal filters, and collections that apply
 * a filter at once. A tap opens a workout for the selected day; "create" starts a new workout.
 */
class WorkoutOverviewPresenter @Inject constructor() : Presenter() {

    interface View {
        fun getSelectedTime(): Long
        fun setCollections(collections: List<WorkoutCollectionViewModel>)
        fun setFilterOptions(creatorOptions: List<FilterOption>, goalOptions: List<FilterOption>)
        fun setItems(items: List<ListItem>)
        fun showNoContent()
        fun hideNoContent()
        fun showProRequired()
        fun onContentScrolled()
    }

    /** One chip of the filter bar; [id] is the creator type's or the goal's id. */
    class FilterOption(val id: Int, val title: String, var selected: Boolean)

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var elraLorRepository: ElraLorRepository

    @Inject
    lateinit var elraLorDataMapper: ElraLorDataMapper

    @Inject
    lateinit var goalRetrieveInteractor: GoalRetrieveInteractor

    @Inject
    lateinit var workoutPreviewListItemMapper: WorkoutPreviewListItemMapper

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    /**
     * Must be set before start; each callback below calls it, and an unset lateinit throws.
     */
    lateinit var view: View

    val subscriptions = CompositeSubscription()

    /**
     * Holds the query, the my-workouts flag and the selected goals; matches reads it on every
     * refresh.
     */
    var workoutFilter = WorkoutFilter()

    var creatorOptions: List<FilterOption> = emptyList()

    var goalOptions: List<FilterOption> = emptyList()

    /**
     * Kept so onFilterChanged can turn selected goal ids back into Goal objects and the mapper can
     * name each row's goal; it stays empty when loading fails.
     */
    var goals: List<Goal> = emptyList()

    /** Loads the goals (for the filter and the collections), then the workouts matching [searchQuery]. */
    fun start(searchQuery: String?) {
        workoutFilter.searchQuery = searchQuery
        // Rebuilt with nothing selected on every start call, so earlier chip choices are dropped.
        creatorOptions = listOf(
            FilterOption(CreatorFilterType.CREATED_BY_ME.id, resourceRetriever.getString(R.string.workout_filter_created_by_me), false),
            FilterOption(CreatorFilterType.CREATED_BY_CLUB.id, resourceRetriever.getString(R.string.workout_filter_created_by_club), false)
        )
        subscriptions.add(
            goalRetrieveInteractor.retrieveGoals()
                .applySchedulers()
                .subscribe({ loaded ->
                    goals = loaded
                    goalOptions = loaded.map { FilterOption(it.id, it.name, false) }
                    view.setFilterOptions(creatorOptions, goalOptions)
                    // The first card is the user's own (createdByMe true, no goals), followed by
                    // one card per loaded goal that holds just that goal. With three goals there
                    // are four cards.
                    view.setCollections(
                        listOf(WorkoutCollectionViewModel(resourceRetriever.getString(R.string.workout_collection_mine), true, emptyList())) +
                            loaded.map { WorkoutCollectionViewModel(it.name, false, listOf(it)) }
                    )
                    refresh()
                }, { refresh() })
        )
        // The subjects are static companion fields, so these subscriptions last until the screen
        // clears subscriptions.
        subscriptions.add(WorkoutBus.sOnWorkoutListItemClicked.subscribe(WorkoutOverviewAction(this, 0)))
        subscriptions.add(WorkoutBus.sOnCreateWorkoutClicked.subscribe { createWorkout() })
    }

    fun onSearchQueryChanged(query: String?) {
        workoutFilter.searchQuery = query
        refresh()
    }

    fun onCreatorOptionClicked(option: FilterOption) {
        // Toggles the shared object in place; it is the same instance held in creatorOptions, so
        // onFilterChanged sees the new state.
        option.selected = !option.selected
        onFilterChanged()
    }

    fun onGoalOptionClicked(option: FilterOption) {
        // Same in-place toggle on the instance held in goalOptions.
        option.selected = !option.selected
        onFilterChanged()
    }

    /** The filter follows the selected chips; the list is loaded again. */
    fun onFilterChanged() {
        // Only the my-workouts chip goes into the filter; refresh reads the club chip itself. With
        // both chips selected, matches needs isMine both true and false, so no workout passes.
        workoutFilter.showOnlyCreatedByMe = creatorOptions.any { it.id == CreatorFilterType.CREATED_BY_ME.id && it.selected }
        // Keeps the order of goals. With no goal chip selected the list is empty, and matches then
        // lets every goal through.
        workoutFilter.goals = goals.filter { goal -> goalOptions.any { it.id == goal.id && it.selected } }
        view.setFilterOptions(creatorOptions, goalOptions)
        refresh()
    }

    fun refresh() {
        // Taken from the chips at call time, not from workoutFilter.
        val onlyClub = creatorOptions.any { it.id == CreatorFilterType.CREATED_BY_CLUB.id && it.selected }
        subscriptions.add(
            elraLorRepository.findAll()
                .map { workouts -> workouts.filter { !it.isDeleted && matches(it, onlyClub) }.sortedBy { it.name.lowercase() } }
                .applySchedulers()
                .subscribeOnSuccess { workouts ->
                    val items = mutableListOf<ListItem>(CreateWorkoutDelegateAdapter.CreateWorkoutItem())
                    // Rows are made only for workouts with a localId, which the mapper reads with
                    // !!.
                    workouts.filter { it.localId != null }.mapTo(items) { workoutPreviewListItemMapper.fromElraLor(it, goals) }
                    view.setItems(items)
                    // The empty state follows the matched workouts, not items, which always holds
                    // the create row.
                    if (workouts.isEmpty()) view.showNoContent() else view.hideNoContent()
                }
        )
    }

    private fun matches(elraLor: ElraLor, onlyClub: Boolean): Boolean {
        val filter = workoutFilter
        val query = filter.searchQuery
        // Every clause must hold. A null or blank query matches all; otherwise the trimmed query
        // must appear in the name ignoring case, so " run " finds "Morning Run". An empty goal or
        // difficulty list and a null duration put no limit on that field.
        return (query.isNullOrBlank() || elraLor.name.contains(query.trim(), ignoreCase = true)) &&
            (!filter.showOnlyCreatedByMe || elraLor.isMine) &&
            (!onlyClub || (!elraLor.isMine && elraLor.privacy == Privacy.CLUB)) &&
            (filter.goals.isEmpty() || filter.goals.any { it.id == elraLor.goalId }) &&
            (filter.difficulties.isEmpty() || elraLor.difficulty in filter.difficulties) &&
            (filter.duration?.contains(elraLor.durationMinutes) ?: true)
    }

    /** A new, empty workout of the user's own, opened in the editor. */
    fun createWorkout() {
        // Private (Privacy.ONLY_ME) and marked isMine; it takes the first loaded goal's id, or 0
        // when no goals loaded.
        val elraLor = ElraLor(
            null, null, resourceRetriever.getString(R.string.workout_new_name), null, userDetails.activeUserId.toLong(), 0L, 1,
            Difficulty.BEGINNER, 0, goals.firstOrNull()?.id ?: 0, null, null, Privacy.ONLY_ME, Timestamp.now(), null, false, true
        ).apply { isMine = true }
        subscriptions.add(
            elraLorDataMapper.insert(elraLor)
                .applySchedulers()
                .subscribeOnSuccess { localId ->
                    navigator.openWorkoutEditor(localId, Timestamp.fromMillis(view.getSelectedTime()), isNewWorkout = true)
                }
        )
    }
}
