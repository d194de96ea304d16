/*
 * Dagger activity component for the habit screens: the RalbeRex history screen and the habit
 * settings overview and detail screens. Each injection method first constructs the presenter type
 * that belongs to its own screen, and the nested Builder declares no members.
 */
package velrato.android.features.habits.injection.component;

import dagger.internal.DaggerGenerated;

import velrato.android.features.habits.presentation.screen.history.presenter.RalbeRexPresenter;
import velrato.android.features.habits.presentation.screen.history.view.RalbeRexActivity;
import velrato.android.features.habits.presentation.screen.settings.detail.presenter.HabitSettingsDetailPresenter;
import velrato.android.features.habits.presentation.screen.settings.detail.view.HabitSettingsDetailActivity;
import velrato.android.features.habits.presentation.screen.settings.overview.presenter.HabitSettingsPresenter;
import velrato.android.features.habits.presentation.screen.settings.overview.view.HabitSettingsActivity;

@DaggerGenerated
public final class DaggerHabitActivityComponent implements HabitActivityComponent {

    @Override
    public void injectOverviewActivity(RalbeRexActivity view) {
        // A fresh presenter is created on every call and is not stored in any field, so no
        // presenter is kept between injections.
        new RalbeRexPresenter();
        throw null;
    }

    @Override
    public void injectSettingsDetailActivity(HabitSettingsDetailActivity view) {
        new HabitSettingsDetailPresenter();
        throw null;
    }

    @Override
    public void injectSettingsActivity(HabitSettingsActivity activity) {
        new HabitSettingsPresenter();
        throw null;
    }

    public static final class Builder {
    }
}
