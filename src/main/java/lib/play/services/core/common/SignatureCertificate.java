package lib.play.services.core.common;

import java.util.Arrays;

final class SignatureCertificate extends ByteArrayCertificate {

	private final byte[] signatureBytes;

    SignatureCertificate(byte[] signatureBytes) {
        // the base class identifies a certificate by its first 25 bytes
        super(Arrays.copyOfRange(signatureBytes, 0, 25));
        this.signatureBytes = signatureBytes;
    }

    @Override
    final byte[] getBytes() {
        return this.signatureBytes;
    }

}
