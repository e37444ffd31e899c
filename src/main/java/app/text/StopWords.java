/*
 * Holds fixed Kurmanji and English word sets, Kurmanji-specific and Turkish letter sets, and a
 * pattern for non-letter runs.
 */
package app.text;

import java.util.Set;
import kotlin.collections.SetsKt;

public abstract class StopWords {
    /**
     * Lowercase Kurmanji words, with some everyday nouns and place names alongside function words;
     * "ne" is listed twice.
     */
    public static final Set KURMANJI_STOPWORDS = SetsKt.setOf(new String[]{
            "ez", "hûn", "wî", "wê", "te", "wan", "xwe", "ji", "li", "jî", "û",
            "ku", "ne", "çi", "çawa", "kî", "kengî", "kengê", "bo", "heye", "hene",
            "nîne", "tune", "tuneye", "gelek", "pir", "baş", "spas", "sipas",
            "silav", "erê", "belê", "rojbaş", "şevbaş", "êvarbaş", "yê", "yên",
            "vê", "vî", "wek", "weke", "piştî", "berî", "ser", "dest", "roj", "şev",
            "zarok", "mêr", "keç", "heval", "hevalê", "ziman", "zimanê", "kurdî",
            "kurd", "kurdistan", "kurdistanê", "behdînî", "badînî", "dihok",
            "duhok", "zaxo", "hewlêr", "amed", "mal", "malê",
            "dikim", "dikin", "dike", "dibe", "dibêje", "dibêjim", "dixwazim",
            "dixwaze", "bike", "bikin", "bibe", "hez", "dikî", "nizanim",
            "dizanim", "çêbû", "hat", "hatin", "çû", "çûn", "got", "kir", "bû",
            "bûn", "niha", "îro", "sibê",
            "duh", "her", "hemû", "tiştek", "tişt", "kes", "kesek",
            "jiyan", "welat", "bajar", "gund", "dayik", "bav", "xweş",
            "rind", "mezin", "biçûk", "nû", "kevn", "ye", "ne",
            "bi", "di", "de", "ve", "re"
    });

    /**
     * Besides grammatical words, this also holds interface words such as "tap", "button" and
     * "settings".
     */
    public static final Set ENGLISH_STOPWORDS = SetsKt.setOf(new String[]{
            "the", "a", "an", "and", "or", "is", "are", "was", "were",
            "to", "of", "in", "on", "at", "for", "with", "this", "that",
            "it", "you", "your", "i", "my", "we", "he", "she", "they",
            "be", "have", "has", "not", "do", "does", "can", "will",
            "from", "by", "as", "if", "but", "so", "all",
            "new", "open", "tap", "double", "button", "settings", "message",
            "messages", "battery", "notification", "notifications",
            "selected", "activate"
    });

    /**
     * Overlaps heavily with KURMANJI_STOPWORDS, but also has words that list lacks, such as
     * "naxwazim", "nexweş" and "kerema".
     */
    public static final Set KURMANJI_COMMON_WORDS = SetsKt.setOf(new String[]{
            "ez", "hûn", "jî", "çawa", "heye", "hene", "nîne", "tuneye",
            "gelek", "rojbaş", "şevbaş", "êvarbaş", "silav", "sipas",
            "dikim", "dikin", "dixwazim", "dixwaze", "naxwazim",
            "nizanim", "dizanim", "niha", "îro", "xweş", "nexweş",
            "hemû", "tiştek", "kurdî", "behdînî", "badînî",
            "zimanê", "hevalê", "kerema", "biçûk"
    });

    public static final Set KURMANJI_SHORT_WORDS = SetsKt.setOf(new String[]{
            "e", "im", "min", "mala", "ava", "na", "dayika", "navê",
            "me", "em", "ev", "ew", "ya"
    });

    public static final Set KURMANJI_GREETINGS = SetsKt.setOf(new String[]{
            "silav", "sipas", "çawa", "rojbaş", "şevbaş", "baş"
    });

    /**
     * These letter sets hold Character values, so membership tests need a char or Character, not a
     * one-letter String.
     */
    public static final Set KURMANJI_VOWELS = SetsKt.setOf(new Character[]{
            'ê', 'î', 'û'
    });

    public static final Set KURMANJI_SIBILANTS = SetsKt.setOf(new Character[]{
            'ş', 'ç'
    });

    /**
     * Letters used in Turkish that do not appear in the Kurmanji letter sets above.
     */
    public static final Set TURKISH_LETTERS = SetsKt.setOf(new Character[]{
            'ı', 'ğ', 'ö', 'ü'
    });

    /**
     * Matches runs of one or more characters outside the Unicode letter class; in "ez, tu!" the
     * runs are ", " and "!".
     */
    public static final kotlin.text.Regex NON_LETTER_PATTERN = new kotlin.text.Regex("[^\\p{L}]+");
}
