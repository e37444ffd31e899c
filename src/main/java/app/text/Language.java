/*
 * Four language labels, listing BADINI separately from KURMANJI.
 */
package app.text;

public enum Language {
    BADINI,
    ENGLISH,
    ARABIC,
    KURMANJI
}
