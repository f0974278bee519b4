/*
 * Binder interface under the descriptor com.google.android.gms.dynamic.IObjectWrapper, with a stub
 * for the local side and a proxy for a remote binder.
 */
package lib.play.services.core.wrapper;

import android.os.IBinder;
import android.os.IInterface;

import app.ipc.base.BaseProxy;
import app.ipc.base.RemoteStub;

public interface ObjectWrapper extends IInterface {

    public static class ObjectWrapperStub extends RemoteStub implements ObjectWrapper {

    	public ObjectWrapperStub() {
    		super("com.google.android.gms.dynamic.IObjectWrapper");
    	}

        /**
         * Returns null for a null binder, the local object when the binder lives in this process
         * and already implements ObjectWrapper, and a new proxy otherwise; the descriptor string
         * must match on both sides.
         */
        public static ObjectWrapper asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }

            IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            if (iInterface instanceof ObjectWrapper) {
                return (ObjectWrapper) iInterface;
            }

            return new ObjectWrapperProxy(binder);
        }

        public static final class ObjectWrapperProxy extends BaseProxy implements ObjectWrapper {

        	ObjectWrapperProxy(IBinder binder) {
        		super(binder, "com.google.android.gms.dynamic.IObjectWrapper");
        	}

        }

    }

}
