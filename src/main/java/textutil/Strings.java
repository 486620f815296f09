/*
 * isBlank is true for empty text or text made only of characters up to a space. A null argument
 * throws NullPointerException.
 */
package textutil;

public final class Strings {

    private Strings() {
    }

    public static boolean isBlank(String s) {
        return s.trim().isEmpty();
    }
}
