package velrato.android.features.achievements.injection.component;

/** The achievements fragment graph; the app's fragment component serves it. */
public interface AchievementsFragmentComponent {
}
