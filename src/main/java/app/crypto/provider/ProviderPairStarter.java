/*
 * Registers one key and value on the provider, then returns a new builder seeded with the suffix.
 */
package app.crypto.provider;

import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;

public final class ProviderPairStarter {
    public static StringBuilder putAndStart(ConfigurableProvider provider, String key, String value, String suffix) {
        provider.addAlgorithm(key, value);
        // The fresh builder lets the caller assemble the next key without clearing an old one.
        return new StringBuilder().append(suffix);
    }
}
