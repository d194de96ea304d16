/*
 * Runnable whose behaviour is fixed by kind, with shared instances for kinds 0, 1 and 2. Kind 0
 * reads a static field of AlarmManagerSchedulerBroadcastReceiver, kind 1 does nothing, and any
 * other kind reads CommonPool.INSTANCE. These reads can trigger class initialisation, and no value
 * is kept.
 */
package scheduling;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

import kotlinx.coroutines.CommonPool;

public final class JobSchedulerTask implements Runnable {

    public final int kind;

    public static final JobSchedulerTask ALARM_TASK = new JobSchedulerTask(0);

    public static final JobSchedulerTask NOOP_TASK = new JobSchedulerTask(1);
  
    public static final JobSchedulerTask POOL_TASK = new JobSchedulerTask(2);

    public JobSchedulerTask(int kind) {
      
        this.kind = kind;
    }

    @Override
    public final void run() {
    
        switch (kind) {
            case 0: {
                // Only reads the static field; the value is not used.
                int value = AlarmManagerSchedulerBroadcastReceiver.a;
                break;
                
            }
              
            case 1: {
                break;
            }
            default: {
                CommonPool pool = CommonPool.INSTANCE;
                break;
            }
        }
    
    }
}
