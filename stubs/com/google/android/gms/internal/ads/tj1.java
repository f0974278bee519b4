package com.google.android.gms.internal.ads;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ads SDK's protocol buffer message base: a message keeps its fields by number
 * (numbers, strings, bytes, messages) and reads and writes them in the protocol buffer wire
 * format.
 */
public abstract class tj1 {
    private final List<Object[]> fields = new ArrayList<>();

    final void put(int number, Object value) {
        // Appends, so setting one number twice writes it twice, where a protocol buffer setter
        // replaces it.
        fields.add(new Object[]{number, value});
    }

    public byte[] continue_() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object[] field : fields) {
            int number = (Integer) field[0];
            if (field[1] instanceof Long) {
                varint(out, number << 3);
                varint(out, (Long) field[1]);
                continue;
            }
            byte[] bytes = field[1] instanceof tj1 ? ((tj1) field[1]).continue_()
                    : field[1] instanceof String ? ((String) field[1]).getBytes(StandardCharsets.UTF_8) : (byte[]) field[1];
            varint(out, number << 3 | 2);
            varint(out, bytes.length);
            out.write(bytes, 0, bytes.length);
        }
        return out.toByteArray();
    }

    private static void varint(ByteArrayOutputStream out, long value) {
        for (; (value & ~0x7FL) != 0; value >>>= 7) {
            out.write((int) (value & 0x7F) | 0x80);
        }
        out.write((int) value);
    }

    /**
     * Reads the fields of bytes into this message: numbers as Long, length-delimited values as
     * byte[]. Other wire types are not used by these messages and fail.
     */
    final void merge(byte[] bytes) {
        int[] position = {0};
        while (position[0] < bytes.length) {
            long tag = readVarint(bytes, position);
            if ((tag & 7) == 0) {
                put((int) (tag >>> 3), readVarint(bytes, position));
            } else if ((tag & 7) == 2) {
                int length = (int) readVarint(bytes, position);
                byte[] value = new byte[length];
                System.arraycopy(bytes, position[0], value, 0, length);
                position[0] += length;
                put((int) (tag >>> 3), value);
            } else {
                // Fixed-width wire types fail here though protocol buffers read them, and
                // truncated input ends in an index exception instead of
                // InvalidProtocolBufferException.
                throw new IllegalArgumentException("Unsupported wire type " + (tag & 7));
            }
        }
    }

    private static long readVarint(byte[] bytes, int[] position) {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = bytes[position[0]++];
            value |= (long) (b & 0x7F) << shift;
            if (b >= 0) {
                return value;
            }
        }
    }

    public abstract static class lpT3 {
        final tj1 message;

        protected lpT3(tj1 message) {
            this.message = message;
        }

        public Object volatile__2() {
            return message;
        }
    }
}
