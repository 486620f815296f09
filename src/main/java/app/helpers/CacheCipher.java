/*
 * Keeps the key bytes and runs RC4 over a whole array on each call: key scheduling mixes a
 * 256-entry state, then each output byte is the input byte XOR the next key-stream byte.
 */
package app.helpers;

import com.video.unblock.free.accelerator.AcceleratorApplication;
import com.video.unblock.free.accelerator.R;

import java.nio.charset.StandardCharsets;

/**
 * CacheStore's byte cipher: RC4 with the key from the cache_cipher_key setting. Each call starts
 * a fresh key stream, so the same call both ciphers and deciphers.
 */
public class CacheCipher {
    private final byte[] key;

    public CacheCipher() {
        // The default key comes from the app's resources, so the application instance must exist
        // first.
        this(AcceleratorApplication.instance.getString(R.string.cache_cipher_key));
    }

    public CacheCipher(String key) {
        this.key = key.getBytes(StandardCharsets.UTF_8);
        // With an empty key, key[i % key.length] would divide by zero, so it is rejected here.
        if (this.key.length == 0) {
            throw new IllegalArgumentException("empty cache cipher key");
        }
    }

    public byte[] crypt(byte[] data) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            // Key bytes repeat in a cycle and are read unsigned, e.g. a 5-byte key is read at
            // index i % 5.
            j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        // The output has the input's length; an empty array gives an empty array.
        byte[] out = new byte[data.length];
        for (int n = 0, i = 0, j = 0; n < data.length; n++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }
}
