/*
 * Runnable that drives one upload attempt for a TransportContext. It first runs
 * EventStoreCriticalSection on the store under the guard, then checks for a connected network.
 * When connected, it calls logAndUpdateState; when offline, it reschedules through
 * RescheduleCriticalSection. If the guard throws SynchronizationException, the next attempt is
 * scheduled directly, and callback runs in every case.
 */
package scheduling;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.dispatch.EventStoreCriticalSection;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class UploadRunnable implements Runnable {

    public final TransportContext context;

    public final int attemptNumber;

    public final Uploader uploader;

    public final Runnable callback;

    public UploadRunnable(Uploader uploader, TransportContext context, int attemptNumber, Runnable callback) {
        this.uploader = uploader;
        this.context = context;
        this.attemptNumber = attemptNumber;
        this.callback = callback;
       
    }

    @Override
    public final void run() {
       
        Uploader uploader = this.uploader;
        TransportContext context = this.context;
        int attempt = this.attemptNumber;
        Runnable callback = this.callback;
       
        try {
            SynchronizationGuard guard = uploader.guard;
         
            EventStore storeRef = uploader.eventStore;
           
            // Runs before the network check, so it happens even when offline; a
            // SynchronizationException here skips the rest of the try block.
            guard.runCriticalSection(new EventStoreCriticalSection(storeRef));
          
            // getActiveNetworkInfo returns null when no network is active, and that counts as
            // offline, just like a network that is not connected.
            Object systemService = uploader.context.getSystemService("connectivity");
            NetworkInfo activeInfo = ((ConnectivityManager) systemService).getActiveNetworkInfo();
            boolean flag = false;
          
            if (activeInfo != null && activeInfo.isConnected()) {
                flag = true;
            }
            if (flag) {
                // With a network present, the current attempt number is passed on unchanged.
                uploader.logAndUpdateState(context, attempt);
             
            } else {
              
                SynchronizationGuard rescheduleGuard = uploader.guard;
               
                SynchronizationGuard.CriticalSection section = new RescheduleCriticalSection(uploader, context, attempt);
                rescheduleGuard.runCriticalSection(section);
               
            }
          
        } catch (SynchronizationException exception) {
           
            // The critical section could not run, so the next attempt is scheduled outside the
            // guard, e.g. attempt 1 becomes 2.
            WorkScheduler schedulerRef = uploader.workScheduler;
          
            schedulerRef.schedule(context, attempt + 1);
          
        } finally {
          
            // In finally, so the caller is notified after an upload, a reschedule or an exception.
            callback.run();
          
        }
    }
}
