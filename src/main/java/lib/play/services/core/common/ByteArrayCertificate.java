/*
 * Base for certificates identified by raw bytes, compared against any LpT3 first by hash and then
 * by the bytes fetched through instanceof_ and unwrapped from an ObjectWrapper.
 */
package lib.play.services.core.common;

import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.common.internal.LpT3;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.cOm5;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import lib.play.services.core.wrapper.ObjectWrapper;
import lib.play.services.core.wrapper.ObjectWrapperHelper;

abstract class ByteArrayCertificate extends cOm5 {

	private int hash;

	protected ByteArrayCertificate(byte[] bytes) {
		// The hash comes only from these exactly 25 constructor bytes, while equals compares the
		// full getBytes arrays, so a matching hash is just a fast first filter.
		Preconditions.checkArgument(bytes.length == 25);
		hash = Arrays.hashCode(bytes);
	}

	protected static byte[] stringToBytes(String s) {
		try {
			// ISO-8859-1 maps each char from 0 to 255 to one byte of the same value, and every
			// Java platform must support it, hence the AssertionError.
			return s.getBytes("ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
	}

	abstract byte[] getBytes();

	@Override
	public final int else_() {
		return hashCode();
	}

	@Override
	public boolean equals(Object obj) {
	    if ((obj == null) || (!(obj instanceof LpT3))) {
	        return false;
	    }
	    try {
	    	LpT3 certData = (LpT3)obj;
	        if (certData.else_() != hashCode()) {
	            return false;
	        }

	        ObjectWrapper wrapper = certData.instanceof_();
	        if (wrapper == null) {
	            return false;
	        }

	        byte[] remoteBytes = (byte[])ObjectWrapperHelper.unwrap(wrapper);
	        return Arrays.equals(getBytes(), remoteBytes);
	    } catch (RemoteException e) {
	        // A failed remote call is logged and counted as a mismatch instead of being thrown.
	        Log.e("GoogleCertificates", "Failed to get Google certificates from remote", e);
	        return false;
	    }
	}

	@Override
	public int hashCode() {
		return hash;
	}

	@Override
	public final ObjectWrapper instanceof_() {
		return ObjectWrapperHelper.wrap(getBytes());
	}

}
