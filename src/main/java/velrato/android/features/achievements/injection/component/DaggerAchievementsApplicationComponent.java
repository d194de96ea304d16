/*
 * Dagger component for the achievements feature at application scope; its one member-injection
 * method takes an AchievementSyncWorker, and its Builder declares no members.
 */
package velrato.android.features.achievements.injection.component;

import dagger.internal.DaggerGenerated;

import velrato.android.features.achievements.domain.sync.AchievementSyncWorker;

@DaggerGenerated
public final class DaggerAchievementsApplicationComponent implements AchievementsApplicationComponent {

    @Override
    public void injectSyncWorker(AchievementSyncWorker achievementSyncWorker) {
        throw null;
    }

    public static final class Builder {
    }
}
