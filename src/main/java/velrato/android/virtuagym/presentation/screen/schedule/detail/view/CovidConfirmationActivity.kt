/*
 * Shows the health statement and reports back to the screen that opened it for a result. Its
 * caller opens it through getIntent. The confirm button goes through the presenter's view, which
 * is this activity, so a tap sets RESULT_OK and closes the screen.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.schedule.detail.presenter.CovidConfirmationPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/** The health statement a class asks for before it can be booked; confirming returns RESULT_OK. */
class CovidConfirmationActivity : BaseActivity(), CovidConfirmationPresenter.View {

    @Inject
    lateinit var presenter: CovidConfirmationPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_covid_confirmation)
        Injector.getActivityComponent(this).inject(this)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        displayCancel(toolbar)

        // This must be set before the click listener below can fire, because the click reaches
        // onConfirmed through presenter.view.
        presenter.view = this
        findViewById<Button>(R.id.confirm_button).setOnClickListener { presenter.view.onConfirmed() }
    }

    override fun onConfirmed() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    companion object {
        fun getIntent(context: Context): Intent = Intent(context, CovidConfirmationActivity::class.java)
    }
}
