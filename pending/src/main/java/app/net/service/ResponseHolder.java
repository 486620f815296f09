package app.net.service;

import network.BaseCallback;

/**
 * Carries the subscriber and expected response type for one GET result.
 */
public class ResponseHolder extends BaseCallback {

    public final gg.f_2 subscriber;
    public final Class responseType;

    public ResponseHolder(ServerConfigService service, gg.f_2 subscriber, Class responseType) {
        super(0);
        this.subscriber = subscriber;
        this.responseType = responseType;
    }
}
