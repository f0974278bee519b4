package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ads SDK's blocked impression message: the renderer and the reason.
 */
public final class v41 extends tj1 {
    public enum com3 { BLOCKED_REASON_BACKGROUND }

    public static lpT3 abstract_() {
        return new lpT3();
    }

    public static final class lpT3 extends tj1.lpT3 {
        lpT3() {
            super(new v41());
        }

        public lpT3 interface__8(String renderer) {
            message.put(1, renderer);
            return this;
        }

        public lpT3 interface__7(com3 reason) {
            message.put(2, (long) reason.ordinal());
            return this;
        }
    }
}
