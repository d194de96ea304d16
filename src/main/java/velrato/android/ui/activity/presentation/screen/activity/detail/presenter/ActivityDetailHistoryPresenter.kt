/*
 * Declares a presenter that holds an injected history interactor and navigator, plus a view and
 * editable data that the caller must assign. It has no methods of its own. Its View contract
 * receives a selected filter index, a list of float history values, and a filter type with its
 * starting value.
 */
package velrato.android.ui.activity.presentation.screen.activity.detail.presenter

import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.presentation.base.Presenter
import velrato.android.ui.activity.presentation.navigation.NavigatorActivityUI
import velrato.android.ui.activity.presentation.screen.activity.detail.model.ActivityHistoryFilterType
import velrato.android.ui.activity.presentation.widget.activity.history.ActivityHistoryInteractor

import javax.inject.Inject

public class ActivityDetailHistoryPresenter @Inject constructor() : Presenter() {
    @Inject
    public lateinit var historyInteractor: ActivityHistoryInteractor

    @Inject
    public lateinit var navigator: NavigatorActivityUI

    /**
     * Both are lateinit, so reading either before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    public lateinit var view: View
    public lateinit var activityEditableData: ActivityEditableData

    public interface View {
        public fun setSelectedFilterIndex(selectedFilterIndex: Int)
        public fun showHistoryValues(historyValues: List<Float>)
        public fun showHistoryFilter(filterType: ActivityHistoryFilterType, initialValue: Float)
    }

    public companion object
}
