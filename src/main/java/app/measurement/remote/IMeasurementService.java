/*
 * Declares the calls the measurement service accepts over binder. RemoteMeasurementProxy
 * implements each one by writing the arguments into a parcel in declared order under a fixed
 * transaction code. Every method returns void and may throw RemoteException. A value the caller
 * needs therefore arrives later through a BundleCallback argument, such as the BundleResultHolder
 * that BundleEventTask and ListenerRegistrationTask pass. In the tasks shown, the timestamp comes
 * from the issuing task's inherited eventTime or timestamp field.
 */
package app.measurement.remote;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import lib.play.services.core.wrapper.ObjectWrapper;

public interface IMeasurementService extends IInterface {
    void beginTimedEvent(String name, long timestamp) throws RemoteException;
    /**
     * registerCallback and unregisterCallback share one signature, so only the method chosen, and
     * its code, tells them apart.
     */
    void registerCallback(ObjectWrapper wrapper, long timestamp) throws RemoteException;
    /**
     * setEventCallback and clearEventCallback each take only the callback, and the proxy sends
     * them under codes 19 and 17.
     */
    void setEventCallback(BundleCallback callback) throws RemoteException;
    void unregisterCallback(ObjectWrapper wrapper, long timestamp) throws RemoteException;
    void clearEventCallback(BundleCallback callback) throws RemoteException;
    void onEventWithListeners(int code, String message, ObjectWrapper first, ObjectWrapper second, ObjectWrapper third) throws RemoteException;
    void sendBundle(Bundle bundle, long timestamp) throws RemoteException;
    /**
     * Unlike sendBundle, this passes a callback through which the service can return a result
     * Bundle.
     */
    void sendBundleWithCallback(Bundle bundle, BundleCallback callback, long timestamp) throws RemoteException;
    void setMinimumSessionDuration(String name, long timestamp) throws RemoteException;
    /**
     * logEvent is the only event-logging call here without a timestamp.
     */
    void logEvent(String name, String param, Bundle extras) throws RemoteException;
    void logEventWithFlags(String name, String param, Bundle extras, boolean primaryFlag, boolean secondaryFlag, long timestamp) throws RemoteException;
    void logEventWithListener(String name, String param, ObjectWrapper listener, boolean flag, long timestamp) throws RemoteException;
    void fetchEvents(String name, String param, BundleCallback callback) throws RemoteException;
    void getFilteredEvents(String name, String param, boolean filter, BundleCallback callback) throws RemoteException;
    void getAppInstanceId(String param, BundleCallback callback) throws RemoteException;
    void setCurrentScreen(ObjectWrapper wrapper, long timestamp) throws RemoteException;
    void setConsent(ObjectWrapper wrapper, Bundle extras, long timestamp) throws RemoteException;
    void setUserProperty(ObjectWrapper wrapper, String name, String value, long timestamp) throws RemoteException;
    /**
     * EventParcel has its own id-tagged field layout, defined in its writeToParcel.
     */
    void setConditionalEvent(ObjectWrapper wrapper, EventParcel event, long timestamp) throws RemoteException;
    void getCurrentScreenName(ObjectWrapper wrapper, BundleCallback callback, long timestamp) throws RemoteException;
    void getGmpAppId(BundleCallback callback) throws RemoteException;
    void getCachedAppInstanceId(ObjectWrapper wrapper, long timestamp) throws RemoteException;
    void getSessionId(BundleCallback callback) throws RemoteException;
    void getTestFlag(ObjectWrapper wrapper, long timestamp) throws RemoteException;
    void getCachedValue(BundleCallback callback) throws RemoteException;
}
