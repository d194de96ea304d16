/*
 * Appends two parts to the caller's builder, registers its content as the value under a key, and
 * returns an empty builder for the next value.
 */
package app.crypto.writer;

import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;

public final class TwoPartWriter {
    public static StringBuilder appendTwoAndPut(StringBuilder builder, String part1, String part2, ConfigurableProvider provider, String key) {
        builder.append(part1);
        builder.append(part2);
        provider.addAlgorithm(key, builder.toString());
        // The caller's builder still holds the registered value; the new one starts empty.
        return new StringBuilder();
    }
}
