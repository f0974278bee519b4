/*
 * Client-side binder proxy for IMeasurementService. Each method takes a fresh request parcel from
 * obtainRequestParcel, writes its arguments in a fixed order and hands the parcel to
 * transactAndRead with a numeric transaction code. Strings, ints and longs go to Parcel directly.
 * Wrappers and callbacks go through ParcelHelper.writeBinder, bundles and EventParcel through
 * writeParcelable, and booleans through ParcelHelper.writeBoolean. The code and the write order
 * together form the wire contract with the remote service, so changing either makes the other side
 * dispatch the wrong call or misread fields. Every method returns void, so values come back only
 * through BundleCallback arguments.
 */
package app.measurement.remote;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.ipc.base.ParcelHelper;
import lib.play.services.core.wrapper.ObjectWrapper;

public final class RemoteMeasurementProxy extends RemoteInterfaceBase implements IMeasurementService {

    RemoteMeasurementProxy(IBinder target) {
        // Binder stubs such as RemoteStub check each user call with enforceInterface against their
        // own descriptor, so this string must match the service side exactly.
        super(target, "com.google.android.gms.measurement.api.internal.IAppMeasurementDynamiteService");
    }

    @Override
    public final void beginTimedEvent(String name, long timestamp) throws RemoteException {
        Parcel parcel = obtainRequestParcel();
        parcel.writeString(name);
        parcel.writeLong(timestamp);
        // Code 24. The name goes before the timestamp, and the remote side must read them in that
        // order.
        transactAndRead(24, parcel);
    }

    @Override
    public final void registerCallback(ObjectWrapper wrapper, long timestamp) throws RemoteException {
        Parcel parcel = obtainRequestParcel();
        ParcelHelper.writeBinder(parcel, wrapper);
        parcel.writeLong(timestamp);
        // Code 28 carries the wrapper binder and then the timestamp. unregisterCallback uses the
        // same layout under code 29, so only the code separates them.
        transactAndRead(28, parcel);
    }

    @Override
    public final void setEventCallback(BundleCallback callback) throws RemoteException {
        Parcel parcel = obtainRequestParcel();
        ParcelHelper.writeBinder(parcel, callback);
        // Code 19 sends only the callback binder. clearEventCallback has the same layout under
        // code 17.
        transactAndRead(19, parcel);
    }

    @Override
    public final void unregisterCallback(ObjectWrapper wrapper, long timestamp) throws RemoteException {
        Parcel parcel = obtainRequestParcel();
        ParcelHelper.writeBinder(parcel, wrapper);
        parcel.writeLong(timestamp);
        // Code 29, with the same layout as registerCallback.
        transactAndRead(29, parcel);
    }

    @Override
    public final void clearEventCallback(BundleCallback callback) throws RemoteException {
        Parcel parcel = obtainRequestParcel();
        ParcelHelper.writeBinder(parcel, callback);
        // Code 17, callback binder only.
        transactAndRead(17, parcel);
    }

    @Override
    public final void onEventWithListeners(int code, String message, ObjectWrapper first, ObjectWrapper second, ObjectWrapper third) throws RemoteException {
        Parcel parcel = obtainRequestParcel();
        parcel.writeInt(code);
        parcel.writeString(message);
        ParcelHelper.writeBinder(parcel, first);
        ParcelHelper.writeBinder(parcel, second);
        ParcelHelper.writeBinder(parcel, third);
        // Code 33. The int and message come first, then the three wrappers in argument order, so
        // swapping first, second or third changes which object fills each slot.
        transactAndRead(33, parcel);
    }

    @Override
    public final void sendBundle(Bundle bundle, long timestamp) throws RemoteException {
        Parcel parcel = obtainRequestParcel();
        ParcelHelper.writeParcelable(parcel, bundle);
        parcel.writeLong(timestamp);
        // Code 8 sends the bundle and timestamp with no callback. sendBundleWithCallback puts a
        // callback binder between them under code 32.
        transactAndRead(8, parcel);
    }

