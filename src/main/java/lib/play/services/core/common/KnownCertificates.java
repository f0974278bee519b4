/*
 * Fixed list of two certificates, a ReleaseCertificate first and a DebugCertificate second.
 */
package lib.play.services.core.common;

final class KnownCertificates {

    static final ByteArrayCertificate[] knownCertificates = new ByteArrayCertificate[]{
    	new ReleaseCertificate(ByteArrayCertificate.stringToBytes("")),
    	new DebugCertificate(ByteArrayCertificate.stringToBytes(""))
    };

}
