/*
 * Defines a Binder IPC contract of twelve calls that take plugin names, request lists, tags,
 * key/value strings or a consumer channel, and return XTSResponse results (executeBatch returns a
 * map of them). RequestStub is the serving side: onTransact checks the interface token, decodes
 * the arguments for each transaction code, calls the matching abstract method and writes the
 * result into the reply. RequestProxy is the calling side: each method writes the token and
 * arguments, transacts with the same code, rethrows any remote exception and decodes the result.
 * Both sides use ParcelHelper's presence-flag encoding, so every write on one side must be matched
 * by a read in the same order on the other. EmptyRequestService answers every call with null.
 */
package ipc2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import net.quaritor.ixlavex.ipc.model.Consumer;
import net.quaritor.ixlavex.ipc.model.Request;
import net.quaritor.ixlavex.ipc.model.XTSResponse;

/**
 * Every method declares RemoteException because a call may cross a process boundary; RequestStub
 * serves these signatures and RequestProxy calls them remotely.
 */
public interface RequestService extends IInterface {
    XTSResponse execute(String pluginName, List<Request> requests) throws RemoteException;

    Map<String, XTSResponse> executeBatch(String pluginName, List<Request> requests) throws RemoteException;

    XTSResponse fetchWithTags(String pluginName, List<String> tags) throws RemoteException;

    XTSResponse getConfig(String pluginName) throws RemoteException;

    XTSResponse getState() throws RemoteException;

    XTSResponse getStatusReport() throws RemoteException;

    XTSResponse getVersion() throws RemoteException;

    XTSResponse setValue(String key, String value) throws RemoteException;

    XTSResponse updateValue(String key, String value) throws RemoteException;

    XTSResponse getSnapshot() throws RemoteException;

    XTSResponse getSession() throws RemoteException;

    XTSResponse subscribe(Consumer pushChannel) throws RemoteException;

    /**
     * Interface token written first in every proxy call and checked by the stub;
     * RequestProxy.getInterfaceDescriptor and the literal in the proxy's executeBatch repeat this
     * text and must stay identical to it, or enforceInterface rejects the call.
     */
    String INTERFACE_DESCRIPTOR = "net.quaritor.ixlavex.ipc.IRequest";

    /**
     * Serving-side base class: a subclass implements the twelve methods, and Binder routes
     * incoming transactions to them through onTransact.
     */
    abstract class RequestStub extends Binder implements RequestService {
        /**
         * Codes shared by stub and proxy. Several proxy methods pass the numeric literal instead
         * of the constant, so renumbering a call means changing both the constant here and every
         * literal that uses it.
         */
        public static final int TRANSACTION_GET_SNAPSHOT = 1;
        public static final int TRANSACTION_FETCH_WITH_TAGS = 2;
        public static final int TRANSACTION_EXECUTE = 3;
        public static final int TRANSACTION_EXECUTE_BATCH = 4;
        public static final int TRANSACTION_UPDATE_VALUE = 5;
        public static final int TRANSACTION_GET_STATE = 6;
        public static final int TRANSACTION_SET_VALUE = 7;
        public static final int TRANSACTION_SUBSCRIBE = 8;
        public static final int TRANSACTION_GET_CONFIG = 9;
        public static final int TRANSACTION_GET_SESSION = 10;
        public static final int TRANSACTION_GET_VERSION = 11;
        public static final int TRANSACTION_GET_STATUS_REPORT = 12;