    @Override
    public final void sendBundleWithCallback(Bundle bundle, BundleCallback callback, long timestamp) throws RemoteException {
        Parcel parcel = obtainRequestParcel();
        ParcelHelper.writeParcelable(parcel, bundle);
        ParcelHelper.writeBinder(parcel, callback);
        parcel.writeLong(timestamp);
        // Code 32: bundle, callback binder, timestamp. BundleEventTask passes its
        // BundleResultHolder here, and a call to that holder's onBundle wakes awaitBundle.
        transactAndRead(32, parcel);
    }

    @Override
    public final void setMinimumSessionDuration(String name, long timestamp) throws RemoteException {
        Parcel parcel = obtainRequestParcel();
        parcel.writeString(name);
        parcel.writeLong(timestamp);
        // Code 23 uses the same string-then-long layout as beginTimedEvent under code 24, so a
        // wrong code would reach the other call.
        transactAndRead(23, parcel);
    }

    @Override
    public final void logEvent(String name, String param, Bundle extras) throws RemoteException {
        Parcel parcel = obtainRequestParcel();
        parcel.writeString(name);
        parcel.writeString(param);
        ParcelHelper.writeParcelable(parcel, extras);
        // Code 9 carries no timestamp, and the extras bundle is the last field written.
        transactAndRead(9, parcel);
    }

    @Override
    public final void logEventWithFlags(String name, String param, Bundle extras, boolean primaryFlag, boolean secondaryFlag, long timestamp) throws RemoteException {
        Parcel parcel = obtainRequestParcel();
        parcel.writeString(name);
        parcel.writeString(param);
        ParcelHelper.writeParcelable(parcel, extras);
        ParcelHelper.writeBoolean(parcel, primaryFlag);
        ParcelHelper.writeBoolean(parcel, secondaryFlag);
        parcel.writeLong(timestamp);
        // Code 2: name, param, extras, primaryFlag, secondaryFlag, timestamp. Both flags share one
        // type, so swapping them would swap their meaning on the remote side.
        transactAndRead(2, parcel);
    }

    @Override
    public final void logEventWithListener(String name, String param, ObjectWrapper listener, boolean flag, long timestamp) throws RemoteException {
        Parcel parcel = obtainRequestParcel();
        parcel.writeString(name);
        parcel.writeString(param);
        ParcelHelper.writeBinder(parcel, listener);
        ParcelHelper.writeBoolean(parcel, flag);
        parcel.writeLong(timestamp);
        // Code 4. The listener binder sits between the strings and the flag, and the timestamp
        // ends the request.
        transactAndRead(4, parcel);
    }

    @Override
    public final void fetchEvents(String name, String param, BundleCallback callback) throws RemoteException {
        Parcel parcel = obtainRequestParcel();
        parcel.writeString(name);
        parcel.writeString(param);
        ParcelHelper.writeBinder(parcel, callback);
        // Code 10: two strings, then the callback binder. Any result arrives later through that
        // callback.
        transactAndRead(10, parcel);
    }

    @Override
    public final void getFilteredEvents(String name, String param, boolean filter, BundleCallback callback) throws RemoteException {
        Parcel parcel = obtainRequestParcel();
        parcel.writeString(name);
        parcel.writeString(param);
        ParcelHelper.writeBoolean(parcel, filter);
        ParcelHelper.writeBinder(parcel, callback);
        // Code 5. It matches fetchEvents except that the filter boolean is written before the
        // callback.
        transactAndRead(5, parcel);
    }

    @Override
    public final void getAppInstanceId(String param, BundleCallback callback) throws RemoteException {
        Parcel parcel = obtainRequestParcel();
        parcel.writeString(param);
        ParcelHelper.writeBinder(parcel, callback);
        // Code 6. ListenerRegistrationTask calls this with its BundleResultHolder as the callback.
        transactAndRead(6, parcel);
    }

