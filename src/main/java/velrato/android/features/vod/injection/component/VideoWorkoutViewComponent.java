package velrato.android.features.vod.injection.component;

/** The video workout view graph; the app's view component serves it. */
public interface VideoWorkoutViewComponent {
}
