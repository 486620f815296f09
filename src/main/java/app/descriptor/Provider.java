/*
 * Declares the single accessor through which implementers hand out a Payload.
 */
package app.descriptor;

import model.Payload;

public interface Provider {
    Payload getPayload();
}
