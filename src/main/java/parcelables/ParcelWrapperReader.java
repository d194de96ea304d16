/*
 * Reads a strong binder, wraps it as an IObjectWrapper and recycles the parcel, so the caller must
 * not use the parcel afterwards.
 */
package parcelables;

import android.os.Parcel;

import com.google.android.gms.dynamic.IObjectWrapper;

public final class ParcelWrapperReader {

    public static IObjectWrapper readWrapper(Parcel parcel) {
       
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
       
        Parcel recyclePtr = parcel;
        recyclePtr.recycle();
        return wrapper;
       
    }
}
