package velrato.android.common.presentation.progress.detail.model.graph

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.bodymetric.BodyMetricRepository
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * The time frames a progress graph can show and the one picked. The frames are filled in at
 * injection (one month, three months, one year, all time); the first is picked until the user
 * picks another.
 */
class TimeFrameSelector @Inject constructor() {

    @Inject
    lateinit var timeFrameFactory: TimeFrameFactory

    @Inject
    lateinit var bodyMetricRepository: BodyMetricRepository

    @Inject
    lateinit var userDetails: UserDetails

    @JvmField
    val timeFrames: MutableList<TimeFrame> = mutableListOf()

    private var selectedIndex = 0

    /** Fills the time frames where the component that built this selector has not. */
    @Inject
    fun injectTimeFrames() {
        if (timeFrames.isEmpty()) {
            TimeFrameSelector_MembersInjector.injectTimeFrames(this)
        }
    }

    fun getTimeFrameNames(): List<String> = timeFrames.map { it.name }

    fun getSelectedIndex(): Int = selectedIndex

    /** An index outside the frames is ignored. */
    fun select(index: Int) {
        if (index in timeFrames.indices) {
            selectedIndex = index
        }
    }

    fun getSelectedTimeFrame(): TimeFrame = timeFrames[selectedIndex]

    /**
     * Lets the all-time frame (the last one) start at the active user's first measurement of the
     * metric; without measurements it starts today.
     */
    suspend fun loadTimeFrames(definition: BodyMetricDefinition) {
        val allTime = timeFrames.lastOrNull() ?: return
        val metrics = bodyMetricRepository.findByKey(userDetails.activeUserId.toLong(), definition.key).await()
        allTime.dateFrom = metrics.minByOrNull { it.timestamp }?.date ?: timeFrameFactory.getDateRange(java.util.Calendar.DAY_OF_MONTH, 0)
    }
}
