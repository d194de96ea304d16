package k5

import velrato.android.features.zallafen.domain.model.jstyle.common.request.read.GetActivityForDayPacket
import velrato.android.features.zallafen.domain.model.jstyle.common.request.read.GetDetailedActivityForDayPacket
import velrato.android.features.zallafen.domain.model.jstyle.common.service.JStyleBluetoothInteractor
import velrato.android.logging.Logger
import rx.functions.Action1

/**
 * Callback of the band's bluetooth steps. Mode 0 gets the link state (true when requests can be
 * sent); any other mode gets the answer of one step, or the end of the queue.
 */
class JStyleServiceCallback(private val service: JStyleService, private val mode: Int) : Action1<Any> {

    override fun call(o: Any) {
        when (mode) {
            0 -> {
                if (o == true) {
                    service.bluetoothInteractor.execute(JStyleServiceCallback(service, 1))
                } else {
                    service.stop()
                }
            }
            else -> {
                if (o is JStyleBluetoothInteractor.Answer) {
                    onAnswer(o)
                    service.bluetoothInteractor.execute(JStyleServiceCallback(service, 1))
                } else {
                    onQueueEmpty()
                }
            }
        }
    }

    /**
     * A day's totals are followed by a request for the same day's slots, which hold its sleep.
     * A day the band has no record of is skipped.
     */
    private fun onAnswer(answer: JStyleBluetoothInteractor.Answer) {
        try {
            when (answer.command) {
                GetActivityForDayPacket.COMMAND -> {
                    val activityForDay = service.activityForDayDecoder.decode(answer.packets)
                    JStyleSyncAction(service, 0).call(activityForDay)
                    service.bluetoothInteractor.enqueue(GetDetailedActivityForDayPacket(activityForDay.daysAgo.toInt()).packet)
                }
                GetDetailedActivityForDayPacket.COMMAND -> {
                    JStyleSyncAction(service, 1).call(service.detailedActivityForDayDecoder.decode(answer.packets))
                }
            }
        } catch (e: IllegalArgumentException) {
            Logger.logDebug("JStyleServiceCallback : no data for " + answer.request, null)
        }
    }

    /**
     * Collected days are saved first; the save runs the next step when done, which ends here
     * again with nothing collected.
     */
    private fun onQueueEmpty() {
        if (service.activityForDays.isEmpty() && service.detailedActivityForDays.isEmpty()) {
            service.onQueueDone()
            return
        }
        // The save reads both lists before it returns, so they can be emptied for the next round.
        JStyleSyncAction(service, 2).call(Unit)
        service.activityForDays.clear()
        service.detailedActivityForDays.clear()
        service.hasSaved = true
    }
}
