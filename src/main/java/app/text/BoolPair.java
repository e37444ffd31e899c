/*
 * Immutable holder for two booleans, without equals or hashCode.
 */
package app.text;

public final class BoolPair {
    public final boolean first, second;

    public BoolPair(boolean first, boolean second) {
        this.first = first;
        this.second = second;
    }
}
