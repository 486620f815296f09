/*
 * Holds a fixed array of three integer resource identifiers.
 */
package resources;

/**
 * Konstanten für inkludierte Resourcen.
 */
public final class ResourceIds {

    public static final int[] ATTRIBUTES = new int[]{
            2130969247,
            2130969249,
            2130969512
    };

}
