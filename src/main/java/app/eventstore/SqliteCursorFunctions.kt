/*
 * Reads a cursor of blob rows and returns their bytes joined into one array, for use as an Rx
 * mapping step.
 */
package app.eventstore

import android.database.Cursor
import rx.functions.Func1

object SqliteCursorFunctions {

    /**
     * Joins the "bytes" blobs of every row, in cursor order, into one payload.
     */
    @JvmField
    val PAYLOAD_BYTES_READER: Func1<Cursor, ByteArray> = Func1 { cursor ->
        val chunks = ArrayList<ByteArray>()
        // Reads column 0 from the cursor's current position to its end. An empty cursor gives an
        // empty array.
        var totalLength = 0
        while (cursor.moveToNext()) {
            val chunk = cursor.getBlob(0)
            chunks.add(chunk)
            totalLength += chunk.size
        }
        // The result is allocated once at the exact summed size. Example: chunks of 3 and 5 bytes
        // give 8 bytes, with the second chunk copied at offset 3.
        val payload = ByteArray(totalLength)
        var offset = 0
        for (chunk in chunks) {
            System.arraycopy(chunk, 0, payload, offset, chunk.size)
            offset += chunk.size
        }
        payload
    }
}
