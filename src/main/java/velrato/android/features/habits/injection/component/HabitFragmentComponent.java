package velrato.android.features.habits.injection.component;

/** The habit fragment graph; the app's fragment component serves it. */
public interface HabitFragmentComponent {
}
