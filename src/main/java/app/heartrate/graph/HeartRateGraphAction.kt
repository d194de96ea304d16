/*
 * Feeds a heart rate graph presenter from RxJava streams, with caseIndex choosing one of three
 * handlers. Index 0 clears the presenter's isActive flag, index 1 draws a list of readings, and
 * any other index sets the flag again. The flag gates drawing, so readings that arrive while it is
 * false are ignored. Minimum and maximum values are kept on the presenter, so they carry over from
 * one load to the next.
 */
package app.heartrate.graph

import velrato.android.activity_core.domain.model.activityheartratesession.HeartRate
import velrato.android.common.presentation.progress.detail.model.graph.GraphEntry
import velrato.android.virtuagym.presentation.screen.heartrate.measure.view.pager.graph.presenter.HeartRateGraphPagePresenter
import rx.functions.Action1

class HeartRateGraphAction(val presenter: HeartRateGraphPagePresenter, val caseIndex: Int) : Action1<Any?> {
    override fun call(objectToEvaluate: Any?) {
      // The handler is chosen by the index given at construction.
      when(caseIndex) {
        0 -> {
          status(objectToEvaluate as Void?)
        }
        1 -> {
          load(objectToEvaluate as List<HeartRate>)
        }
        else -> {
          activate(objectToEvaluate as Void?)
        }
      }
    }

    private fun status(status: Void?) {
      presenter.isActive = false
    }

    private fun load(heartRates: List<HeartRate>) {
      // Readings that arrive while inactive are dropped without changing the min, the max or the
      // graph.
      if (presenter.isActive) {
        val list = ArrayList<GraphEntry>()
        for (heartRate in heartRates) {
          val y = heartRate.value
          val timestamp = heartRate.timestamp
          // The extremes persist across calls, so the view only updates when a reading passes the
          // extreme seen so far: with min 60, a reading of 55 sets and shows 55, and a later 58
          // shows nothing.
          if (y < presenter.minHeartRate) {
            presenter.minHeartRate = y
            presenter.view.showMinimum(y)
          }

          if (y > presenter.maxHeartRate) {
            presenter.maxHeartRate = y
            presenter.view.showMaximum(y)
          }

          // Each reading becomes one entry with its value as a float and its own timestamp, in
          // input order.
          list.add(GraphEntry(y.toFloat(), timestamp))
        }

        presenter.view.showGraph(list)
      }
    }

    private fun activate(event: Void?) {
      presenter.isActive = true
    }
  }
