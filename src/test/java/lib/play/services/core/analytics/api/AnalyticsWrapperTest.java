/*
 * Checks that AnalyticsWrapper, with no measurement module to reach, still answers at once:
 * logging is accepted, and the app id, bundle query, user property limit and user properties come
 * back as null, null, 0 and empty.
 */
package lib.play.services.core.analytics.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsWrapperTest {
    @Test
    public void withoutTheModuleQueriesAnswerNothingAtOnce() {
        long start = System.currentTimeMillis();
        AnalyticsWrapper analytics = AnalyticsWrapper.getInstance(RuntimeEnvironment.getApplication());
        analytics.logEvent("app", "opened", new Bundle());
        assertNull(analytics.getGmpAppId());
        assertNull(analytics.queryBundle(new Bundle()));
        assertEquals(0, analytics.getMaxUserProperties("app"));
        assertTrue(analytics.getUserProperties("app", "name", false).isEmpty());
        // The bound is under the five-second WAIT_MS that AnalyticsBridge.ask allows for an
        // answer, so a single query that sat out its timeout instead of getting null at once fails
        // the test.
        assertTrue(System.currentTimeMillis() - start < 4000);
    }
}
