/*
 * Turns a byte range into a String as UTF-8, falling back to the platform's default encoding.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public final class ByteText {
    public static String decode(byte[] data, int offset, int length) {
        try {
            return new String(data, offset, length, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(data, offset, length);
        }
    }
}
