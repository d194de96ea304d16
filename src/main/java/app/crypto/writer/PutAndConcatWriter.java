/*
 * Registers one key and value on the provider and returns the two extra parts joined.
 */
package app.crypto.writer;

import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;

public final class PutAndConcatWriter {
    public static String putAndConcat(ConfigurableProvider provider, String key, String value, String part1, String part2) {
        provider.addAlgorithm(key, value);
        // The join is independent of the registration; for example, "a" and "b" give "ab".
        return part1 + part2;
    }
}
