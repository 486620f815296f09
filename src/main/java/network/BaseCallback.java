/*
 * Stores a fixed kind number at construction, so holders that share this base can be told apart.
 */
package network;

import com.video.unblock.free.accelerator.net.HttpResultCallback;

/**
 * Base of the holders that take one HTTP result; kind tells the holder types apart.
 */
public class BaseCallback implements HttpResultCallback {

    public final int kind;

    public BaseCallback(int kind) {
        this.kind = kind;
    }
}
