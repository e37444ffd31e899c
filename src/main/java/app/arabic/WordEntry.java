/*
 * Immutable record of a scale word in its singular, dual and plural forms and the long value it
 * stands for; value comes first in the constructor's argument list.
 */
package app.arabic;

public final class WordEntry {
    public final String dual;
    public final long value;
    public final String plural;
    public final String singular;

    public WordEntry(long value, String singular, String dual, String plural) {
        this.value = value;
        this.singular = singular;
        this.dual = dual;
        this.plural = plural;
    }
}
