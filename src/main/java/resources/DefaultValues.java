/*
 * Holds a log mode constant, set to NONE, which is zero.
 */
package resources;

public final class DefaultValues {
    public static final int NONE = 0;

    public static final int logMode = NONE;
}
