/*
 * Defines a Binder interface with three calls, plus its Stub and Proxy. registerCallback sends a
 * callback and a string as transaction 1 and gets an int back. unregisterCallback sends a callback
 * and an int as transaction 2. broadcast sends an int and a string array one-way as transaction 3.
 * The Proxy writes each call's arguments in a fixed order and the Stub reads them back in that
 * same order, so changing one side alone breaks the wire format.
 */
package app.room.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MultiInstanceService extends IInterface {
    void broadcast(int callbackId, String[] tables) throws RemoteException;

    int registerCallback(MultiInstanceCallback callback, String name) throws RemoteException;

    void unregisterCallback(MultiInstanceCallback callback, int callbackId) throws RemoteException;

    public static abstract class Stub extends Binder implements MultiInstanceService {
        public static MultiInstanceService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Returns the local Stub when the binder lives in this process and implements this
            // interface; otherwise it wraps the binder in a Proxy that marshals every call.
            IInterface localInterface = binder.queryLocalInterface("androidx.room.IMultiInstanceInvalidationService");
            if (localInterface == null || !(localInterface instanceof MultiInstanceService)) {
                return new Proxy(binder);
            }
            return (MultiInstanceService) localInterface;
        }

        private static class Proxy implements MultiInstanceService {
            private IBinder remote;

            Proxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public int registerCallback(MultiInstanceCallback callback, String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("androidx.room.IMultiInstanceInvalidationService");
                    // The callback travels as its binder; the receiving Stub rebuilds it with
                    // MultiInstanceCallback.Stub.asInterface, giving the original object in the
                    // same process and a Proxy otherwise.
                    data.writeStrongInterface(callback);
                    data.writeString(name);
                    // Flag 0 makes this a synchronous call, so the thread blocks until the service
                    // replies.
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows any exception the service reported before the result is read,
                    // matching the stub's order of writeNoException and then writeInt.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterCallback(MultiInstanceCallback callback, int callbackId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("androidx.room.IMultiInstanceInvalidationService");
                    data.writeStrongInterface(callback);
                    data.writeInt(callbackId);
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void broadcast(int callbackId, String[] tables) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("androidx.room.IMultiInstanceInvalidationService");
                    data.writeInt(callbackId);
                    data.writeStringArray(tables);
                    // Flag 1 sends broadcast one-way with no reply parcel, so the caller neither
                    // waits nor sees remote failures.
                    this.remote.transact(3, data, (Parcel) null, 1);
                } finally {
                    data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, "androidx.room.IMultiInstanceInvalidationService");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes 1 to 16777215 must start with the descriptor token; a mismatch makes
            // enforceInterface throw SecurityException.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("androidx.room.IMultiInstanceInvalidationService");
            }
            // Answers a descriptor query by writing the descriptor string into the reply.
            if (code == 1598968902) {
                reply.writeString("androidx.room.IMultiInstanceInvalidationService");
                return true;
            }
            if (code == 1) {
                // Java evaluates arguments left to right, so the binder is read before the string,
                // which is the order the Proxy wrote them.
                int callbackId = registerCallback(MultiInstanceCallback.Stub.asInterface(data.readStrongBinder()), data.readString());
                reply.writeNoException();
                reply.writeInt(callbackId);
                return true;
            }
            if (code == 2) {
                // The same left-to-right reads apply here: the binder first, then the int.
                unregisterCallback(MultiInstanceCallback.Stub.asInterface(data.readStrongBinder()), data.readInt());
                reply.writeNoException();
                return true;
            }
            if (code == 3) {
                // No reply is written because the Proxy sends this call one-way.
                broadcast(data.readInt(), data.createStringArray());
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
