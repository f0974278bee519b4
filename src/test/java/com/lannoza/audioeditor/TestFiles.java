/*
 * Builds media for the tests by running the ffmpeg program found on the path, and drives
 * Robolectric's main looper while background work finishes. tone and video only choose an ffmpeg
 * lavfi source filter and hand it to generate, which writes the file and fails the test on a
 * non-zero exit. The other helpers reset static state that outlives a single test in the same
 * process: FileProvider's cached roots and the click debouncers' enabled flags. Tests therefore
 * call them from their set-up, before anything touches those paths or clicks.
 */
package com.lannoza.audioeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;

import androidx.core.content.FileProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Test helpers: media files made with the machine's ffmpeg, and waiting for background work. */
public final class TestFiles {
    private TestFiles() {
    }

    /** A sine tone of the given length (s) and channel count, in the format of the file's extension. */
    public static File tone(File file, double seconds, int channels) throws Exception {
        // The 440 Hz sine runs for the given seconds, and "-ac" then sets the output channel
        // count, for example 2 for stereo.
        return generate(file, "sine=frequency=440:duration=" + seconds, "-ac", String.valueOf(channels));
    }

    /** A test picture of the given length (s). */
    public static File video(File file, int seconds) throws Exception {
        return generate(file, "testsrc=duration=" + seconds + ":size=160x120:rate=10", "-pix_fmt", "yuv420p");
    }

    /** Writes the file from an ffmpeg source filter, with the given output options. */
    public static File generate(File file, String source, String... options) throws Exception {
        // Creates any missing folders, so a path under a fresh shared-storage folder can be
        // written; "-y" below overwrites an existing file.
        file.getParentFile().mkdirs();
        List<String> command = new ArrayList<>(List.of("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", source));
        command.addAll(List.of(options));
        command.add(file.getPath());
        // Error output is merged into the one stream. That stream is read to its end before
        // waitFor, so the process never blocks on a full pipe, and its text becomes the assertion
        // message.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        assertEquals(new String(p.getInputStream().readAllBytes()), 0, p.waitFor());
        return file;
    }

    /** Runs the main looper until the condition holds, for at most 60 s of real time. */
    public static void idleUntil(BooleanSupplier done) {
        // The deadline uses the wall clock. Each pass tests the condition first, so a condition
        // that already holds returns without idling.
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            // Pauses between passes so work on other threads can move on before the next check.
            SystemClock.sleep(20);
        }
    }

    /**
     * Makes FileProvider read its folders again: it keeps them for the process, as a device may,
     * while each test here has its own shared storage and app folders.
     */
    public static void resetFileProvider() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Lets clicks through again: the click debouncers (the app's and ButterKnife's) block every
     * click until a post to the main looper runs, and a test's looper ends with the test.
     */
    public static void enableClicks() throws Exception {
        for (String name : new String[]{"app.media.DebouncedClickListener", "butterknife.internal.DebouncingOnClickListener"}) {
            Field enabled = Class.forName(name).getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
        }
    }

    /** Installs an outside app that answers the action for that type (and scheme, where given). */
    public static void installApp(String action, String type, String scheme) throws Exception {
        ComponentName component = new ComponentName("org.example.app", "org.example.app." + action);
        IntentFilter filter = new IntentFilter(action);
        filter.addDataType(type);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        // Implicit activity starts match only filters that hold the default category, so without
        // it the installed app would not be found.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addActivityIfNotPresent(component);
        packageManager.addIntentFilterForActivity(component, filter);
    }
}
