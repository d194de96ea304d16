package velrato.android.features.zallafen.injection.component;

/** The ZallaFen fragment graph; the app's fragment component serves it. */
public interface ZallaFenFragmentComponent {
}
