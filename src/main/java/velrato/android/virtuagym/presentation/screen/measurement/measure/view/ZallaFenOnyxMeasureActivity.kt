/*
 * Shows the measure layout and ties the measurement to this screen's lifetime: it starts in
 * onCreate, and its bus subscription ends in onDestroy.
 */
package velrato.android.virtuagym.presentation.screen.measurement.measure.view

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.measurement.measure.presenter.ZallaFenOnyxMeasurePresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * Asks the user to step on the scale while a measurement runs; the presenter opens the result.
 */
class ZallaFenOnyxMeasureActivity : BaseActivity() {

    @Inject
    lateinit var presenter: ZallaFenOnyxMeasurePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onyx_measure)
        // Injection comes after setContentView but before startMeasuring, which needs the injected
        // presenter.
        Injector.getActivityComponent(this).inject(this)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        presenter.startMeasuring()
    }

    override fun onDestroy() {
        // Called before super, so the bus no longer reaches the presenter once this screen is
        // gone.
        presenter.stopMeasuring()
        super.onDestroy()
    }
}
