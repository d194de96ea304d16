/* Stand-in for Firebase Performance Monitoring (firebase-perf, not served by the registry): only the members this app calls. It sends nothing. */
package com.google.firebase.perf.v1;

/** One metric to send: exactly one of network request, trace or gauge. */
public class PerfMetric {
    public NetworkRequestMetric networkRequestMetric;
    public TraceMetric traceMetric;
    public GaugeMetric gaugeMetric;

    /** A new builder. */
    public static Builder J() {
        return new Builder();
    }

    public static void G(PerfMetric metric, NetworkRequestMetric value) {
        metric.networkRequestMetric = value;
    }

    public static void F(PerfMetric metric, TraceMetric value) {
        metric.traceMetric = value;
    }

    public static void E(PerfMetric metric, GaugeMetric value) {
        metric.gaugeMetric = value;
    }

    public static class Builder {
        /** The metric being built. */
        public PerfMetric b = new PerfMetric();

        /** Copies the metric before a change, so metrics built earlier stay as they were. */
        public void x() {
            PerfMetric copy = new PerfMetric();
            copy.networkRequestMetric = b.networkRequestMetric;
            copy.traceMetric = b.traceMetric;
            copy.gaugeMetric = b.gaugeMetric;
            b = copy;
        }
    }
}
