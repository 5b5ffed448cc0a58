/*
 * Defines a one-method Binder callback that delivers an XTSResponse to a listener, which may be in
 * another process. ResponseStub receives the transaction, checks the token, decodes the response
 * and calls onResponse. ResponseProxy encodes the response, sends it, waits for the reply and
 * rethrows any exception the listener side reported. Its ParcelHelper uses the same int
 * presence-flag encoding as the one in RequestService. EmptyResponseCallback ignores every
 * response.
 */
package ipc2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import net.quaritor.ixlavex.ipc.model.XTSResponse;

public interface ResponseCallback extends IInterface {
    /**
     * Token the stub enforces; ResponseProxy.getInterFaceDescriptor returns the same text and must
     * stay equal to it.
     */
    String DESCRIPTOR = "net.quaritor.ixlavex.ipc.IResponse";

    void onResponse(XTSResponse response) throws RemoteException;

    class ParcelHelper {

        public static <T> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
            return parcel.readInt() != 0 ?  creator.createFromParcel(parcel) : null;
        }

        public static <T extends Parcelable> void writeParcelable(Parcel parcel, T parcelable, int flag) {
            if(parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel,flag);
                return;
            }

            parcel.writeInt(0);
        }
    }

     /**
      * Serving-side base class: a subclass implements onResponse, and onTransact decodes each
      * incoming call into it.
      */
     abstract class ResponseStub extends Binder implements ResponseCallback {
        public static final int TRANSACTION_ON_RESPONSE = 1;

        public ResponseStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for null, the local ResponseCallback when the binder was created in this
         * process, and otherwise a ResponseProxy.
         */
        public static ResponseCallback asInterface(IBinder obj) {
            if(obj == null) {
                return null;
            }

            IInterface tmpIBinder = obj.queryLocalInterface(DESCRIPTOR);
            if(tmpIBinder != null && tmpIBinder instanceof ResponseCallback) {
                return ((ResponseCallback)tmpIBinder);
            }

            return new ResponseProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes 1 through 0xFFFFFF must carry the token; the descriptor query code lies above
            // that range and is answered without one.
            if(code >= TRANSACTION_ON_RESPONSE && code <= 0xFF_FF_FF) {
                data.enforceInterface(DESCRIPTOR);
            }

            switch(code) {
                case 0x5F_4E_54_46:  // IBinder.INTERFACE_TRANSACTION
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_ON_RESPONSE:
                    // A response the proxy wrote as null arrives here as null. Only the
                    // no-exception header is written back, because onResponse returns nothing.
                    this.onResponse(ResponseCallback.ParcelHelper.readParcelable(data, XTSResponse.CREATOR));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Calling-side implementation that forwards onResponse through the remote binder; asBinder
         * returns that binder.
         */
        public static class ResponseProxy implements ResponseCallback {
            public IBinder remote;

            public ResponseProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterFaceDescriptor() {
                return "net.quaritor.ixlavex.ipc.IResponse";
            }

            @Override
            public void onResponse(XTSResponse response) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(getInterFaceDescriptor());
                    ResponseCallback.ParcelHelper.writeParcelable(data, response, 0);
                    // 1 is TRANSACTION_ON_RESPONSE. Flags 0 makes this a call that waits for the
                    // reply, so readException can surface an exception thrown on the listener
                    // side.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

    }

    /**
     * Does nothing with responses, and asBinder returns null.
     */
    class EmptyResponseCallback implements ResponseCallback {

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onResponse(XTSResponse response) throws RemoteException {

        }
    }
}
