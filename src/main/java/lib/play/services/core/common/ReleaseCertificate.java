/*
 * Keeps the given bytes both in CertificateHolder and in its own field, and computeBytes hands
 * back that same array.
 */
package lib.play.services.core.common;

/**
 * A known signing certificate, given by its bytes.
 */
class ReleaseCertificate extends CertificateHolder {

	private final byte[] bytes;

	ReleaseCertificate(byte[] bytes) {
		super(bytes);
		this.bytes = bytes;
	}

	@Override
	protected byte[] computeBytes() {
		return bytes;
	}

}
