package velrato.android.features.achievements.injection.component;

import velrato.android.features.achievements.domain.sync.AchievementSyncWorker;

/** What the achievements feature needs from the application graph. */
public interface AchievementsApplicationComponent {
  void injectSyncWorker(AchievementSyncWorker achievementSyncWorker);
}
