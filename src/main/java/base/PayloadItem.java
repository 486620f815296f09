/*
 * Base for Providers whose payload is fixed at construction; getPayload always returns that same
 * instance.
 */
package base;

import app.descriptor.Provider;
import model.Payload;

/**
 * A Provider holding a fixed Payload, and the Provider it was derived from (null when none).
 */
public abstract class PayloadItem implements Provider {
    private final Payload payload;
    /**
     * A public field, so callers read the source Provider directly and must handle null.
     */
    public final Provider original;

    protected PayloadItem(Payload payload, Provider original) {
        this.payload = payload;
        this.original = original;
    }

    @Override
    public Payload getPayload() {
        return payload;
    }
}
