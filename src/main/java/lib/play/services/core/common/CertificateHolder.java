/*
 * Adds a lazily computed, weakly cached byte array to ByteArrayCertificate, so subclasses only
 * supply computeBytes.
 */
package lib.play.services.core.common;

import java.lang.ref.WeakReference;

abstract class CertificateHolder extends ByteArrayCertificate {

	/**
	 * A shared reference to null lets getBytes treat the initial state and a collected cache the
	 * same way.
	 */
	private static final WeakReference<byte[]> EMPTY = new WeakReference(null);
	private WeakReference<byte[]> cachedBytes = EMPTY;

    CertificateHolder(byte[] bytes) {
    	super(bytes);
    }

    @Override
    final byte[] getBytes() {
        // Locking on the instance stops two threads from computing and publishing at once; once
        // the reference is cleared, computeBytes runs again.
        synchronized (this) {
        	byte[] bytes = cachedBytes.get();
            if (bytes == null) {
            	bytes = computeBytes();
                cachedBytes = new WeakReference(bytes);
            }

            return bytes;
        }
    }

    protected abstract byte[] computeBytes();

}
