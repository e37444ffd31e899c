/*
 * The English front end of TtsEngine: it turns one clause of text into the model's ids. The
 * constructor loads the tables (TableLoader), the pronouncing parts (EnglishPhonemizer with its
 * lexicon, stemmer, homographs and G2P model) and the text rules (TextExpander), all from the
 * en/phonemizer assets. normalize2 first rewrites abbreviations and numbers into words, then cuts
 * the text into tokens with TextExpander.tokenPattern, reads each run of words between punctuation
 * marks through EnglishPhonemizer.phonemizeTokens and encodes the pieces with PhonemeVocab.
 */
package app.normalize;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

import app.speech.PhonemizerAssets;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * The English text normalizer and phonemizer of one TtsEngine, whose synchronized generate is its
 * only caller.
 */
public final class SpeechNormalizer {
    public final TableLoader tables;
    /**
     * The phonemizer; DeferredValue's word predicate reads its tables through this field.
     */
    public final EnglishPhonemizer unitBuilder;
    public final TextExpander expander;
    /**
     * A key of abbreviations.txt standing alone, with its optional period in group 2; null when the
     * table is empty.
     */
    public final PythonRegex abbreviationPattern;
    /**
     * A whole number, plain or with comma groups, that is not part of a decimal or a longer run.
     */
    public final PythonRegex numberPattern;

    public SpeechNormalizer(PhonemizerAssets assets) throws JSONException {
        Intrinsics.checkNotNullParameter(assets, "assets");
        this.tables = new TableLoader(assets);
        this.unitBuilder = new EnglishPhonemizer(assets, this.tables, null);
        this.expander = new TextExpander(this.tables, new DeferredValue(1, this));
        ArrayList<String> keys = new ArrayList<>();
        for (Object key : this.expander.abbreviations.keySet()) {
            keys.add(StringUtilsKt.escape((String) key));
        }
        // Longer keys first, so "mrs" is tried before "mr".
        keys.sort((a, b) -> b.length() - a.length());
        this.abbreviationPattern = keys.isEmpty() ? null : new PythonRegex(
                "(?<![A-Za-z])(" + String.join("|", keys) + ")(\\.)?(?![A-Za-z])", true);
        this.numberPattern = new PythonRegex("(?<![\\d.,])(?:\\d{1,3}(?:,\\d{3})+|\\d+)(?![\\d.,]\\d)", false);
    }

    /**
     * Normalizes and encodes one clause. Throws IllegalArgumentException when nothing in it can be
     * pronounced or a phone has no id.
     */
    public final EncodedPhrase normalize2(String clause) throws IOException {
        Intrinsics.checkNotNullParameter(clause, "clause");
        String text = clause;
        if (this.abbreviationPattern != null) {
            text = this.abbreviationPattern.replaceWith(text, new Expander(this.expander, text, 1));
        }
        text = this.numberPattern.replaceWith(text, new Expander(this.expander, text, 2));

        // First the whole clause becomes tokens, so that homographs see all of it as context;
        // positions holds each token's index in context.
        ArrayList<SpeechToken> tokens = new ArrayList<>();
        ArrayList<Integer> positions = new ArrayList<>();
        ArrayList<String> context = new ArrayList<>();
        String previousWord = "";
        boolean attachNext = false;
        for (RegexMatch match : (ArrayList<RegexMatch>) this.expander.tokenPattern.findAllMatches(text)) {
            String raw = match.matchResult.group(0);
            List<EnWord> words;
            if (match.matchResult.group(1) != null) {
                // letters marked to be spelled
                words = CollectionsKt.listOf(new EnWord(match.matchResult.group(1).toLowerCase(Locale.ROOT), false, raw, true, null));
            } else if (match.matchResult.group(2) != null) {
                // an inline IPA entry that Rewriter stored in pendingItems
                Pair entry = (Pair) this.expander.pendingItems.get(match.matchResult.group(2).codePointAt(0) - 0xE100);
                words = CollectionsKt.listOf(new EnWord((String) entry.getFirst(), false, raw, false, (List) entry.getSecond()));
            } else if (match.matchResult.group(3) != null) {
                words = this.expander.wordVariants(raw, context.isEmpty(), previousWord, true, false);
                previousWord = raw;
            } else if (match.matchResult.group(4) != null) {
                words = new ArrayList<>();
                for (Object word : StringUtilsKt.splitWhitespace(NumberSpeller.spellDigitString(raw))) {
                    words.add(new EnWord((String) word, false, raw, false, null));
                }
            } else if (match.matchResult.group(5) != null) {
                // a hyphen joins the next word to the one before
                attachNext = true;
                continue;
            } else {
                attachNext = false;
                if (NumberSpeller.PUNCTUATION.contains(raw)) {
                    context.add(raw);
                    tokens.add(new PunctuationToken(raw));
                    positions.add(context.size() - 1);
                }
                continue;
            }
            if (words.isEmpty()) {
                continue;
            }
            context.add(raw);
            for (EnWord word : words) {
                if (attachNext) {
                    word = EnWord.copy(word, null, true, null, null, 1 | 4 | 16);
                    attachNext = false;
                }
                tokens.add(word);
                positions.add(context.size() - 1);
            }
        }

        // Then each run of words between punctuation marks is phonemized as one piece.
        ArrayList<PieceType> pieces = new ArrayList<>();
        ArrayList<EnWord> run = new ArrayList<>();
        ArrayList<Integer> indices = new ArrayList<>();
        ArrayList<ArrayList<WordToken>> out = new ArrayList<>();
        for (int i = 0; i < tokens.size(); i++) {
            SpeechToken token = tokens.get(i);
            if (token instanceof EnWord) {
                run.add((EnWord) token);
                indices.add(positions.get(i));
            } else {
                flushRun(run, indices, context, out, pieces);
                pieces.add(new PunctPiece(((PunctuationToken) token).mark));
            }
        }
        flushRun(run, indices, context, out, pieces);
        return PhonemeVocab.INSTANCE.encode(pieces);
    }

    /**
     * Phonemizes the words gathered since the last punctuation mark as one WordsPiece.
     */
    private void flushRun(ArrayList<EnWord> run, ArrayList<Integer> indices, ArrayList<String> context,
                          ArrayList<ArrayList<WordToken>> out, ArrayList<PieceType> pieces) throws IOException {
        if (run.isEmpty()) {
            return;
        }
        EnglishPhonemizer.phonemizeTokens(run, this.unitBuilder, indices, context, out);
        ArrayList<WordToken> tokens = out.get(out.size() - 1);
        ArrayList<List> phones = new ArrayList<>(tokens.size());
        for (WordToken token : tokens) {
            phones.add(token.phones);
        }
        pieces.add(new WordsPiece(phones));
    }
}
