/*
 * Carries the Rx subscriber and the expected response class for one GET request, passing 0 to
 * BaseCallback; the service argument is not kept.
 */
package app.net.service;

import network.BaseCallback;
import rx.Subscriber;

public class ResponseHolder extends BaseCallback {

    public final Subscriber subscriber;
    public final Class responseType;

    public ResponseHolder(ServerConfigService service, Subscriber subscriber, Class responseType) {
        super(0);
        this.subscriber = subscriber;
        this.responseType = responseType;
    }
}
