package app.net.service;

import network.BaseCallback;

/**
 * Carries the subscriber and expected response type for one GET result.
 */
public class ResponseHolder extends BaseCallback {

    public final rx.Subscriber subscriber;
    public final Class responseType;

    public ResponseHolder(ServerConfigService service, rx.Subscriber subscriber, Class responseType) {
        super(0);
        this.subscriber = subscriber;
        this.responseType = responseType;
    }
}
