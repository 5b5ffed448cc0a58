/*
 * Converts byte arrays to lowercase hex strings and back, using two characters per byte.
 */
package net.quaritor.surf.encryption;

public final class HexUtil {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private HexUtil() {
    }

    public static String toHexString(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking after the shift removes sign extension: byte -1 gives (-1 >> 4) & 0xF = 15,
            // so it prints as "ff".
            chars[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0xF];
            chars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0xF];
        }
        return new String(chars);
    }

    public static byte[] toByteArray(String hex) {
        // The length is halved with rounding down, so a trailing odd digit is ignored. A pair that
        // is not hex makes parseInt throw NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
