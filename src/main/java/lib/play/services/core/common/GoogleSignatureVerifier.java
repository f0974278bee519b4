/*
 * Checks whether an installed package is signed by one of the certificates in KnownCertificates. A
 * single shared instance is made on the first getInstance call, which also hands the context to
 * CertificatesInitializer; the signature checks themselves are static and need no instance.
 */
package lib.play.services.core.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;

import javax.annotation.CheckReturnValue;

@CheckReturnValue
public class GoogleSignatureVerifier {

	private static GoogleSignatureVerifier instance;

    private GoogleSignatureVerifier(Context context) {
    	context.getApplicationContext();
    }

    public static GoogleSignatureVerifier getInstance(Context context) {
    	Preconditions.checkNotNull(context);

        // The class lock makes creation and the one-time initialization happen at most once, even
        // with concurrent callers.
        synchronized (GoogleSignatureVerifier.class) {
            if (instance == null) {
                CertificatesInitializer.initialize(context);
                instance = new GoogleSignatureVerifier(context);
            }
        }
        return instance;
    }

    private static ByteArrayCertificate matchSignature(PackageInfo packageInfo, ByteArrayCertificate... certificates) {
        Signature[] signatures = packageInfo.signatures;
        // Null or multiple signatures yield no match; a sole signature is wrapped as a
        // SignatureCertificate and the first known certificate equal to it is returned.
        if (signatures == null) {
            return null;
        } else if (signatures.length != 1) {
            Log.w("GoogleSignatureVerifier", "Package has more than one signature.");
            return null;
        } else {
            SignatureCertificate signatureCertificate = new SignatureCertificate(packageInfo.signatures[0].toByteArray());

            for (int i = 0; i < certificates.length; i += 1) {
                if (certificates[i].equals(signatureCertificate)) {
                    return certificates[i];
                }
            }

            return null;
        }
    }

    public static boolean hasValidSignature(PackageInfo packageInfo, boolean flag) {
        // With flag true any known certificate may match; with false only the first entry of
        // knownCertificates is checked.
        return packageInfo != null && packageInfo.signatures != null && (flag ? matchSignature(packageInfo, KnownCertificates.knownCertificates) : matchSignature(packageInfo, KnownCertificates.knownCertificates[0])) != null;
    }

}
