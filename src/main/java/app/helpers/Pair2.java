/*
 * Mutable pair of two public fields; both start as null unless given to the constructor.
 */
package app.helpers;

public class Pair2<X, Y> {
    public X first;
    public Y second;

    public Pair2() {
        this.first = null;
        this.second = null;
    }

    public Pair2(X _first, Y _second) {
        this.first = null;
        this.second = null;
        this.first = _first;
        this.second = _second;
    }
}
