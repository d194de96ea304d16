/* Stand-in for Firebase Performance Monitoring (firebase-perf, not served by the registry): only the members this app calls. It sends nothing. */
package com.google.firebase.perf.transport;

import com.google.firebase.perf.v1.ApplicationProcessState;
import com.google.firebase.perf.v1.PerfMetric;

import java.util.ArrayList;
import java.util.List;

/** Collects the metrics to send; the stand-in keeps them, as it has no backend to send to. */
public class TransportManager {
    /** The process-wide instance. */
    public static final TransportManager j2 = new TransportManager();

    public final List<PerfMetric> sent = new ArrayList<>();

    public void e(PerfMetric.Builder metric, ApplicationProcessState state) {
        sent.add(metric.b);
    }
}
