/*
 * Empties the stored check-in barcodes when the cleaner runs this task.
 */
package velrato.android.virtuagym.domain.cleaner.task

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.db.checkinbarcode.CheckInBarcodeDataMapper
import velrato.android.common.extensions.await
import javax.inject.Inject

class CheckInBarcodeCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var checkInBarcodeDataMapper: CheckInBarcodeDataMapper

    override suspend fun clean() {
        // await suspends, so clean returns only after the deletion has finished.
        checkInBarcodeDataMapper.deleteAll().await()
    }
}
