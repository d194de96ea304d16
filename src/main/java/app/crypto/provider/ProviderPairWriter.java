/*
 * Registers two key and value pairs on the provider in order, then returns an empty builder.
 */
package app.crypto.provider;

import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;

public final class ProviderPairWriter {
    public static StringBuilder putTwo(ConfigurableProvider provider, String key1, String value1, String key2, String value2) {
        provider.addAlgorithm(key1, value1);
        // If both keys are equal, the second registration is made after the first with the same
        // key.
        provider.addAlgorithm(key2, value2);
        return new StringBuilder();
    }
}
