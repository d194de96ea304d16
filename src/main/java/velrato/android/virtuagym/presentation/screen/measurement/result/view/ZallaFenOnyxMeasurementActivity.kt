/*
 * Shows one scale measurement as a list of body metrics. onCreate rebuilds the measurement from
 * JSON in the intent, and the presenter fills its model inside lifecycleScope and calls
 * showMetrics back. The save button goes through a DispatchingClickListener on this activity. Once
 * the metrics are stored, showSaved and close are called from SaveMeasurementSubscription.
 */
package velrato.android.virtuagym.presentation.screen.measurement.result.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import clicklistener.DispatchingClickListener
import com.google.gson.Gson
import kotlinx.coroutines.launch
import velrato.android.common.domain.model.bodymetric.BodyMetric
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.features.zallafen.domain.model.onyx.response.ZallaFenOnyxMeasurement
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.measurement.result.presenter.ZallaFenOnyxMeasurementPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.text.DecimalFormat
import javax.inject.Inject

/**
 * The body metrics of a scale measurement (from the "extra_measurement" JSON) with a save button.
 */
class ZallaFenOnyxMeasurementActivity : BaseActivity(), ZallaFenOnyxMeasurementPresenter.View {

    @Inject
    lateinit var presenter: ZallaFenOnyxMeasurementPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onyx_measurement)
        Injector.getActivityComponent(this).inject(this)
        // Set before the coroutine below starts, because showMeasurement calls back into this
        // view.
        presenter.view = this

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        findViewById<View>(R.id.save_button).setOnClickListener(DispatchingClickListener(this))

        val measurement = Gson().fromJson(intent.getStringExtra(EXTRA_MEASUREMENT), ZallaFenOnyxMeasurement::class.java)
        // lifecycleScope cancels the coroutine when the activity is destroyed.
        lifecycleScope.launch { presenter.showMeasurement(measurement) }
    }

    override fun onDestroy() {
        // Clears the presenter's subscriptions before super, as the activity goes away.
        presenter.subscriptions.clear()
        super.onDestroy()
    }

    override fun showMetrics(metrics: List<BodyMetric>) {
        val container = findViewById<LinearLayout>(R.id.metrics)
        // Cleared first, so a second call replaces the rows instead of adding to them.
        container.removeAllViews()
        // Keeps at most one decimal and drops a trailing zero: 72.0 gives "72" and 23.46 gives
        // "23.5".
        val format = DecimalFormat("0.#")
        for (metric in metrics) {
            // Inflated without attaching, so it takes the container's layout params and is added
            // exactly once below.
            val row = LayoutInflater.from(this).inflate(R.layout.view_holder_onyx_metric, container, false)
            row.findViewById<TextView>(R.id.name).text = metric.typeName
            // A null unit is dropped by listOfNotNull, so the text is then the number alone, with
            // no trailing space.
            row.findViewById<TextView>(R.id.value).text = listOfNotNull(format.format(metric.value), metric.unit).joinToString(" ")
            container.addView(row)
        }
    }

    override fun showSaved() {
        Toast.makeText(this, R.string.onyx_measurement_saved, Toast.LENGTH_SHORT).show()
    }

    override fun close() {
        finish()
    }

    companion object {
        const val EXTRA_MEASUREMENT = "extra_measurement"
    }
}
