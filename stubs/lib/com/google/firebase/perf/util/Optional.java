/* Stand-in for Firebase Performance Monitoring (firebase-perf, not served by the registry): only the members this app calls. It sends nothing. */
package com.google.firebase.perf.util;

/** A value that may be missing. */
public class Optional<T> {
    private final T value;

    public Optional(T value) {
        this.value = value;
    }

    /** The value; throws when it is missing. */
    public T b() {
        if (value == null) {
            throw new IllegalStateException("No value present");
        }
        return value;
    }
}
