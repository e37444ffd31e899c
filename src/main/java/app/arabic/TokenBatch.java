/*
 * Pairs a tokens list with a mask list, both taken by reference from the constructor's middle
 * arguments.
 */
package app.arabic;

import java.util.ArrayList;
import java.util.List;

public final class TokenBatch {
    public final List<Integer> tokens;
    public final List<Integer> mask;

    /** Only the second and third lists are kept. */
    public TokenBatch(List<String> l1, List<Integer> l2, List<Integer> l3, List<String> l4) {
        this.tokens = l2;
        this.mask = l3;
    }
}
