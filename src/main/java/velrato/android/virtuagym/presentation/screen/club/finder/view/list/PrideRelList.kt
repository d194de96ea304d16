/*
 * Fragment showing the club finder list inside a coordinator layout whose app bar also reacts to
 * touch. Downward drags on the app bar are fed to its layout behaviour as nested pre-scrolls, and
 * a single tap asks the shared animator to move to the bottom. Creating the view also hands the
 * coordinator layout to that animator and subscribes the fragment to club data updates until
 * onDestroy.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view.list

import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout

import velrato.android.common.extensions.subscribeWith
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.club.finder.view.PrideRelAnimatorHandler
import velrato.android.virtuagym.presentation.screen.club.finder.view.PrideRelBus
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

import javax.inject.Inject

import app.rx.dispatch.CallbackDispatcher
import rx.subscriptions.CompositeSubscription

open class PrideRelList : Fragment() {

    lateinit var coordinatorLayout: PrideRelListCoordinatorLayout
    lateinit var recyclerView: RecyclerView
    lateinit var adapter: PrideRelListAdapter
    lateinit var appBarLayout: AppBarLayout
    @Inject lateinit var bus: PrideRelBus
    var subscriptions = CompositeSubscription()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs in onCreate, before onCreateView, so bus is set before any view work.
        Injector.getFragmentComponent(this).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_club_finder_list, container, false)
        coordinatorLayout = view.findViewById(R.id.club_list_coordinator_layout) as PrideRelListCoordinatorLayout
        recyclerView = view.findViewById(R.id.club_finder_list) as RecyclerView
        appBarLayout = view.findViewById(R.id.appbar) as AppBarLayout

        recyclerView.layoutManager = LinearLayoutManager(activity)

        //set adapter
        adapter = PrideRelListAdapter()
        // true removes and recycles any views held for a previous adapter.
        recyclerView.swapAdapter(adapter, true)

        val gestureDetector = GestureDetector(activity, object : GestureDetector.SimpleOnGestureListener() {

            override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                // distanceY is the previous y minus the current one, so a negative value means the
                // finger moved down; for example, -3.6 rounds to a dy of -4, passed on as if the
                // list had scrolled.
                if (distanceY < 0) {
                    val params = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
                    // Throws ClassCastException unless the app bar's behaviour is a
                    // PrideRelListLayoutBehaviour.
                    val behavior = params.behavior as PrideRelListLayoutBehaviour
                    behavior.onNestedPreScroll(coordinatorLayout, appBarLayout, recyclerView, 0, Math.round(distanceY), intArrayOf(0, 0))
                }

                return true
            }

            override fun onDown(e: MotionEvent): Boolean {
                // Returning true on down lets the app bar keep receiving the rest of the gesture
                // through the touch listener below.
                return true
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                PrideRelAnimatorHandler.getInstance().animateToBottom()
                return true
            }
        })

        appBarLayout.setOnTouchListener { _, event -> gestureDetector.onTouchEvent(event) }

        //set list layout in animator handler
        PrideRelAnimatorHandler.getInstance().listLayout = coordinatorLayout

        subscriptions.add(PrideRelBus.sOnClubDataUpdated.subscribeWith(CallbackDispatcher(this)))
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear unsubscribes every added subscription but leaves the container usable.
        subscriptions.clear()
    }

}
