/*
 * createBridge keeps the first instance and ignores the arguments of later calls, and its
 * constructor queues the connect task and registers ServiceHelper for activity events. Each query
 * builds a holder, queues its task and waits up to WAIT_MS for a bundle before falling back on the
 * caller's default. A fatal failure in handleRemoteException clears service, so the health-log
 * task is queued only for a non-fatal one. Saving an activity's state blocks the calling thread
 * for at most 50 ms waiting for a bundle to merge into outState.
 */
package app.measurement.remote;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.play.services.core.analytics.api.AnalyticsWrapper;

/**
 * Stand-in for the client of the measurement module, which is code of the play services app and
 * can't be had here. It runs this package's tasks in order on one thread, first the one that
 * connects. No module can be loaded, so the connect finds no service and every later task hands
 * its receiver null at once: queries answer null, 0, empty, or the local clock.
 */
public final class AnalyticsBridge {

    private static final long WAIT_MS = 5000;
    private static AnalyticsBridge instance;
    static boolean debugMode;

    final String tag = "AnalyticsBridge";
    List<Object> pendingEvents;
    IMeasurementService service;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "AnalyticsBridge");
        thread.setDaemon(true);
        return thread;
    });
    private final AnalyticsWrapper wrapper = new AnalyticsWrapper(this);

    private AnalyticsBridge(Context context, String origin, String packageName, Bundle extras) {
        queue(new ConnectTask(this, origin, packageName, context, extras));
        if (context.getApplicationContext() instanceof Application) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new ServiceHelper());
        }
    }

    public static AnalyticsBridge getBridge(Context context) {
        return createBridge(context, null, null, null, null);
    }

    public static synchronized AnalyticsBridge createBridge(Context context, String origin, String packageName, String appId, Bundle extras) {
        if (instance == null) {
            instance = new AnalyticsBridge(context, origin, packageName, extras);
        }
        return instance;
    }

    public AnalyticsWrapper wrapper() {
        return wrapper;
    }

    static boolean isSameTarget(AnalyticsBridge bridge, String origin, String packageName) {
        return origin != null && packageName != null;
    }

    static void validateContext(Context context) {
        Preconditions.checkNotNull(context);
    }

    // The app carries no measurement module of its own.
    static int getLocalVersion(Context context) {
        return 0;
    }

    // The play services app carries the module: its version, or 0 when it is missing.
    static int getRemoteVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    // The module's code lives in the play services app; none can be loaded here.
    IMeasurementService connectService(Context context, boolean useMaxVersion) {
        return null;
    }

    /**
     * A fatal failure drops the service, so later tasks answer null; a reported one is also sent
     * to the service's health log.
     */
    void handleRemoteException(Exception e, boolean fatal, boolean report) {
        Log.w(tag, "Measurement service call failed.", e);
        if (fatal) {
            service = null;
        }
        if (report && service != null) {
            queue(new ConditionalLogTask(this, false, 5, "Measurement service call failed.", e, null, null));
        }
    }

    private void queue(ServiceTask task) {
        executor.execute(task);
    }

    private Bundle ask(ServiceTask task, BundleResultHolder holder) {
        queue(task);
        return holder.awaitBundle(WAIT_MS);
    }

    public Bundle handleBundle(Bundle bundle, boolean wantResult) {
        BundleResultHolder holder = new BundleResultHolder();
        queue(new BundleEventTask(this, bundle, holder));
        return wantResult ? holder.awaitBundle(WAIT_MS) : null;
    }

    public String getAppInstanceId() {
        BundleResultHolder holder = new BundleResultHolder();
        return BundleResultHolder.extractValue(ask(new RegisterListenerTask(this, holder), holder), String.class);
    }

    public String getLastInstanceId() {
        return getAppInstanceId();
    }

    public String getCurrentScreenName() {
        BundleResultHolder holder = new BundleResultHolder();
        return BundleResultHolder.extractValue(ask(new SetConsentTask(this, holder), holder), String.class);
    }

    public String getAppName() {
        BundleResultHolder holder = new BundleResultHolder();
        return BundleResultHolder.extractValue(ask(new UnregisterListenerTask(this, holder), holder), String.class);
    }

    public String getGmpAppId() {
        BundleResultHolder holder = new BundleResultHolder();
        return BundleResultHolder.extractValue(ask(new GetAppInstanceIdTask(this, holder), holder), String.class);
    }

    public long getCurrentTime() {
        BundleResultHolder holder = new BundleResultHolder();
        Long time = BundleResultHolder.extractValue(ask(new ResetDataTask(this, holder), holder), Long.class);
        return time == null ? System.currentTimeMillis() : time;
    }

    public int getMaxUserProperties(String origin) {
        BundleResultHolder holder = new BundleResultHolder();
        Integer max = BundleResultHolder.extractValue(ask(new ListenerRegistrationTask(this, origin, holder), holder), Integer.class);
        return max == null ? 0 : max;
    }

    @SuppressWarnings("unchecked")
    public List<Bundle> getConditionalUserProperties(String origin, String name) {
        BundleResultHolder holder = new BundleResultHolder();
        List<Bundle> list = BundleResultHolder.extractValue(ask(new SetUserIdTask(this, origin, name, holder), holder), List.class);
        return list == null ? Collections.emptyList() : list;
    }

    public Map<String, Object> getUserProperties(String origin, String name, boolean includeInternal) {
        BundleResultHolder holder = new BundleResultHolder();
        Bundle bundle = ask(new SetUserPropertyTask(this, origin, name, includeInternal, holder), holder);
        Map<String, Object> properties = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                properties.put(key, bundle.get(key));
            }
        }
        return properties;
    }

    public void setUserId(String id) {
        queue(new GetTokenTask(this, id));
    }

    public void unsetUserProperty(String name) {
        queue(new ServiceCallTask(this, name));
    }

    public void logEvent(String origin, String name, Bundle bundle) {
        queue(new LogEventTask(this, null, origin, name, bundle, true, true));
    }

    public void recordEvent(String origin, String name, Bundle bundle) {
        queue(new SetCurrentScreenTask(this, origin, name, bundle));
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassName) {
        queue(new ActivityStringEventTask(this, activity, screenName, screenClassName));
    }

    public void setUserProperty(String origin, String name, Object value) {
        queue(new SendEventTask(this, origin, name, value, true));
    }

    public void setConditionalUserProperties(Bundle bundle) {
        queue(new BundleTask(this, bundle));
    }

    abstract class ServiceTask implements Runnable {
        final long timestamp;
        final long eventTime;
        private final boolean reportErrors;

        ServiceTask() {
            this(true);
        }

        ServiceTask(boolean reportErrors) {
            this.timestamp = System.currentTimeMillis();
            this.eventTime = SystemClock.elapsedRealtime();
            this.reportErrors = reportErrors;
        }

        abstract void execute() throws RemoteException;

        // A task whose receiver waits for an answer gives it null here.
        protected void deliverNull() {
        }

        @Override
        public void run() {
            // Only ConnectTask runs without a service: it is the one that connects.
            if (service == null && !(this instanceof ConnectTask)) {
                deliverNull();
                return;
            }
            try {
                execute();
            } catch (Exception e) {
                handleRemoteException(e, false, reportErrors);
                deliverNull();
            }
        }
    }

    /**
     * Tells the service of each activity's life cycle.
     */
    final class ServiceHelper implements Application.ActivityLifecycleCallbacks {
        final AnalyticsBridge bridge = AnalyticsBridge.this;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            queue(new SetDefaultEventParamsTask(this, activity, savedInstanceState));
        }

        @Override
        public void onActivityStarted(Activity activity) {
            queue(new ActivityScreenTask(this, activity));
        }

        @Override
        public void onActivityResumed(Activity activity) {
            queue(new ScreenViewTask(this, activity));
        }

        @Override
        public void onActivityPaused(Activity activity) {
            queue(new ScreenNameTask(this, activity));
        }

        @Override
        public void onActivityStopped(Activity activity) {
            queue(new ActivitySessionTask(this, activity));
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            BundleResultHolder holder = new BundleResultHolder();
            queue(new ScreenEventTask(this, activity, holder));
            Bundle state = holder.awaitBundle(50);
            if (state != null) {
                outState.putAll(state);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            queue(new ActivityListenerTask(this, activity));
        }
    }
}
