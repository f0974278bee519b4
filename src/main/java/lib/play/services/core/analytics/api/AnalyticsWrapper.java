/*
 * Gives callers a fixed set of analytics operations by forwarding each call unchanged to one
 * AnalyticsBridge held for the object's lifetime. Instances normally come from the bridge itself:
 * the static factories fetch or create a bridge for a context and ask it for its wrapper, so the
 * wrapper adds no state or logic of its own.
 */
package lib.play.services.core.analytics.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.Map;

import app.measurement.remote.AnalyticsBridge;

public class AnalyticsWrapper {

	private final AnalyticsBridge delegate;

	/**
	 * The delegate is stored as given with no null check, so a null bridge only shows up as a
	 * NullPointerException on the first forwarded call.
	 */
	public AnalyticsWrapper(AnalyticsBridge delegate) {
	    this.delegate = delegate;
	}

    public static AnalyticsWrapper getInstance(Context context) {
        return AnalyticsBridge.getBridge(context).wrapper();
    }

    /**
     * Passes the three identifiers and the bundle straight to createBridge, so only the bridge
     * decides what is done with them.
     */
    public static AnalyticsWrapper createInstance(Context context, String firebaseInstanceId, String appInstanceId, String sessionStartId, Bundle bundle) {
        return AnalyticsBridge.createBridge(context, firebaseInstanceId, appInstanceId, sessionStartId, bundle).wrapper();
    }

    /**
     * Shares handleBundle with setDefaultEventParameters; the true flag is the only difference,
     * and only here is the bridge's returned bundle handed back to the caller.
     */
    public Bundle queryBundle(Bundle bundle) {
        return this.delegate.handleBundle(bundle, true);
    }

    public String getAppInstanceId() {
    	return this.delegate.getAppInstanceId();
    }

    public void setUserId(String id) {
        this.delegate.setUserId(id);
    }

    public void logEvent(String sessionStartId, String sessionEndId, Bundle bundle) {
        this.delegate.logEvent(sessionStartId, sessionEndId, bundle);
    }

    public String getCurrentScreenName() {
        return this.delegate.getCurrentScreenName();
    }

    public long getCurrentTime() {
        return this.delegate.getCurrentTime();
    }

    public List<Bundle> getConditionalUserProperties(String origin, String name) {
        return this.delegate.getConditionalUserProperties(origin, name);
    }

    public Map<String, Object> getUserProperties(String origin, String name, boolean includeInternal) {
        return this.delegate.getUserProperties(origin, name, includeInternal);
    }

    public void setCurrentScreen(final Activity activity, final String screenName, final String screenClassName) {
    	this.delegate.setCurrentScreen(activity, screenName, screenClassName);
    }

    public void setDefaultEventParameters(Bundle bundle) {
        // Calls handleBundle with false and drops whatever it returns, so callers get no result
        // from this path.
        this.delegate.handleBundle(bundle, false);
    }

    public void unsetUserProperty(String name) {
        this.delegate.unsetUserProperty(name);
    }

    public void recordEvent(String sessionStartId, String sessionEndId, Bundle bundle) {
        this.delegate.recordEvent(sessionStartId, sessionEndId, bundle);
    }

    public void setUserProperty(String origin, String name, Object value) {
        this.delegate.setUserProperty(origin, name, value);
    }

    public String getGmpAppId() {
        return this.delegate.getGmpAppId();
    }

    public int getMaxUserProperties(String origin) {
        return this.delegate.getMaxUserProperties(origin);
    }

    public String getAppName() {
        return this.delegate.getAppName();
    }

    public void setConditionalUserProperties(Bundle bundle) {
        this.delegate.setConditionalUserProperties(bundle);
    }

    public String getLastInstanceId() {
    	return this.delegate.getLastInstanceId();
    }

}
