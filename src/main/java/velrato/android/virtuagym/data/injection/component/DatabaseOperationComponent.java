package velrato.android.virtuagym.data.injection.component;

/** The app's database operations' graph, built from the application component. */
public interface DatabaseOperationComponent {
}
