/*
 * Computes the 32-character lower-case hex MD5 digest of a password's UTF-8 bytes.
 */
package app.security;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The password is sent hashed, never as typed.
 */
public class PasswordHasher {

    /** Lower-case hex MD5 of the UTF-8 password; null counts as "". */
    public static String hash(String password) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest((password == null ? "" : password).getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte gives two hex digits, high nibble first; the 0xf mask drops the sign
                // bits that b >> 4 copies in, so byte 0xA7 (-89) becomes "a7".
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected; it is made unchecked
            // so callers need no catch.
            throw new IllegalStateException(e);
        }
    }
}
