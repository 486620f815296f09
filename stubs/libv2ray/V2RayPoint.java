// Stand-in for the v2ray core (libv2ray, a native engine): it takes a JSON config, checks that
// it names at least one outbound, and reports started and stopped to its callback. It moves no
// traffic.
package libv2ray;

import org.json.JSONObject;

/**
 * runLoop and stopLoop call back only when the running flag changes, so repeated calls do nothing.
 */
public final class V2RayPoint {

    public interface Callback {
        void onStarted();

        void onStopped();
    }

    private final Callback callback;
    public String configureFileContent = "";
    private volatile boolean running;

    public V2RayPoint(Callback callback) {
        this.callback = callback;
    }

    public boolean isRunning() {
        return running;
    }

    public void runLoop() throws Exception {
        if (running) return;
        if (new JSONObject(configureFileContent).getJSONArray("outbounds").length() == 0) {
            throw new IllegalArgumentException("no outbound in config");
        }
        running = true;
        callback.onStarted();
    }

    public void stopLoop() {
        if (!running) return;
        running = false;
        callback.onStopped();
    }
}
