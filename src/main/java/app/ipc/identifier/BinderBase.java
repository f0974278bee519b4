/*
 * Binder that acts as its own interface object, so asBinder returns itself.
 */
package app.ipc.identifier;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public class BinderBase extends Binder implements IInterface {
	@Override
	public IBinder asBinder() {
		return this;
	}
}
