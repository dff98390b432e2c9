/*
 * Defines the two calls of a clipboard-history binder service, with the usual Stub and Proxy pair.
 * A client gets the interface from Stub.asInterface, which returns the local object in-process or
 * a Proxy that writes the descriptor token and arguments into a Parcel and transacts. The service
 * side extends Stub, whose onTransact checks the token, unpacks the arguments, calls the
 * implementation and writes the reply.
 */
package lewa.content;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * The binder interface of the system's clipboard-history service "lewa.clipserviceext", written
 * as the AIDL compiler writes it.
 */
public interface IClipServiceExtra extends IInterface {

    /** Adds a clip as the most recent one. */
    void addData(String data) throws RemoteException;

    /** The most recent clips, newest first, at most number of them. */
    List<String> getData(int number) throws RemoteException;

    abstract class Stub extends Binder implements IClipServiceExtra {
        private static final String DESCRIPTOR = "lewa.content.IClipServiceExtra";
        /**
         * Both sides must agree on these codes: addData is FIRST_CALL_TRANSACTION and getData is
         * the next. Renumbering them breaks callers built against these values.
         */
        static final int TRANSACTION_addData = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getData = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IClipServiceExtra asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // When the binder lives in this process, queryLocalInterface returns the Stub itself,
            // so calls skip parcelling.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IClipServiceExtra) {
                return (IClipServiceExtra) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_addData:
                    // enforceInterface throws SecurityException if the caller wrote a different
                    // descriptor token.
                    data.enforceInterface(DESCRIPTOR);
                    addData(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getData:
                    data.enforceInterface(DESCRIPTOR);
                    List<String> result = getData(data.readInt());
                    reply.writeNoException();
                    reply.writeStringList(result);
                    return true;
                default:
                    // Unknown codes go to Binder, which handles the platform's standard
                    // transactions.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IClipServiceExtra {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void addData(String text) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(text);
                    remote.transact(TRANSACTION_addData, data, reply, 0);
                    // readException rethrows an exception that the service reported in the reply,
                    // so remote failures surface to the caller here.
                    reply.readException();
                } finally {
                    reply.recycle();
                    // Both parcels come from a pool and are recycled in finally, even when the
                    // transaction throws.
                    data.recycle();
                }
            }

            @Override
            public List<String> getData(int number) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(number);
                    remote.transact(TRANSACTION_getData, data, reply, 0);
                    reply.readException();
                    // The reads must mirror the writes in onTransact: first the exception header,
                    // then the string list.
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
