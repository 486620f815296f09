/*
 * Hashes text with SHA-256 and writes each byte as two lower-case hex digits, so the result is
 * always 64 characters long.
 */
package tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The request signature hash: lower-case hex SHA-256 of the UTF-8 text.
 */
public final class HashUtil {

    private HashUtil() {
    }

    public static String hash(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x prints a negative byte as its unsigned value, so -1 becomes ff.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
