package velrato.android.features.habits.injection.component;

/** The habit database operations' graph, built from the application component. */
public interface HabitDatabaseOperationComponent {
}
