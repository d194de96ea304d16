/*
 * Dagger view component for achievements with one member-injection method each for a view holder,
 * a badge and a dialog; the nested Builder declares no members.
 */
package velrato.android.features.achievements.injection.component;

import dagger.internal.DaggerGenerated;

import velrato.android.features.achievements.presentation.AchievementBus;
import velrato.android.features.achievements.presentation.view.AchievementViewHolder;
import velrato.android.features.achievements.presentation.widget.AchievementBadge;
import velrato.android.features.achievements.presentation.widget.AchievementDialog;

@DaggerGenerated
public final class DaggerAchievementsViewComponent implements AchievementsViewComponent {

    @Override
    public void injectViewHolder(AchievementViewHolder achievementViewHolder) {
        // Each call builds a new AchievementBus, so view holders injected by separate calls never
        // share a bus through this method.
        achievementViewHolder.bus = new AchievementBus();
    }

    @Override
    public void injectBadge(AchievementBadge achievementBadge) {
        throw null;
    }

    @Override
    public void injectDialog(AchievementDialog achievementDialog) {
        throw null;
    }

    public static final class Builder {
    }
}
