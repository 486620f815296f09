/*
 * Has no instances and only holds a Logger tagged with its class name.
 */
package network;

import logging.Logger;

public final class RequestCrypto {

    public static final Logger LOG = Logger.create(RequestCrypto.class.getName());

    private RequestCrypto() {
    }
}
