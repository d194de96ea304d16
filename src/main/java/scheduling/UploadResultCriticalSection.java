/*
 * Critical section that records the outcome of one upload of events for a TransportContext. On a
 * transient error, it marks the events as failed and schedules the next attempt. Otherwise, it
 * marks them as sent and, when the status is OK, stores the next allowed call time. It also
 * schedules a fresh first attempt if events for the context are still pending.
 */
package scheduling;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.backends.BackendResponse;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.datatransport.runtime.time.Clock;

public final class UploadResultCriticalSection implements SynchronizationGuard.CriticalSection {

    public final TransportContext context;

    public final BackendResponse response;

    public final Uploader uploader;

    public final Iterable events;

    public final int attemptNumber;

    public UploadResultCriticalSection(Uploader uploader, BackendResponse response, Iterable events, TransportContext context, int attemptNumber) {
        this.uploader = uploader;
        this.response = response;
        this.events = events;
        this.context = context;
        this.attemptNumber = attemptNumber;
      
    }

    @Override
    public final Object execute() {
     
        Uploader uploader = this.uploader;
        BackendResponse response = this.response;
        Iterable events = this.events;
        TransportContext context = this.context;
        int attempt = this.attemptNumber;
      
        // Only TRANSIENT_ERROR is retried. Every other status, such as FATAL_ERROR, takes the else
        // branch, so its events are recorded as successful and are not retried.
        if (response.getStatus() == BackendResponse.Status.TRANSIENT_ERROR) {
          
            EventStore store = uploader.eventStore;
          
            store.recordFailure(events);
            WorkScheduler schedulerRef = uploader.workScheduler;
            // The attempt count grows by one, so attempt 2 schedules attempt 3.
            schedulerRef.schedule(context, attempt + 1);
            
        } else {
           
            EventStore store = uploader.eventStore;
          
            store.recordSuccess(events);
            if (response.getStatus() == BackendResponse.Status.OK) {
              
                EventStore nextCallStore = uploader.eventStore;
                
                Clock clockRef = uploader.clock;
               
                long offset = clockRef.getTime();
                long waitMillis = response.getNextRequestWaitMillis();
                // Example: with the clock at 1,000,000 ms and a wait of 60,000 ms, 1,060,000 is
                // stored as the next call time.
                nextCallStore.recordNextCallTime(context, waitMillis + offset);
               
            }
          
            if (uploader.eventStore.hasPendingEventsFor(context)) {
              
                WorkScheduler pendingScheduler = uploader.workScheduler;
               
                // Remaining events get a new schedule that starts again at attempt 1, so the
                // failed-attempt count is not continued.
                pendingScheduler.schedule(context, 1, true);
               
            }
        }
       
        return null;
      
    }
}
