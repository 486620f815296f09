/*
 * Wraps a Payload as a PayloadItem with a null second argument and prints it with a {Transient}
 * prefix.
 */
package app.descriptor;

import base.PayloadItem;
import model.Payload;

public class TransientItem extends PayloadItem {
    public TransientItem(Payload payload) {
        super(payload, null);
    }

    @Override
    public String toString() {
        return "{Transient} : " + getPayload();
    }
}
