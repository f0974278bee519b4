/*
 * With no play services package in the Robolectric package manager, checks that
 * ClientFactory.create and GassRequestHelper.request come back at once with fallback results:
 * default signal bytes and a null payload. Both calls run on the test thread and together must
 * take under 4000 ms.
 */
package app.welritra.loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.android.gms.internal.ads.tj1;
import com.google.android.gms.internal.ads.v10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class GassTest {
    @Test
    public void withoutPlayServicesTheDefaultsComeAtOnce() {
        Application context = RuntimeEnvironment.getApplication();
        long start = System.currentTimeMillis();
        v10 signals = ClientFactory.create(context, "com.example.app", "client");
        byte[] fallback = ((tj1) v10.goto_().char__2(1L << 15).volatile__2()).continue_();
        assertArrayEquals(fallback, signals.continue_());
        // Here a real EventLogger on its own single-thread executor is passed to request, instead
        // of null.
        EventLogger logger = EventLogger.create(context, Executors.newSingleThreadExecutor());
        assertNull(GassRequestHelper.request(context, 1, "com.example.app", "client", null, logger).payload);
        assertTrue(System.currentTimeMillis() - start < 4000);
    }
}
