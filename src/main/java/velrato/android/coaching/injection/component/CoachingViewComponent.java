package velrato.android.coaching.injection.component;

/** The coaching view graph; the app's view component serves it. */
public interface CoachingViewComponent {
}
