package com.google.android.gms.internal.ads;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the ads SDK's immutable byte string: a stream read to its end.
 */
public final class ki1 {
    private final byte[] bytes;

    private ki1(byte[] bytes) {
        this.bytes = bytes;
    }

    public static ki1 interface__2(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new ki1(out.toByteArray());
    }

    public byte[] interface__12() {
        return bytes.clone();
    }
}
