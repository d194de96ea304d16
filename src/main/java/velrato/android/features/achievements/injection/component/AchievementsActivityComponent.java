package velrato.android.features.achievements.injection.component;

/** The achievements screens' activity graph; the app's activity component serves it. */
public interface AchievementsActivityComponent {
}
