/*
 * Task listener that forwards both outcomes to static RemoteConfigManager methods, passing along
 * the stored manager.
 */
package app.firebase;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.perf.config.RemoteConfigManager;

   public final class RemoteConfigListener implements OnSuccessListener, OnFailureListener {
     public final RemoteConfigManager manager;

     /**
      * The int argument is ignored.
      */
     public RemoteConfigListener(RemoteConfigManager manager, int unused) {
       this.manager = manager;
    }

    @Override
    public void onFailure(Exception exception) {
        RemoteConfigManager.b(manager, exception);
    }

    @Override
    public void onSuccess(Object obj) {
         // The success result is cast to Boolean, so any other type throws ClassCastException.
         RemoteConfigManager.a(manager, (Boolean) obj);
    }
 }
