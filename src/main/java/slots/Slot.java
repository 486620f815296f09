/*
 * Stays null until a component is set; AtomicReference lets threads set and read it without locks.
 */
package slots;

import java.util.concurrent.atomic.AtomicReference;

/** Holds a component once it arrives. */
public final class Slot {
    public final AtomicReference<Item> value = new AtomicReference<>();
}
