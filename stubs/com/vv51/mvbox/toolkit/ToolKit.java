// Stand-in for the vendor's native request-crypto library: AES-GCM (javax.crypto) with a random
// 12-byte IV before the cipher text, URL-safe Base64 out. Request and response data go under a
// per-request key, that key is wrapped under the master key, and f() is the signing secret. Both
// come from toolkit.properties on the class path or the system properties toolkit.masterKey /
// toolkit.signSecret (development values, not the vendor's). apiserver.ApiServer uses the same.
package com.vv51.mvbox.toolkit;

import android.content.Context;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * e() creates one shared instance on its first call, under the class lock, so settings are read
 * once; a system property wins over the resource value, and with neither the key or secret stays
 * null. Each AES key is the SHA-256 of its key string; failures throw when encrypting but give
 * null when decrypting.
 */
public final class ToolKit {

    private static ToolKit instance;

    private final String masterKey;
    private final String signSecret;

    private ToolKit(Properties settings) {
        masterKey = System.getProperty("toolkit.masterKey", settings.getProperty("masterKey"));
        signSecret = System.getProperty("toolkit.signSecret", settings.getProperty("signSecret"));
    }

    public static synchronized ToolKit e(Context context) {
        if (instance == null) {
            Properties settings = new Properties();
            try (InputStream in = ToolKit.class.getResourceAsStream("/toolkit.properties")) {
                if (in != null) settings.load(in);
            } catch (Exception ignored) {
            }
            instance = new ToolKit(settings);
        }
        return instance;
    }

    /** The secret that goes last into the request signature. */
    public String f() {
        return signSecret;
    }

    /** Wraps a per-request key under the master key. */
    public String b(String key) {
        return encrypt(key, masterKey);
    }

    /** Unwraps a key made by b(); null when it does not decrypt. */
    public String a(String wrappedKey) {
        return decrypt(wrappedKey, masterKey);
    }

    /** Encrypts data under the per-request key. */
    public String d(String data, String key) {
        return encrypt(data, key);
    }

    /** Decrypts data made by d(); null when it does not decrypt. */
    public String c(String data, String key) {
        return decrypt(data, key);
    }

    private static SecretKeySpec keyOf(String key) throws Exception {
        return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
    }

    private static String encrypt(String data, String key) {
        try {
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, keyOf(key), new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.getUrlEncoder().withoutPadding().encodeToString(out);
        } catch (Exception e) {
            throw new IllegalStateException("encryption failed", e);
        }
    }

    private static String decrypt(String data, String key) {
        try {
            byte[] in = Base64.getUrlDecoder().decode(data.trim());
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, keyOf(key), new GCMParameterSpec(128, in, 0, 12));
            return new String(cipher.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
