/* Stand-in for the Realtek Android SDK core (sdk.core, not served by the registry): only the members this app calls. */
package sdk.core.android.util.speed;

/**
 * Keeps a transfer at most at [bytesPerSecond]: after each packet, throttle() waits out the rest
 * of the packet's time slot counted from [startTime].
 */
public class SpeedController {
    public boolean enabled;
    public long startTime;
    public int packetSize;
    public int bytesPerSecond;

    public void throttle() {
        if (!enabled || bytesPerSecond <= 0) {
            return;
        }
        long slotNanos = packetSize * 1_000_000_000L / bytesPerSecond;
        long waitNanos = slotNanos - (System.nanoTime() - startTime);
        if (waitNanos > 0) {
            try {
                Thread.sleep(waitNanos / 1_000_000L, (int) (waitNanos % 1_000_000L));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
