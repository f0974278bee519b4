/*
 * Passes the given bytes unchanged to ReleaseCertificate, as a separate subtype.
 */
package lib.play.services.core.common;

/**
 * The known debug signing certificate, given by its bytes.
 */
final class DebugCertificate extends ReleaseCertificate {

	DebugCertificate(byte[] bytes) {
		super(bytes);
	}

}
