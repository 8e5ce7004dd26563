/*
 * Encrypts and decrypts short strings with AES-128-CBC under a key derived from a passphrase. A
 * fresh random IV and the cipher text are packed into one Base64 string. encrypt and decrypt share
 * create, so both sides derive the same key and read the same layout. Neither one throws: every
 * failure gives null.
 */
package app.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the values the session keeps in the preferences (account, user, phone): AES in CBC
 * mode with a random IV put before the cipher text, all in Base64.
 */
public class Cipher {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String KEY = "com.belrilin.wang.session";

    public static String getKey() {
        return KEY;
    }

    public static String encryptDefault(String plain) {
        return encrypt(getKey(), plain);
    }

    /** Null for a null text or when encryption fails. */
    public static String encrypt(String key, String plain) {
        if (plain == null) {
            return null;
        }
        try {
            byte[] iv = new byte[16];
            // A new IV on each call makes the same text encrypt differently each time; decrypt
            // reads it back from the first 16 bytes.
            new SecureRandom().nextBytes(iv);
            javax.crypto.Cipher cipher = create(javax.crypto.Cipher.ENCRYPT_MODE, key, iv);
            byte[] body = cipher.doFinal(plain.getBytes(UTF8));
            // Layout is 16 IV bytes, then the cipher text padded to 16-byte blocks; "abc" gives 16
            // + 16 = 32 bytes, or 44 Base64 characters.
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Null when the text is null, not from encrypt or made with another key. */
    public static String decrypt(String key, String cipherText) {
        if (cipherText == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(cipherText, Base64.NO_WRAP);
            // Input of 16 bytes or fewer holds at most an IV and no cipher block, so it can't be
            // valid.
            if (in.length <= 16) {
                return null;
            }
            byte[] iv = new byte[16];
            System.arraycopy(in, 0, iv, 0, 16);
            javax.crypto.Cipher cipher = create(javax.crypto.Cipher.DECRYPT_MODE, key, iv);
            // doFinal checks the padding, so a wrong key usually fails here and ends in the catch.
            return new String(cipher.doFinal(in, 16, in.length - 16), UTF8);
        } catch (Exception e) {
            return null;
        }
    }

    private static javax.crypto.Cipher create(int mode, String key, byte[] iv) throws Exception {
        // The passphrase becomes an AES-128 key: only the first 16 of the 32 SHA-256 digest bytes
        // are kept, so the same text always derives the same key.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF8));
        byte[] aesKey = new byte[16];
        System.arraycopy(digest, 0, aesKey, 0, 16);
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
