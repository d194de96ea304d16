/* Stand-in for Firebase Performance Monitoring (firebase-perf, not served by the registry): only the members this app calls. It sends nothing. */
package com.google.firebase.perf.v1;

/** One measured value of the kind its name says. */
public class GaugeMetric {
}
