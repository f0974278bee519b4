/*
 * Checks that GoogleSignatureVerifier.hasValidSignature rejects a PackageInfo that carries no
 * signatures, under either value of its flag, and rejects null; getInstance runs first so the
 * verifier is set up with the test application before the static checks.
 */
package lib.play.services.core.common;

import static org.junit.Assert.assertFalse;

import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignatureVerifierTest {
    @Test
    public void unsignedPackageIsNotValid() {
        GoogleSignatureVerifier.getInstance(RuntimeEnvironment.getApplication());
        PackageInfo unsigned = new PackageInfo();
        assertFalse(GoogleSignatureVerifier.hasValidSignature(unsigned, true));
        assertFalse(GoogleSignatureVerifier.hasValidSignature(unsigned, false));
        assertFalse(GoogleSignatureVerifier.hasValidSignature(null, true));
    }
}
