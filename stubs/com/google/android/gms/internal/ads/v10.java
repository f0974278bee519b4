package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ads SDK's signals message that the GASS service answers with; read from the
 * service's bytes, or built with its one number field.
 */
public final class v10 extends tj1 {
    public static lpT3 goto_() {
        return new lpT3();
    }

    public static v10 parseFrom(byte[] bytes) {
        v10 message = new v10();
        message.merge(bytes);
        return message;
    }

    public static final class lpT3 extends tj1.lpT3 {
        lpT3() {
            super(new v10());
        }

        public lpT3 char__2(long value) {
            message.put(1, value);
            return this;
        }
    }
}
