/*
 * Appends a prefix to the caller's builder, registers the builder's content as the value under a
 * fixed key, and returns a new builder.
 */
package app.crypto.writer;

import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;

public final class AppendAndPutStarter {
    public static StringBuilder appendAndPutStart(StringBuilder builder, String prefix, ConfigurableProvider provider, String key, String suffix) {
        builder.append(prefix);
        // Here the builder supplies the value rather than the key, unlike the provider package's
        // writers.
        provider.addAlgorithm(key, builder.toString());
        return new StringBuilder().append(suffix);
    }
}
