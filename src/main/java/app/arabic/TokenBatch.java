/*
 * Pairs a tokens list with a stress list, both taken by reference from the constructor's middle
 * arguments.
 */
package app.arabic;

import java.util.ArrayList;
import java.util.List;

public final class TokenBatch {
    public final List<Integer> tokens;
    public final List<Integer> stress;

    /** Only the second and third lists are kept. */
    public TokenBatch(List<String> phonemes, List<Integer> tokenIds, List<Integer> stress, List<String> diacritizedWords) {
        this.tokens = tokenIds;
        this.stress = stress;
    }
}
