package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ads SDK's log record: package, latency, stack trace, exception class, event
 * type and metadata entries (key and value).
 */
public final class nv extends tj1 {
    public static com3 abstract_() {
        return new com3();
    }

    public static final class com3 extends tj1.lpT3 {
        com3() {
            super(new nv());
        }

        public com3 interface__9(String packageName) {
            message.put(1, packageName);
            return this;
        }

        public com3 interface__7(long latency) {
            message.put(2, latency);
            return this;
        }

        public com3 continue_(String stackTrace) {
            message.put(3, stackTrace);
            return this;
        }

        public com3 super__2(String exceptionClass) {
            message.put(4, exceptionClass);
            return this;
        }

        public com3 do__2(String eventType) {
            message.put(5, eventType);
            return this;
        }

        public com3 interface__8(lpT3.com3 entry) {
            message.put(6, entry.volatile__2());
            return this;
        }
    }

    public static final class lpT3 extends tj1 {
        public static com3 abstract_() {
            return new com3();
        }

        public static final class com3 extends tj1.lpT3 {
            com3() {
                super(new nv.lpT3());
            }

            public com3 interface__7(String key) {
                message.put(1, key);
                return this;
            }

            public com3 continue_(String value) {
                message.put(2, value);
                return this;
            }
        }
    }
}
