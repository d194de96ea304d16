package velrato.android.ui.activity.presentation.screen.musclegroups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import rx.subscriptions.CompositeSubscription
import velrato.android.ui.activity.domain.activityplayer.ActivityPlayerBus
import velrato.android.ui.activity.domain.activityplayer.ActivityPlaylistItem
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * Page of the activity player that names the muscle groups the current step works. The player
 * posts a pair of the previous and the new step on its bus whenever the step changes.
 */
class ActivityMuscleGroupsFragment : Fragment() {

    @Inject
    lateinit var activityPlayerBus: ActivityPlayerBus

    private val subscriptions = CompositeSubscription()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_activity_muscle_groups, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        InjectorActivityUI.get(this).inject(this)
        subscriptions.add(activityPlayerBus.toObservable(Pair::class.java).subscribe { pair ->
            (pair.second as? ActivityPlaylistItem)?.let { showMuscleGroups(it.activityInfo.definition.muscleGroups) }
        })
    }

    override fun onDestroyView() {
        subscriptions.clear()
        super.onDestroyView()
    }

    fun showMuscleGroups(muscleGroups: String) {
        view?.findViewById<TextView>(R.id.muscle_groups)?.text = muscleGroups
    }
}
