/*
 * Puts any object inside a binder stub so it can travel where an ObjectWrapper is expected. It
 * gets the object back only when the wrapper's binder is that very stub instance.
 */
package lib.play.services.core.wrapper;

import android.os.IBinder;

/**
 * Wraps an object of this process in an ObjectWrapper binder, and unwraps it again from the
 * wrapper or a proxy of it.
 */
public final class ObjectWrapperHelper extends ObjectWrapper.ObjectWrapperStub {

    private final Object wrapped;

    private ObjectWrapperHelper(Object wrapped) {
        this.wrapped = wrapped;
    }

    public static ObjectWrapper wrap(Object object) {
        return new ObjectWrapperHelper(object);
    }

    public static Object unwrap(ObjectWrapper wrapper) {
        IBinder binder = wrapper.asBinder();
        // Only a wrapper made by wrap in this process has this stub as its binder; a proxy from
        // another process has a different binder and falls through to the exception.
        if (binder instanceof ObjectWrapperHelper) {
            return ((ObjectWrapperHelper) binder).wrapped;
        }
        throw new IllegalArgumentException("The wrapper holds no object of this process.");
    }
}
