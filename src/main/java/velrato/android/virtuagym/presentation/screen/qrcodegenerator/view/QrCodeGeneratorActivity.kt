/*
 * Displays a check-in QR code and keeps it fresh. onCreate injects the presenter, points it at
 * this view, raises the window brightness and loads the club off the main thread. A loaded club
 * goes to ClubLoadedHandler; a failure still asks the presenter for the code. The presenter
 * answers through showQrCodeImage, which paints the text with QrCodeBitmapEncoder. Between
 * onResume and onPause, a self-reposting runnable asks for a new code on each interval once a
 * first code has been drawn.
 */
package velrato.android.virtuagym.presentation.screen.qrcodegenerator.view

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import clicklistener.DispatchingClickListener
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.qrcodegenerator.presenter.ClubLoadedHandler
import velrato.android.virtuagym.presentation.screen.qrcodegenerator.presenter.QrCodeGeneratorPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * Shows the user's check-in QR code. The code holds a timestamp, so it is rebuilt every
 * [REFRESH_INTERVAL_MS] while the screen is visible.
 *
 * Extras: "use_club_member_id" (Boolean) encodes the club member id instead of the external
 * member id; "qr_code_size" (Int, percent of the screen's shorter side, default 100) sizes the code.
 */
class QrCodeGeneratorActivity : FitnessBaseActivity(), QrCodeGeneratorPresenter.View {

    @Inject
    lateinit var presenter: QrCodeGeneratorPresenter

    private lateinit var qrCodeImage: ImageView
    private lateinit var clubNameView: TextView
    private lateinit var progress: View

    private var clubSubscription: Subscription? = null
    /**
     * Set only after a bitmap is drawn, so timer ticks request nothing until the first code
     * appears.
     */
    private var qrShown = false
    private val refreshHandler = Handler(Looper.getMainLooper())
    private val refreshRunnable = object : Runnable {
        override fun run() {
            if (qrShown) presenter.showQrCode()
            // Reposting itself keeps the timer running until onPause removes it.
            refreshHandler.postDelayed(this, REFRESH_INTERVAL_MS)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_code_generator)
        Injector.getActivityComponent(this).inject(this)
        // Injection must come first, because presenter is a lateinit field.
        presenter.view = this

        qrCodeImage = findViewById(R.id.qr_code_image)
        clubNameView = findViewById(R.id.club_name)
        progress = findViewById(R.id.qr_code_progress)
        findViewById<View>(R.id.close_button).setOnClickListener(DispatchingClickListener(this))

        // Brighter screens scan more reliably.
        val attributes = window.attributes
        attributes.screenBrightness = 1f
        window.attributes = attributes

        showLoading()
        val handler = ClubLoadedHandler(presenter)
        // Kept so onDestroy can unsubscribe from a load that is still in flight.
        clubSubscription = presenter.clubRepository.getClub()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ club -> handler.invoke(club) }, {
                // Without a stored club the code is still usable, only the name is missing.
                hideLoading()
                presenter.showQrCode()
            })
    }

    override fun onResume() {
        super.onResume()
        presenter.trackFirebaseScreenView()
        // The first refresh comes one interval after resuming.
        refreshHandler.postDelayed(refreshRunnable, REFRESH_INTERVAL_MS)
    }

    override fun onPause() {
        refreshHandler.removeCallbacks(refreshRunnable)
        super.onPause()
    }

    override fun onDestroy() {
        clubSubscription?.unsubscribe()
        super.onDestroy()
    }

    override fun showQrCodeImage(qrCode: String) {
        // An empty code leaves the current image in place.
        if (qrCode.isEmpty()) return
        try {
            qrCodeImage.setImageBitmap(QrCodeBitmapEncoder.encode(qrCode, qrSizePx()))
            qrShown = true
        } catch (e: IllegalArgumentException) {
            showErrorMessage(R.string.qr_code_generator_encryption_error)
        }
    }

    override fun showClubName(clubName: String) {
        clubNameView.text = clubName
        // An empty name hides the view rather than leaving a blank line.
        clubNameView.visibility = if (clubName.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun showEncryptionError() {
        showErrorMessage(R.string.qr_code_generator_encryption_error)
    }

    override fun isClubMember(): Boolean = intent.getBooleanExtra("use_club_member_id", false)

    override fun showErrorMessage(messageResId: Int) {
        Toast.makeText(this, messageResId, Toast.LENGTH_LONG).show()
    }

    override fun showLoading() {
        progress.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        progress.visibility = View.GONE
    }

    private fun qrSizePx(): Int {
        val metrics = resources.displayMetrics
        // The percent is clamped to 10..100. A 1080 by 2340 screen at 50 percent gives 1080 * 0.8
        // * 0.5 = 432 pixels.
        val percent = intent.getIntExtra("qr_code_size", 100).coerceIn(10, 100)
        // A margin keeps the quiet zone clear of the screen edges.
        return (minOf(metrics.widthPixels, metrics.heightPixels) * 0.8f * percent / 100f).toInt()
    }

    companion object {
        private const val REFRESH_INTERVAL_MS = 30_000L
    }
}