        public RequestStub() {
            // Registers this object under the descriptor so that queryLocalInterface on this
            // binder returns it, which lets asInterface skip marshalling for callers in the same
            // process.
            this.attachInterface(this, INTERFACE_DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, and the local object itself when the binder was created
         * in this process and implements RequestService. Otherwise it returns a RequestProxy that
         * marshals each call across the binder.
         */
        public static RequestService asInterface(IBinder binder) {
            if(binder == null) {
                return null;
            }

            IInterface tmpRequestService = binder.queryLocalInterface(INTERFACE_DESCRIPTOR);
            if(tmpRequestService != null && tmpRequestService instanceof RequestService) {
                return ((RequestService)tmpRequestService);
            }

            return new RequestProxy(binder);
        }

        @Override  // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }


        /**
         * Returns true once a listed code is handled. Arguments are read in exactly the order the
         * proxy wrote them. writeNoException is reached only after the implementation returns, so
         * an exception thrown by the implementation leaves this method without any result being
         * written.
         */
        @Override  // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user-defined transaction codes carry the interface token
            if(code >= 1 && code <= 0xFF_FF_FF) {
                // enforceInterface reads the token written by writeInterfaceToken and throws if it
                // differs from INTERFACE_DESCRIPTOR, so a caller using another descriptor never
                // reaches the switch.
                data.enforceInterface(INTERFACE_DESCRIPTOR);
            }

            switch(code) {
                // This code is above 0xFFFFFF, so the descriptor query is answered without an
                // interface token being enforced.
                case 0x5F_4E_54_46:  // IBinder.INTERFACE_TRANSACTION
                    reply.writeString(INTERFACE_DESCRIPTOR);
                    return true;
                case TRANSACTION_GET_SNAPSHOT: {  // 1
                    XTSResponse tmpGetStateResponse = this.getSnapshot();
                    reply.writeNoException();
                    // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks the object
                    // as a return value. A null result is written as a single 0, which the proxy's
                    // readParcelable turns back into null.
                    ParcelHelper.writeParcelable(reply, tmpGetStateResponse, 1);
                    return true;
                }
                case TRANSACTION_FETCH_WITH_TAGS: {  // 2
                    // Java evaluates arguments left to right, so the plugin name is read before
                    // the tag list. This matches the proxy's fetchWithTags, which writes them in
                    // that order.
                    XTSResponse tmpGetConfigResponse = this.fetchWithTags(data.readString(), data.createStringArrayList());
                    reply.writeNoException();
                    ParcelHelper.writeParcelable(reply, tmpGetConfigResponse, 1);
                    return true;
                }

                case TRANSACTION_EXECUTE: {  // 3
                    // createTypedArrayList reads the count written by
                    // ParcelHelper.writeParcelableList and returns null for a negative count. It
                    // then rebuilds each element with Request.CREATOR, reading an element whose
                    // flag is 0 as null.
                    XTSResponse tmpExecResponse = this.execute(data.readString(), data.createTypedArrayList(Request.CREATOR));
                    reply.writeNoException();
                    ParcelHelper.writeParcelable(reply, tmpExecResponse, 1);
                    return true;
                }

                case TRANSACTION_EXECUTE_BATCH: {  // 4
                    // The map is sent as a count followed by key/value pairs. For example, a
                    // two-entry map writes 2, key1, value1, key2, value2, and a null map writes
                    // only ~0, which is -1.
                    Map tmpExecuteBatchResponse = this.executeBatch(data.readString(), data.createTypedArrayList(Request.CREATOR));
                    reply.writeNoException();
                    if (tmpExecuteBatchResponse == null) {
                        reply.writeInt(~0);
                    } else {
                        reply.writeInt(tmpExecuteBatchResponse.size());
                        // Pairs go out in the map's iteration order. Each value carries its own
                        // presence flag, so a null value is sent as 0 and read back as null.
                        tmpExecuteBatchResponse.forEach((k, v) -> {
                            reply.writeString(((String) k));
                            ParcelHelper.writeParcelable(reply, ((XTSResponse) v), 1);
                        });
                    }
                    return true;
                }

                case TRANSACTION_UPDATE_VALUE: {  // 5
                    // The first readString gives key and the second gives value, mirroring the
                    // proxy's write order. Because both are strings, reversing the order on one
                    // side only would silently swap them.
                    XTSResponse tmpUpdateResponse = this.updateValue(data.readString(), data.readString());
                    reply.writeNoException();
                    ParcelHelper.writeParcelable(reply, tmpUpdateResponse, 1);
                    return true;
                }

                case TRANSACTION_GET_STATE: {  // 6
                    XTSResponse tmpGetVersionResponse = this.getState();
                    reply.writeNoException();
                    ParcelHelper.writeParcelable(reply, tmpGetVersionResponse, 1);
                    return true;
                }
                case TRANSACTION_SET_VALUE: {  // 7
                    // Same key-then-value layout as TRANSACTION_UPDATE_VALUE, but the call goes to
                    // setValue.
                    XTSResponse tmpSetValue = this.setValue(data.readString(), data.readString());
                    reply.writeNoException();
                    ParcelHelper.writeParcelable(reply, tmpSetValue, 1);
                    return true;
                }
                case TRANSACTION_SUBSCRIBE: {  // 8
                    // The channel arrives behind the presence flag written by the proxy's
                    // writeParcelable, so a null channel reaches subscribe as null.
                    XTSResponse tmpSubscribeResponse = this.subscribe(ParcelHelper.readParcelable(data, Consumer.CREATOR));
                    reply.writeNoException();
                    ParcelHelper.writeParcelable(reply, tmpSubscribeResponse, 1);
                    return true;
                }
                case TRANSACTION_GET_CONFIG: {  // 9
                    XTSResponse tmpGetConfigResponse = this.getConfig(data.readString());
                    reply.writeNoException();
                    ParcelHelper.writeParcelable(reply, tmpGetConfigResponse, 1);
                    return true;
                }

                case TRANSACTION_GET_SESSION: {  // 10
                    XTSResponse tmpGetSessionResponse = this.getSession();
                    reply.writeNoException();
                    ParcelHelper.writeParcelable(reply, tmpGetSessionResponse, 1);
                    return true;
                }
                case TRANSACTION_GET_VERSION: {  // 11
                    XTSResponse tmpGetVersionResponse = this.getVersion();
                    reply.writeNoException();
                    ParcelHelper.writeParcelable(reply, tmpGetVersionResponse, 1);
                    return true;
                }

                case TRANSACTION_GET_STATUS_REPORT: {  // 12
                    XTSResponse tmpGetStatusReportResponse = this.getStatusReport();
                    reply.writeNoException();
                    ParcelHelper.writeParcelable(reply, tmpGetStatusReportResponse, 1);
                    return true;
                }

                default: {
                    // Codes not listed here go to Binder.onTransact, and its result is returned
                    // unchanged.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Calling-side implementation over a remote binder. Each call obtains a data and a reply
         * Parcel, writes the token and arguments, and transacts with flags 0. It recycles both
         * parcels in finally, even when transact or readException throws.
         */
        public static class RequestProxy implements RequestService {
            /**
             * Every call is sent through this binder, and asBinder returns it so the proxy's
             * target can be passed on or wrapped again.
             */
            public IBinder remote;

            public RequestProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public XTSResponse execute(String pluginName, List<Request> requests) throws RemoteException {
                // Assigned only inside try; if transact or readException throws, the exception
                // leaves the method after finally has recycled both parcels.
                XTSResponse tmpExecResponse;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must come first, because the stub's enforceInterface reads it
                    // before any argument.
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    data.writeString(pluginName);
                    // Elements are written with flag 0. A null list is sent as count -1 and
                    // reaches the stub as null, while an empty list is sent as 0.
                    ParcelHelper.writeParcelableList(data, requests, 0);
                    this.remote.transact(TRANSACTION_EXECUTE, data, reply, 0);
                    // Throws the exception the remote side recorded in the reply; otherwise it
                    // consumes the no-exception header so the result can be read next.
                    reply.readException();
                    tmpExecResponse = ParcelHelper.readParcelable(reply, XTSResponse.CREATOR);
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

                return tmpExecResponse;
            }

            @Override
            public Map<String, XTSResponse> executeBatch(String pluginName, List<Request> requests) throws RemoteException {
                Map<String, XTSResponse> tmpExecBatchResponse;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Same text as getInterfaceDescriptor, written as a literal here.
                    data.writeInterfaceToken("net.quaritor.ixlavex.ipc.IRequest");
                    data.writeString(pluginName);
                    ParcelHelper.writeParcelableList(data, requests, 0);
                    // 4 is TRANSACTION_EXECUTE_BATCH.
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                    int count = reply.readInt();
                    // A negative count marks a null map
                    tmpExecBatchResponse = count < 0 ? null : new HashMap<>();
                    // An effectively final copy, so the lambda below can capture the map.
                    Map<String, XTSResponse> resultMap = tmpExecBatchResponse;
                    // For a null map the count is negative, so IntStream.range(0, count) is empty
                    // and put is never called on null. For a count of 2, exactly two key/value
                    // pairs are read.
                    IntStream.range(0, count).forEach(i -> {
                        String key = reply.readString();
                        // Each value has its own presence flag, so a null value sent by the stub
                        // becomes a null map entry.
                        XTSResponse value = ParcelHelper.readParcelable(reply, XTSResponse.CREATOR);
                        resultMap.put(key, value);
                    });
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

                return tmpExecBatchResponse;
            }

            @Override
            public XTSResponse fetchWithTags(String pluginName, List<String> tags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                XTSResponse tmpResult=null;

                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    data.writeString(pluginName);
                    // writeStringList writes a count and each string. The stub reads it back with
                    // createStringArrayList, which returns null when a null list was written.
                    data.writeStringList(tags);
                    // 2 is TRANSACTION_FETCH_WITH_TAGS.
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    tmpResult = ParcelHelper.readParcelable(reply, XTSResponse.CREATOR);
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

                return tmpResult;
            }

            @Override  // android.os.IInterface
            public IBinder asBinder() {
                // Returns the remote binder, not the proxy, so handing this proxy to asInterface
                // again yields an equivalent proxy.
                return this.remote;
            }

            @Override
            public XTSResponse getState() throws RemoteException {
                XTSResponse tmpGetVersionResponse;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    // 6 is TRANSACTION_GET_STATE; only the token is sent.
                    this.remote.transact(6, data, reply, 0);
                    reply.readException();
                    tmpGetVersionResponse = ParcelHelper.readParcelable(reply, XTSResponse.CREATOR);
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

                return tmpGetVersionResponse;
            }

            @Override
            public XTSResponse getConfig(String pluginName) throws RemoteException {
                XTSResponse tmpGetConfigResponse;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    data.writeString(pluginName);
                    // 9 is TRANSACTION_GET_CONFIG.
                    this.remote.transact(9, data, reply, 0);
                    reply.readException();
                    tmpGetConfigResponse = ParcelHelper.readParcelable(reply, XTSResponse.CREATOR);
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

                return tmpGetConfigResponse;
            }

            @Override
            public XTSResponse getSnapshot() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                XTSResponse tmpGetStateResponse;
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    // 1 is TRANSACTION_GET_SNAPSHOT; only the token is sent.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    tmpGetStateResponse = ParcelHelper.readParcelable(reply, XTSResponse.CREATOR);
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

                return tmpGetStateResponse;
            }

            @Override
            public XTSResponse getSession() throws RemoteException {
                XTSResponse tmpVersion;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    // 10 is TRANSACTION_GET_SESSION.
                    this.remote.transact(10, data, reply, 0);
                    reply.readException();
                    tmpVersion = ParcelHelper.readParcelable(reply, XTSResponse.CREATOR);
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

                return tmpVersion;
            }

            @Override
            public XTSResponse getStatusReport() throws RemoteException {
                XTSResponse tmpGetStatusReportResponse;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    // 12 is TRANSACTION_GET_STATUS_REPORT.
                    this.remote.transact(12, data, reply, 0);
                    reply.readException();
                    tmpGetStatusReportResponse = ParcelHelper.readParcelable(reply, XTSResponse.CREATOR);
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

                return tmpGetStatusReportResponse;
            }

            /**
             * Must equal INTERFACE_DESCRIPTOR; every proxy call except executeBatch takes its
             * token from here.
             */
            public String getInterfaceDescriptor() {
                return "net.quaritor.ixlavex.ipc.IRequest";
            }

            @Override
            public XTSResponse getVersion() throws RemoteException {
                XTSResponse tmpGetVersionResponse;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    this.remote.transact(TRANSACTION_GET_VERSION, data, reply, 0);
                    reply.readException();
                    tmpGetVersionResponse = ParcelHelper.readParcelable(reply, XTSResponse.CREATOR);
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

                return tmpGetVersionResponse;
            }

            @Override
              public XTSResponse setValue(String key, String value) throws RemoteException {
                XTSResponse tmpGetVersionResponse;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    data.writeString(key);
                    data.writeString(value);
                    // 7 is TRANSACTION_SET_VALUE; key is written before value, the order in which
                    // the stub reads them.
                    this.remote.transact(7, data, reply, 0);
                    reply.readException();
                    tmpGetVersionResponse = ParcelHelper.readParcelable(reply, XTSResponse.CREATOR);
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

                return tmpGetVersionResponse;
            }

            @Override
            public XTSResponse subscribe(Consumer channel) throws RemoteException {
                XTSResponse tmpGetVersionResponse;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    // The channel is written with flag 0 behind a presence flag, so a null channel
                    // is allowed and sent as a single 0.
                    ParcelHelper.writeParcelable(data, channel, 0);
                    // 8 is TRANSACTION_SUBSCRIBE.
                    this.remote.transact(8, data, reply, 0);
                    reply.readException();
                    tmpGetVersionResponse = ParcelHelper.readParcelable(reply, XTSResponse.CREATOR);
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

                return tmpGetVersionResponse;
            }

            @Override
            public XTSResponse updateValue(String key, String value) throws RemoteException {
                XTSResponse tmpGetVersionResponse;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    data.writeString(key);
                    data.writeString(value);
                    this.remote.transact(TRANSACTION_UPDATE_VALUE, data, reply, 0);
                    reply.readException();
                    tmpGetVersionResponse = ParcelHelper.readParcelable(reply, XTSResponse.CREATOR);
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

                return tmpGetVersionResponse;
            }
        }
    }

    /**
     * Encodes an optional Parcelable as an int presence flag, followed by the object's own fields
     * when the flag is 1. Stub and proxy both use these helpers, which keeps their layouts
     * matched.
     */
    class ParcelHelper{
        /**
         * Any non-zero flag counts as present. The creator must consume exactly what writeToParcel
         * produced, or every read after it is misaligned.
         */
        public static <T> T readParcelable(Parcel data, Parcelable.Creator<T> creator) {
            return (data.readInt() != 0?creator.createFromParcel(data):null);
        }

        public static <T extends Parcelable> void writeParcelable(Parcel parcel, T parcelable, int flag) {
            if(parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, flag);
                return;
            }

            parcel.writeInt(0);
        }

        public static <T extends Parcelable> void writeParcelableList(Parcel parcel, List<T> list, int flag) {
            if(list == null) {
                // 0xFFFFFFFF is -1 as an int, which createTypedArrayList on the stub reads as a
                // null list.
                parcel.writeInt(0xFF_FF_FF_FF);
                return;
            }

            int length = list.size();
            parcel.writeInt(length);
            int tmpIndex = 0;
            // Each element gets its own presence flag, so null elements are allowed; for a list
            // [a, null] the parcel holds 2, 1, a's fields, 0.
            while(tmpIndex < length) {
                ParcelHelper.writeParcelable(parcel, (T) list.get(tmpIndex), flag);
                tmpIndex=tmpIndex+1;
            }
        }
    }

    /**
     * Placeholder implementation that does no work: every method returns null, and asBinder also
     * returns null, so no binder stands behind it.
     */
    public class EmptyRequestService implements RequestService{

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public XTSResponse execute(String pluginName, List<Request> requests) throws RemoteException {
            return null;
        }

        @Override
        public Map<String, XTSResponse> executeBatch(String pluginName, List<Request> requests) throws RemoteException {
            return null;
        }

        @Override
        public XTSResponse fetchWithTags(String pluginName, List<String> tags) throws RemoteException {
            return null;
        }

        @Override
        public XTSResponse getConfig(String pluginName) throws RemoteException {
            return null;
        }

        @Override
        public XTSResponse getSession() throws RemoteException {
            return null;
        }

        @Override
        public XTSResponse getSnapshot() throws RemoteException {
            return null;
        }

        @Override
        public XTSResponse getState() throws RemoteException {
            return null;
        }

        @Override
        public XTSResponse getStatusReport() throws RemoteException {
            return null;
        }

        @Override
        public XTSResponse getVersion() throws RemoteException {
            return null;
        }

        @Override
        public XTSResponse updateValue(String key, String value) throws RemoteException {
            return null;
        }

        @Override
        public XTSResponse setValue(String key, String value) throws RemoteException {
            return null;
        }

        @Override
        public XTSResponse subscribe(Consumer pushChannel) throws RemoteException {
            return null;
        }
    }

}
