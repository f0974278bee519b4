/*
 * Drives the client side against a fake bound service in Robolectric: the play services package is
 * installed in the shadow package manager, and the fake binder answers binds to its component. The
 * test then checks three things. The client returns the signal bytes the service sends; a failing
 * payload call comes back quickly with no payload; and a blocked impression report reaches the
 * service as a one-way BytesRequest. Each client call runs on its own thread while the main looper
 * is idled, so bind callbacks can be delivered.
 */
package app.ipc.creators;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;

import com.google.android.gms.internal.ads.tj1;
import com.google.android.gms.internal.ads.v10;
import com.lannoza.audioeditor.TestFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import app.ipc.base.ParcelHelper;
import app.welritra.loader.BlockedImpressionReporter;
import app.welritra.loader.ClientFactory;
import app.welritra.loader.GassRequestHelper;

@RunWith(RobolectricTestRunner.class)
public class GassClientTest {
    /**
     * Built once and used both in the fake service's reply and in the assertion, so the two
     * compare the same bytes.
     */
    private static final byte[] SIGNALS = ((tj1) v10.goto_().char__2(7).volatile__2()).continue_();

    /**
     * Set by the fake service when call 2 arrives; the last wait in the test ends once it is
     * non-null.
     */
    private final AtomicReference<BytesRequest> sent = new AtomicReference<>();

    // The GASS service side: call 1 takes a PairRequest and answers a Response; call 2 takes a
    // BytesRequest one way; call 3 fails.
    private final class Service extends Binder {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // Throws for parcels written with another interface token, so a proxy for the wrong
            // interface fails here.
            data.enforceInterface("com.google.android.gms.gass.internal.IGassService");
            if (code == 2) {
                sent.set(ParcelHelper.read(data, BytesRequest.CREATOR));
                return true;
            }
            if (code == 3) {
                reply.writeException(new IllegalStateException("no payload"));
                return true;
            }
            // Any other code, or a call 1 without a readable PairRequest, answers false, which
            // makes the caller's transact return false.
            if (code != 1 || ParcelHelper.read(data, PairRequest.CREATOR) == null) {
                return false;
            }
            // The no-exception header must come before the Response, since the reading side checks
            // the exception header first.
            reply.writeNoException();
            ParcelHelper.writeParcelable(reply, new Response(1, SIGNALS));
            return true;
        }
    }

    @Test
    public void boundServiceAnswersAndReceives() {
        Application context = RuntimeEnvironment.getApplication();
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        // Registering this package record lets package manager lookups see play services as
        // installed.
        shadowOf(context.getPackageManager()).installPackage(playServices);
        shadowOf(context).setComponentNameAndServiceForBindService(
                new ComponentName("com.google.android.gms", "GassService"), new Service());
        AtomicReference<v10> signals = new AtomicReference<>();
        // Runs off the main thread because the call can wait for the bind, which Robolectric
        // delivers only while the main looper idles.
        new Thread(() -> signals.set(ClientFactory.create(context, "com.example.app", "client"))).start();
        TestFiles.idleUntil(() -> signals.get() != null);
        assertArrayEquals(SIGNALS, signals.get().continue_());
        // A failed payload fetch answers the default at once instead of after the 50 s wait.
        long start = System.currentTimeMillis();
        AtomicReference<Payload> payload = new AtomicReference<>();
        new Thread(() -> payload.set(GassRequestHelper.request(context, 1, "com.example.app", "client", null, null))).start();
        TestFiles.idleUntil(() -> payload.get() != null);
        assertNull(payload.get().payload);
        // 10000 ms is far below the 50 s wait, so passing shows that the failure ended the wait
        // early.
        assertTrue(System.currentTimeMillis() - start < 10000);
        // Only the delivery is checked, by waiting until the fake service has recorded a
        // BytesRequest.
        new BlockedImpressionReporter(context, Looper.getMainLooper()).reportBlockedImpression("renderer");
        TestFiles.idleUntil(() -> sent.get() != null);
    }
}
