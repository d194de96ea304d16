/*
 * Critical section that reschedules upload work for one TransportContext with the attempt number
 * raised by one. UploadRunnable runs it under the SynchronizationGuard when no network is
 * connected, so attempt 1 becomes 2, and so on. It returns null because it has no result.
 */
package scheduling;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class RescheduleCriticalSection implements SynchronizationGuard.CriticalSection {

    public final TransportContext context;

    public final Uploader uploader;

    public final int attemptNumber;

    public RescheduleCriticalSection(Uploader uploader, TransportContext context, int attemptNumber) {
        this.uploader = uploader;
        this.context = context;
        this.attemptNumber = attemptNumber;
       
    }

    @Override
    public final Object execute() {
       
        Uploader uploader = this.uploader;
        TransportContext context = this.context;
        int attempt = this.attemptNumber;
        WorkScheduler scheduler = uploader.workScheduler;
      
        scheduler.schedule(context, attempt + 1);
        return null;
      
    }
}
