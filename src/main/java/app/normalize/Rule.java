/*
 * One line of homograph_rules.txt for a word: the sense it selects and the conditions that must
 * all hold for it.
 */
package app.normalize;

import java.util.List;

/**
 * A homograph rule: the sense id and its list of WordCond.
 */
public final class Rule {
    public final String sense;
    public final List list;

    public Rule(String sense, List list) {
        this.sense = sense;
        this.list = list;
    }
}
