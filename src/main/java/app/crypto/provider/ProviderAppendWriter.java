/*
 * Finishes a key in the caller's builder, registers it on the provider, and hands back a new
 * builder for the next key.
 */
package app.crypto.provider;

import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;

public final class ProviderAppendWriter {
    public static StringBuilder appendPutStart(StringBuilder builder, String prefix, ConfigurableProvider provider, String value, String suffix) {
        builder.append(prefix);
        // The key is the builder's full content, so any text appended before the call is part of
        // it.
        provider.addAlgorithm(builder.toString(), value);
        // A new builder is returned, seeded with the suffix; the caller's builder keeps the
        // finished key.
        return new StringBuilder().append(suffix);
    }
}
