/*
 * Appends two parts to the caller's builder and registers its whole content as the value under a
 * key.
 */
package app.crypto.writer;

import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;

public final class TwoPartValueWriter {
    public static void appendTwoAndPutValue(StringBuilder builder, String part1, String part2, ConfigurableProvider provider, String key) {
        builder.append(part1);
        builder.append(part2);
        // Text already in the builder before the call is part of the registered value.
        provider.addAlgorithm(key, builder.toString());
    }
}
