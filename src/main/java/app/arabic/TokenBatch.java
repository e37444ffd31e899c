/*
 * Pairs a tokens list with a mask list, both taken by reference from the constructor's middle
 * arguments.
 */
package app.arabic;

import java.util.ArrayList;
import java.util.List;

public final class TokenBatch {
    public final ArrayList tokens;
    public final ArrayList mask;

    /** Only the second and third lists are kept. */
    public TokenBatch(ArrayList l1, ArrayList l2, ArrayList l3, List l4) {
        this.tokens = l2;
        this.mask = l3;
    }
}
