package com.google.android.gms.common.internal;

/**
 * Stand-in for play services' hash and toString helpers under this obfuscated name: it hands the
 * work to the real Objects of play-services-basement.
 */
public final class PRn {
    private PRn() {
    }

    public static int interface_(Object... objects) {
        return Objects.hashCode(objects);
    }

    public static com3 interface__2(Object instance) {
        return new com3(Objects.toStringHelper(instance));
    }

    public static final class com3 {
        private final Objects.ToStringHelper helper;

        com3(Objects.ToStringHelper helper) {
            this.helper = helper;
        }

        public com3 interface_(String name, Object value) {
            helper.add(name, value);
            return this;
        }

        @Override
        public String toString() {
            return helper.toString();
        }
    }
}