    @Override
    public final void setCurrentScreen(ObjectWrapper wrapper, long timestamp) throws RemoteException {
        Parcel parcel = obtainRequestParcel();
        ParcelHelper.writeBinder(parcel, wrapper);
        parcel.writeLong(timestamp);
        // Code 30: wrapper binder, then timestamp, the same layout as codes 25, 26, 28 and 29.
        transactAndRead(30, parcel);
    }

    @Override
    public final void setConsent(ObjectWrapper wrapper, Bundle extras, long timestamp) throws RemoteException {
        Parcel parcel = obtainRequestParcel();
        ParcelHelper.writeBinder(parcel, wrapper);
        ParcelHelper.writeParcelable(parcel, extras);
        parcel.writeLong(timestamp);
        // Code 27: wrapper binder, extras bundle, timestamp.
        transactAndRead(27, parcel);
    }

    @Override
    public final void setUserProperty(ObjectWrapper wrapper, String name, String value, long timestamp) throws RemoteException {
        Parcel parcel = obtainRequestParcel();
        ParcelHelper.writeBinder(parcel, wrapper);
        parcel.writeString(name);
        parcel.writeString(value);
        parcel.writeLong(timestamp);
        // Code 15: wrapper, name before value, then timestamp. ActivityStringEventTask fills these
        // from its fields.
        transactAndRead(15, parcel);
    }

    @Override
    public final void setConditionalEvent(ObjectWrapper wrapper, EventParcel event, long timestamp) throws RemoteException {
        Parcel parcel = obtainRequestParcel();
        ParcelHelper.writeBinder(parcel, wrapper);
        ParcelHelper.writeParcelable(parcel, event);
        parcel.writeLong(timestamp);
        // Code 1: wrapper binder, EventParcel, timestamp.
        transactAndRead(1, parcel);
    }

    @Override
    public final void getCurrentScreenName(ObjectWrapper wrapper, BundleCallback callback, long timestamp) throws RemoteException {
        Parcel parcel = obtainRequestParcel();
        ParcelHelper.writeBinder(parcel, wrapper);
        ParcelHelper.writeBinder(parcel, callback);
        parcel.writeLong(timestamp);
        // Code 31: wrapper, callback, timestamp. Besides sendBundleWithCallback, this is the only
        // call carrying both a callback and a timestamp.
        transactAndRead(31, parcel);
    }

    @Override
    public final void getGmpAppId(BundleCallback callback) throws RemoteException {
        Parcel parcel = obtainRequestParcel();
        ParcelHelper.writeBinder(parcel, callback);
        // Code 22 sends only a callback binder, the same layout as codes 16, 17, 19 and 21.
        transactAndRead(22, parcel);
    }

    @Override
    public final void getCachedAppInstanceId(ObjectWrapper wrapper, long timestamp) throws RemoteException {
        Parcel parcel = obtainRequestParcel();
        ParcelHelper.writeBinder(parcel, wrapper);
        parcel.writeLong(timestamp);
        // Code 26. ActivitySessionTask calls this with a wrapped Activity and its eventTime.
        transactAndRead(26, parcel);
    }

    @Override
    public final void getSessionId(BundleCallback callback) throws RemoteException {
        Parcel parcel = obtainRequestParcel();
        ParcelHelper.writeBinder(parcel, callback);
        // Code 16, callback binder only.
        transactAndRead(16, parcel);
    }

    @Override
    public final void getTestFlag(ObjectWrapper wrapper, long timestamp) throws RemoteException {
        Parcel parcel = obtainRequestParcel();
        ParcelHelper.writeBinder(parcel, wrapper);
        parcel.writeLong(timestamp);
        // Code 25. ActivityScreenTask calls this with a wrapped Activity and its eventTime.
        transactAndRead(25, parcel);
    }

    @Override
    public final void getCachedValue(BundleCallback callback) throws RemoteException {
        Parcel parcel = obtainRequestParcel();
        ParcelHelper.writeBinder(parcel, callback);
        // Code 21, callback binder only.
        transactAndRead(21, parcel);
    }
}
