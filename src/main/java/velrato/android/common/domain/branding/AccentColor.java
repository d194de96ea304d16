package velrato.android.common.domain.branding;

/**
 * The accent colour of the app: the primary club's accent colour, or the app's own. It is read
 * on every call, so a club switch shows at once. Written in Java so Kotlin callers can build it
 * from a lambda and read it as {@code get()}, {@code getColor()} or {@code color}.
 */
@FunctionalInterface
public interface AccentColor {

    int get();

    default int getColor() {
        return get();
    }
}
