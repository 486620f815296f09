package slots;

/** A component that fills a slot. */
public interface Item {
}
