/* Stand-in for Firebase Performance Monitoring (firebase-perf, not served by the registry): only the members this app calls. It sends nothing. */
package com.google.firebase.perf.transport;

import com.google.firebase.perf.v1.ApplicationProcessState;
import com.google.firebase.perf.v1.PerfMetric;

/** A metric waiting until the transport is ready. */
public class PendingPerfEvent {
    public final PerfMetric.Builder a;
    public final ApplicationProcessState b;

    public PendingPerfEvent(PerfMetric.Builder metric, ApplicationProcessState state) {
        this.a = metric;
        this.b = state;
    }
}
