package velrato.android.features.vod.injection.component;

/** The video workout fragment graph; the app's fragment component serves it. */
public interface VideoWorkoutFragmentComponent {
}
