/*
 * Injection entry points for the achievement views. AchievementViewHolder calls injectViewHolder
 * from its init block, and AchievementBadge calls injectBadge on its first showAchievement.
 */
package velrato.android.features.achievements.injection.component;

import velrato.android.features.achievements.presentation.view.AchievementViewHolder;
import velrato.android.features.achievements.presentation.widget.AchievementBadge;
import velrato.android.features.achievements.presentation.widget.AchievementDialog;

/** Injects the achievement views. */
public interface AchievementsViewComponent {
  void injectViewHolder(AchievementViewHolder achievementViewHolder);

  void injectBadge(AchievementBadge achievementBadge);

  void injectDialog(AchievementDialog achievementDialog);
}
