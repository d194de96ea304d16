package velrato.android.common.presentation.progress.detail.model.graph

import android.content.res.Resources
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.util.Calendar
import javax.inject.Inject

class TimeFrameFactory @Inject constructor() {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    /** Where the time frame names come from. */
    val stringProvider: Resources
        get() = resourceRetriever.resources

    /**
     * The start of the day [amount] units of the Calendar [field] from today, e.g. (MONTH, -3) is
     * three months ago.
     */
    fun getDateRange(field: Int, amount: Int): Timestamp =
        Timestamp.fromMillis(Calendar.getInstance().apply { add(field, amount) }.timeInMillis).startOfDay()

    /** From the first measurement on; its start is set once the metric is known. */
    fun getAllTime(): TimeFrame =
        TimeFrame(
            resourceRetriever.getString(R.string.progress_all_time),
            Timestamp.fromMillis(0),
            resourceRetriever.getString(R.string.progress_over_all_time)
        )
}
