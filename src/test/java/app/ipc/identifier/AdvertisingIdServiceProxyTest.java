/*
 * Checks that the AdvertisingIdService obtained from AdvertisingIdServiceStub.asInterface marshals
 * each call to a binder that speaks the interface's parcel format, and reads each reply back. The
 * binder lives in the test process, so the test covers the parcel layout and not any binding.
 */
package app.ipc.identifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdServiceProxyTest {
    // The service side in the interface's parcel format: 1 the id, 2 the opt-out flag echoed, 6
    // the limit flag.
    private static final class Service extends Binder {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            reply.writeNoException();
            if (code == 1) {
                reply.writeString("38400000-8cf0-11bd-b23e-10b96e40000d");
            } else if (code == 2) {
                // Echoes the flag the caller sent, so the result of setOptOut mirrors its
                // argument.
                reply.writeInt(data.readInt());
            } else if (code == 6) {
                reply.writeInt(1);
            } else {
                return false;
            }
            return true;
        }
    }

    @Test
    public void readsIdAndFlags() throws Exception {
        AdvertisingIdService service = AdvertisingIdServiceStub.asInterface(new Service());
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", service.getId());
        assertTrue(service.isLimitAdTrackingEnabled());
        // false goes out, comes back as the echoed value and must read as false.
        assertFalse(service.setOptOut(false));
    }
}
