/*
 * Defines a Binder interface with one call, onInvalidated, which carries an array of table names,
 * plus the Stub that receives it and the Proxy that sends it. Stub.asInterface gives callers the
 * local Stub when it lives in the same process and a Proxy otherwise. The Proxy writes the
 * descriptor token and the array as one-way transaction 1. Stub.onTransact checks the token and
 * hands the array to onInvalidated.
 */
package app.room.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MultiInstanceCallback extends IInterface {
    void onInvalidated(String[] tables) throws RemoteException;

    public static abstract class Stub extends Binder implements MultiInstanceCallback {
        public static MultiInstanceCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface finds the object the Stub constructor attached only when the
            // binder is in this process; the instanceof check also rejects a different type
            // registered under the same descriptor.
            IInterface localInterface = binder.queryLocalInterface("androidx.room.IMultiInstanceInvalidationCallback");
            if (localInterface == null || !(localInterface instanceof MultiInstanceCallback)) {
                return new Proxy(binder);
            }
            return (MultiInstanceCallback) localInterface;
        }

        private static class Proxy implements MultiInstanceCallback {
            private IBinder remote;

            Proxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onInvalidated(String[] tables) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("androidx.room.IMultiInstanceInvalidationCallback");
                    data.writeStringArray(tables);
                    // Flag 1 makes the call one-way: no reply parcel is passed, the caller does
                    // not wait, and remote failures are not reported back.
                    this.remote.transact(1, data, (Parcel) null, 1);
                } finally {
                    data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, "androidx.room.IMultiInstanceInvalidationCallback");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Call codes 1 to 16777215 must carry the matching token, otherwise enforceInterface
            // throws SecurityException.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("androidx.room.IMultiInstanceInvalidationCallback");
            }
            if (code == 1598968902) {
                reply.writeString("androidx.room.IMultiInstanceInvalidationCallback");
                return true;
            }
            if (code == 1) {
                onInvalidated(data.createStringArray());
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
