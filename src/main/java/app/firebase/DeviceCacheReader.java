/*
 * Passes the key and value to the cache manager's d method first, then returns the Optional's b
 * result.
 */
package app.firebase;

import com.google.firebase.perf.config.DeviceCacheManager;
import com.google.firebase.perf.util.Optional;

public final class DeviceCacheReader {

    public static Object readCached(Long value, DeviceCacheManager cache, String prefsKey, Optional optional) {
        cache.d(prefsKey, value);
        return optional.b();
    }
}
