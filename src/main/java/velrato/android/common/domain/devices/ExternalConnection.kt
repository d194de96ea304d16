package velrato.android.common.domain.devices

import velrato.android.common.data.unit.Timestamp

/**
 * Something outside the app that the user can connect to it, such as a wearable or a scale.
 */
abstract class ExternalConnection {

    /** Whether this phone and this account can use the connection at all. */
    abstract val isSupported: Boolean

    /** A connection that copies its data into the app from time to time. */
    interface Syncable {
        /** When the data was copied last; 0 ms when it never was. */
        val lastSyncTimestamp: Timestamp
    }

    /** A connection that measures body metrics. */
    interface BodyMetricsTrackable {
        /** The categories of body metrics it measures, as stored with the connected devices. */
        fun getDeviceCategory(): Array<String>?
    }
}
