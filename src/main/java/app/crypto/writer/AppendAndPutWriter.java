/*
 * Appends a prefix to the caller's builder and registers the builder's full content as the value
 * under the given key.
 */
package app.crypto.writer;

import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;

public final class AppendAndPutWriter {
    public static void appendAndPutOnly(StringBuilder builder, String prefix, ConfigurableProvider provider, String key) {
        builder.append(prefix);
        provider.addAlgorithm(key, builder.toString());
    }
}
