/*
 * Loads a class from a cached dex file, creates it by reflection and, once accepted, keeps it as
 * the guard that token and touch-event calls go to. initialize runs the steps in order: load,
 * construct, init, then lcs. Only a zero lcs result installs the instance, closing any previous
 * guard. Token methods pack their arguments into a map for the guard's xss method and
 * Base64-encode the bytes, giving null while no guard is installed; each step reports a numeric
 * code with elapsed milliseconds.
 */
package app.welritra.loader;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import app.ipc.creators.CacheEntry;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class WelriTraLoader {

    private final Context context;

    private final EventLogger logger;

    /**
     * Active guard; null until the first initialize that installs one, and shared by all
     * synchronized methods.
     */
    private Object guard;

    private CacheEntry cacheEntry;

    public WelriTraLoader(Context context, EventLogger eventLogger) {
        this.context = context;
        this.logger = eventLogger;
    }

    /**
     * close runs on the old guard before it is swapped; both methods lock this object and Java
     * monitors are reentrant, so the nested call does not block.
     */
    private synchronized void replaceGuard(Object newGuard) {
        if (this.guard != null) {
            close();
        }

        this.guard = newGuard;
    }

    private Object instantiate(Class clazz, CacheEntry cacheEntry) {
        long startTime = System.currentTimeMillis();

        try {
            // getDeclaredConstructor needs these six types exactly, with primitive int last; any
            // mismatch surfaces as NoSuchMethodException and is logged as 2004, leading initialize
            // to status 3 with tag "it".
            Constructor constructor = clazz.getDeclaredConstructor(new Class[]{
                    Context.class, String.class, byte[].class, Object.class, Bundle.class, int.class});

            int lcs = 2;
            return constructor.newInstance(context, "msa-r", cacheEntry.readBytes(), null, new Bundle(), lcs);

        } catch (IllegalAccessException e) {
            logError(2004, startTime, e);
        } catch (InstantiationException e) {
            logError(2004, startTime, e);
        } catch (NoSuchMethodException e) {
            logError(2004, startTime, e);
        } catch (InvocationTargetException e) {
            logError(2004, startTime, e);
        }

        return null;
    }

    /**
     * The Base64 flags URL_SAFE, NO_WRAP and NO_PADDING give a token with no line breaks and no
     * trailing '='. Null input gives null.
     */
    private static String encodeBase64(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    private final void logError(int code, long startTime, Exception e) {
        reportError(code, e, startTime);
    }

    /**
     * The exception may be null; initialize, close and reportEvent use this path to report
     * successes. The value sent is elapsed time: a step started at 1000 and ending at 1250 logs
     * 250.
     */
    private final void reportError(int code, Exception e, long startTime) {
        logger.logError(code, System.currentTimeMillis() - startTime, e);
    }

    /**
     * The first map argument is not used: xss always receives null there, and the caller's second
     * map as its parameter bundle.
     */
    private final byte[] runGuard(Map<String, String> map, Map<String, Object> map2) {
        long startTime = System.currentTimeMillis();

        if (this.guard == null) {
            return null;
        }

        try {
            // getDeclaredMethod looks only at the guard's own class, not its superclasses, so xss
            // must be declared there.
            Method method = this.guard.getClass()
                    .getDeclaredMethod("xss", new Class[]{Map.class, Map.class});
            Map<String, String> queryParams = null;
            return (byte[]) method.invoke(this.guard, new Object[]{queryParams, map2});

        } catch (IllegalAccessException exception) {
            logError(2007, startTime, exception);
        } catch (NoSuchMethodException exception) {
            logError(2007, startTime, exception);
        } catch (InvocationTargetException exception) {
            logError(2007, startTime, exception);
        }

        return null;
    }

    private synchronized int getVersion(Object instance) {
        int version = 0;
        long startTime = System.currentTimeMillis();

        try {
            // The Integer result is unboxed; a null result throws inside the try and, like every
            // other failure, leaves version at 0.
            version = (Integer) instance.getClass().getDeclaredMethod("lcs", new Class[0]).invoke(instance, new Object[0]);

        } catch (Exception exception) {
            logError(2006, startTime, exception);
        }

        // Because failures return 0, initialize treats a failed lcs call the same as a returned 0.
        return version;
    }

    // Loads the WelriTra class from the cached dex file.
    public Class<?> loadWelriTraClass(CacheEntry cacheEntry) {
        File headerFile = cacheEntry.getHeaderFile();
        File file = cacheEntry.getFile();

        long startTime = System.currentTimeMillis();

        try {
            // The header file's path serves as the optimized-output directory, and the app's own
            // class loader is the parent. Only ClassNotFoundException is caught; a null return
            // makes initialize answer status 2 with tag "lc".
            String dexPath = file.getAbsolutePath();
            String optimizedDirectory = headerFile.getAbsolutePath();
            String libSearchPath = null;
            ClassLoader parentClassLoader = context.getClassLoader();

            return new DexClassLoader(dexPath, optimizedDirectory, libSearchPath, parentClassLoader)
                    .loadClass("com.google.ccc.abuse.welritra.WelriTra");

        } catch (ClassNotFoundException e) {
            logError(2008, startTime, e);

            return null;
        }
    }

    public CacheEntry getCacheEntry() {
        return this.cacheEntry;
    }

    /**
     * Keys ctx and aid form the map xss reads; generateTokenForView adds view and act, and
     * generateTokenForClick also adds clickString.
     */
    public synchronized String generateToken(Context ctx, String aid) {
        Map<String, Object> params = new HashMap<>();
        params.put("ctx", ctx);
        params.put("aid", aid);

        // Null when no guard is installed or xss fails, since encodeBase64 passes null through.
        return encodeBase64(runGuard(null, params));
    }

    public synchronized String generateTokenForView(Context ctx, String aid, View view, Activity act) {
        Map<String, Object> params = new HashMap<>();
        params.put("ctx", ctx);
        params.put("aid", aid);
        params.put("view", view);
        params.put("act", act);

        return encodeBase64(runGuard(null, params));
    }

    public synchronized String generateTokenForClick(Context ctx, String aid, String clickString, View view, Activity act) {
        Map<String, Object> params = new HashMap<>();
        params.put("ctx", ctx);
        params.put("clickString", clickString);
        params.put("aid", aid);
        params.put("view", view);
        params.put("act", act);

        return encodeBase64(runGuard(null, params));
    }

    /**
     * Null means success; otherwise the status names the failed step: 2 "lc" load, 3 "it"
     * construct, 4 "ri" init, 5 "ci" plus version.
     */
    public StatusResult initialize(CacheEntry cacheEntry) {
        final long startTime = System.currentTimeMillis();

        Class loadedClass = loadWelriTraClass(cacheEntry);
        if (loadedClass == null) {
            return new StatusResult(2, "lc");
        }

        Object instantiated = this.instantiate(loadedClass, cacheEntry);
        if (instantiated == null) {
            return new StatusResult(3, "it");
        }

        if (callInit(instantiated)) {
            int version = getVersion(instantiated);
            // A nonzero version is rejected: if lcs returns 7, event 4001 is logged with "7" and
            // StatusResult(5, "ci7") is returned while the current guard stays.
            if (version != 0) {
                String format = "ci" + version;

                logger.logEvent(4001, System.currentTimeMillis() - startTime, Integer.toString(version), null);
                return new StatusResult(5, format);
            } else {

                replaceGuard(instantiated);
                // getCacheEntry therefore reflects only the last successful initialize.
                this.cacheEntry = cacheEntry;

                reportError(3000, null, startTime);
                return null;
            }

        } else {
            // Reached both when init returns false and when calling it fails, in which case 2001
            // was logged first.
            reportError(4000, null, startTime);

            return new StatusResult(4, "ri");
        }
    }

    public synchronized void close() {
        long startTime = System.currentTimeMillis();

        try {
            // The guard field is not cleared afterwards. Any exception, including one from a null
            // guard, is logged as 2003.
            this.guard.getClass().getDeclaredMethod("close").invoke(this.guard);
            reportError(3001, null, startTime);
        } catch (Exception exception) {
            logError(2003, startTime, exception);
        }
    }

    public synchronized void reportEvent(String aid, MotionEvent motionEvent) {
        long startTime = System.currentTimeMillis();

        try {
            Map<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("aid", aid);
            hashMap.put("evt", motionEvent);
            // The guard receives aid and evt in one map; success is logged as 3003.
            this.guard.getClass().getDeclaredMethod("he", new Class[]{Map.class}).invoke(this.guard, new Object[]{hashMap});
            reportError(3003, null, startTime);
        } catch (IllegalAccessException exception) {
            logError(2005, startTime, exception);
        } catch (NoSuchMethodException exception) {
            logError(2005, startTime, exception);
        } catch (InvocationTargetException exception) {
            logError(2005, startTime, exception);
        }
    }

    public boolean callInit(Object instance) {
        long startTime = System.currentTimeMillis();

        try {
            return (Boolean) instance.getClass().getDeclaredMethod("init", new Class[0]).invoke(instance, new Object[0]);
        } catch (IllegalAccessException exception) {
            logError(2001, startTime, exception);
        } catch (NoSuchMethodException exception) {
            logError(2001, startTime, exception);
        } catch (InvocationTargetException exception) {
            logError(2001, startTime, exception);
        }

        return false;
    }
}
