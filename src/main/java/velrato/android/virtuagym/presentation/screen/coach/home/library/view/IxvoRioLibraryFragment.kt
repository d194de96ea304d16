/*
 * Shows the library tab's two entries and hands their taps to IxvoRioLibraryPresenter, which
 * answers through showPlurals with a toast.
 */
package velrato.android.virtuagym.presentation.screen.coach.home.library.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.home.library.presenter.IxvoRioLibraryPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

class IxvoRioLibraryFragment : Fragment(), IxvoRioLibraryPresenter.View {

    @Inject
    lateinit var presenter: IxvoRioLibraryPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_coach_library, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injected here rather than in onCreate; it must stay before the next lines, which use the
        // presenter.
        Injector.getFragmentComponent(this).inject(this)
        presenter.view = this
        view.findViewById<View>(R.id.library_workouts).setOnClickListener { presenter.onWorkoutsClicked() }
        view.findViewById<View>(R.id.library_video_workouts).setOnClickListener { presenter.onVideoWorkoutsClicked() }
    }

    override fun showPlurals(pluralsRes: Int, count: Int) {
        // The count goes in twice: once to choose the plural form and once to fill the number into
        // the text, so 1 gives the singular form reading 1.
        Toast.makeText(requireContext(), resources.getQuantityString(pluralsRes, count, count), Toast.LENGTH_LONG).show()
    }
}
