package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ads SDK's event message sent to the GASS service: package name, event type
 * and the blocked impression.
 */
public final class b51 extends tj1 {
    public enum com3 { BLOCKED_IMPRESSION }

    public static lpT3 abstract_() {
        return new lpT3();
    }

    public static final class lpT3 extends tj1.lpT3 {
        lpT3() {
            super(new b51());
        }

        public lpT3 interface__9(String packageName) {
            message.put(1, packageName);
            return this;
        }

        public lpT3 interface__7(com3 type) {
            message.put(2, (long) type.ordinal());
            return this;
        }

        public lpT3 interface__8(v41.lpT3 impression) {
            message.put(3, impression.volatile__2());
            return this;
        }
    }
}
