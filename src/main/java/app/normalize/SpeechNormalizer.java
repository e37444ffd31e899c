/*
 * The English front end of TtsEngine: it turns one clause of text into the model's ids. The
 * constructor loads the tables (TableLoader), the pronouncing parts (EnglishPhonemizer with its
 * lexicon, stemmer, homographs and G2P model) and the text rules (TextExpander), all from the
 * en/phonemizer assets. normalize first rewrites the clause through the text rules (rewrite), then cuts
 * the text into tokens with TextExpander.tokenPattern, reads each run of words between punctuation
 * marks through EnglishPhonemizer.phonemizeTokens and encodes the pieces with PhonemeVocab.
 */
package app.normalize;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

import app.speech.PhonemizerAssets;
import app.text.RewriteRule;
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
    public final EnglishPhonemizer phonemizer;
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

    /**
     * A chat.txt word written with more than letters (such as "gr8"), which the tokenizer would
     * cut apart, or an "alone" word that is the whole clause; null when there is none.
     */
    public final PythonRegex chatPattern;

    public SpeechNormalizer(PhonemizerAssets assets) throws JSONException {
        Intrinsics.checkNotNullParameter(assets, "assets");
        this.tables = new TableLoader(assets);
        this.phonemizer = new EnglishPhonemizer(assets, this.tables, null);
        this.expander = new TextExpander(this.tables, new DeferredValue(1, this));
        ArrayList<String> keys = new ArrayList<>();
        for (Object key : this.expander.abbreviations.keySet()) {
            keys.add(StringUtilsKt.escape((String) key));
        }
        this.abbreviationPattern = keys.isEmpty() ? null : new PythonRegex(
                "(?<![A-Za-z])(" + longestFirst(keys) + ")(\\.)?(?![A-Za-z])", true);
        this.numberPattern = new PythonRegex("(?<![\\d.,])(?:\\d{1,3}(?:,\\d{3})+|\\d+)(?!\\d|[.,]\\d)", false);
        ArrayList<String> written = new ArrayList<>();
        ArrayList<String> alone = new ArrayList<>();
        for (Object key : this.expander.chatWords.keySet()) {
            String word = (String) key;
            if (this.expander.aloneWords.contains(word)) {
                alone.add(StringUtilsKt.escape(word));
            } else if (!StringUtilsKt.isAllLetters(word)) {
                written.add(StringUtilsKt.escape(word));
            }
        }
        ArrayList<String> chatParts = new ArrayList<>();
        if (!written.isEmpty()) {
            chatParts.add("(?<![\\w'])(?:" + longestFirst(written) + ")(?![\\w'])");
        }
        if (!alone.isEmpty()) {
            chatParts.add("^(?:" + longestFirst(alone) + ")(?=[\\s.!?]*$)");
        }
        this.chatPattern = chatParts.isEmpty() ? null : new PythonRegex(String.join("|", chatParts), true);
    }

    /**
     * The escaped keys as alternatives, longer ones first, so that "mrs" is tried before "mr".
     */
    private static String longestFirst(ArrayList<String> keys) {
        keys.sort((a, b) -> b.length() - a.length());
        return String.join("|", keys);
    }

    /**
     * Rewrites numbers, money, dates, times, units, codes, links, symbols and abbreviations of one
     * clause into words, leaving a text that no rule matches as it is. Each pass runs over the text
     * the passes before it left; the order follows what the handlers look for: links before the
     * symbols inside them, amounts and dates before the codes and bare numbers their digits would
     * also match, comparisons while the numbers are still digits, and plain numbers last.
     */
    public final String rewrite(String clause) {
        String text = clause;
        // Markers U+E100 on point into inlinePhonemes, which only this clause's tokens read.
        expander.inlinePhonemes.clear();
        expander.dayFirst = false;
        for (Map.Entry<?, ?> ligature : ((Map<?, ?>) NumberSpeller.LIGATURE_MAP).entrySet()) {
            text = text.replace((String) ligature.getKey(), (String) ligature.getValue());
        }
        text = NumberSpeller.stripTags(text);
        // Words with accents that the lexicon does not spell become inline phonemes.
        text = NumberSpeller.ACCENTED_WORDS.replaceWith(text, m -> {
            RegexMatch match = (RegexMatch) m;
            String word = match.matchResult.group(1);
            String phones = NumberSpeller.ACCENT_PRONUNCIATIONS.get(word.toLowerCase(Locale.ROOT));
            if (phones == null) {
                return match.matchResult.group(0);
            }
            boolean plural = !match.matchResult.group(2).isEmpty();
            return "[" + match.matchResult.group(0) + "](/" + phones + (plural ? " Z" : "") + "/)";
        });
        text = NumberSpeller.PHONEME_MARKUP.replaceWith(text, new Rewriter(expander, 2));
        text = NumberSpeller.LETTER_WORD.replaceWith(text, m -> new RewriteRule(23).invoke(((RegexMatch) m).matchResult.group(0)));
        text = NumberSpeller.URL_OR_FILE.replaceWith(text, new Rewriter(expander, 3));
        text = NumberSpeller.EMOJI_PATTERN.replaceWith(text, m -> " ");
        text = NumberSpeller.EMOTICON_PATTERN.replaceWith(text, m -> " ");
        // "$x^2$" is math, not money: its dollar signs go.
        text = NumberSpeller.INLINE_MATH.replaceWith(text, m -> {
            String math = ((RegexMatch) m).matchResult.group(0);
            return " " + math.substring(1, math.length() - 1) + " ";
        });

        // Amounts of money, with decimal commas and ranges made plain first.
        text = NumberSpeller.EURO_THOUSANDS.replaceWith(text, new ReplaceByContext(expander, 10));
        text = NumberSpeller.CURRENCY_DECIMAL.replaceTemplate(text, "\\1.\\2");
        text = NumberSpeller.COMMA_DECIMAL.replaceTemplate(text, "\\1.\\2");
        text = NumberSpeller.RANGE_MONEY.replaceTemplate(text, "\\1 to ");
        text = NumberSpeller.MONEY_PATTERN.replaceWith(text, new ReplaceByContext(expander, 16));
        text = NumberSpeller.MONEY_AFTER_PATTERN.replaceWith(text, new ReplaceByContext(expander, 22));
        text = NumberSpeller.CENTS.replaceWith(text, new RewriteRule(18));
        text = NumberSpeller.VULGAR_FRACTION.replaceWith(text, new ReplaceByContext(expander, 15));

        // Dates; a date that can only be day first makes the clause's other dates day first.
        text = NumberSpeller.ISO_DATE.replaceWith(text, new ReplaceByContext(expander, 0));
        text = NumberSpeller.YEAR_FIRST_DATE.replaceWith(text, new ReplaceByContext(expander, 1));
        expander.dayFirst = NumberSpeller.DAY_FIRST_DATE.search(text) != null;
        text = NumberSpeller.DOTTED_DATE.replaceWith(text, new ReplaceByContext(expander, 2));
        text = NumberSpeller.SLASH_DATE.replaceWith(text, new ReplaceByContext(expander, 3));
        text = NumberSpeller.MONTH_DAY_RANGE.replaceWith(text, new ReplaceByContext(expander, 4));
        text = NumberSpeller.DAY_MONTH_RANGE.replaceWith(text, new ReplaceByContext(expander, 5));
        text = NumberSpeller.MONTH_DAY.replaceWith(text, new ReplaceByContext(expander, 6));
        text = NumberSpeller.DAY_MONTH.replaceWith(text, new ReplaceByContext(expander, 7));
        text = NumberSpeller.WEEKDAY_RANGE.replaceWith(text, new Rewriter(expander, 1));
        text = NumberSpeller.YEAR_SPAN.replaceWith(text, new RewriteRule(13));

        // Phone numbers, then clock times, ratios and durations.
        text = NumberSpeller.PHONE_BRACKETED.replaceWith(text, new ReplaceByContext(expander, 8));
        text = NumberSpeller.PHONE_GROUPED.replaceWith(text, new ReplaceByContext(expander, 9));
        text = NumberSpeller.CLOCK_RANGE.replaceWith(text, new ReplaceByContext(expander, 23));
        text = NumberSpeller.TIME_RATIO.replaceWith(text, new ReplaceByContext(expander, 24));
        text = NumberSpeller.CLOCK_TIME.replaceWith(text, new ReplaceByContext(expander, 25));
        text = NumberSpeller.HOUR_MERIDIEM.replaceWith(text, new ReplaceByContext(expander, 26));
        text = NumberSpeller.DOTTED_NUMBER.replaceWith(text, new RewriteRule(8));

        // Units with powers, then units and unit ranges.
        text = expander.powerUnitPattern.replaceWith(text, new ReplaceByContext(expander, 17));
        text = expander.shortPowerPattern.replaceWith(text, new ReplaceByContext(expander, 21));
        text = expander.rangeUnitPattern.replaceWith(text, new ReplaceByContext(expander, 18));

        // Numbers that a letter or a dash joins: times, ranges, decades and ordinals.
        text = NumberSpeller.TIMES.replaceWith(text, new RewriteRule(17));
        text = NumberSpeller.WHOLE_RANGE.replaceWith(text, new RewriteRule(15));
        text = NumberSpeller.DIGIT_RANGE.replaceWith(text, new RewriteRule(20));
        text = NumberSpeller.DECIMAL_RANGE.replaceWith(text, new RewriteRule(16));
        text = NumberSpeller.DECADE.replaceWith(text, new RewriteRule(11));
        text = NumberSpeller.ORDINAL_NUMBER.replaceWith(text, new RewriteRule(12));

        // Chat words, fractions, then codes of letters and digits.
        if (this.chatPattern != null) {
            text = this.chatPattern.replaceWith(text, new ReplaceByContext(expander, 14));
        }
        text = NumberSpeller.MIXED_FRACTION.replaceWith(text, new ReplaceByContext(expander, 19));
        text = NumberSpeller.SLASH_PAIR.replaceWith(text, new ReplaceByContext(expander, 20));
        text = NumberSpeller.LABELLED_NUMBER.replaceWith(text, new RewriteRule(19));
        text = NumberSpeller.HYPHENATED.replaceWith(text, new ReplaceByContext(expander, 11));
        text = NumberSpeller.SLASH_NUMBER.replaceWith(text, new ReplaceByContext(expander, 12));
        text = NumberSpeller.ALNUM_CODE.replaceWith(text, new ReplaceByContext(expander, 13));
        text = NumberSpeller.MIXED_CODE.replaceWith(text, new ReplaceByContext(expander, 28));

        // Comparisons between operands: marked with U+E006, letters in them spelled, a minus sign
        // written as a word, then read; then percents and decimals.
        text = NumberSpeller.COMPARISON_SPACED.replaceWith(text, new Replacer(text, 3));
        for (PythonRegex letterPattern : NumberSpeller.SUB_PATTERNS) {
            text = letterPattern.replaceWith(text, m -> {
                RegexMatch match = (RegexMatch) m;
                int group = ((Number) match.groupIndexes.get("letter")).intValue();
                String whole = match.matchResult.group(0);
                int from = match.matchResult.start(group) - match.matchResult.start(0);
                int to = match.matchResult.end(group) - match.matchResult.start(0);
                return whole.substring(0, from)
                        + NumberSpeller.wrapMarker(match.matchResult.group(group).toUpperCase(Locale.ROOT))
                        + whole.substring(to);
            });
        }
        text = NumberSpeller.MARKED_COMPARISON.replaceWith(text, new ReplaceByContext(expander, 27));
        text = NumberSpeller.MINUS_SIGN.replaceWith(text, m -> " minus ");
        text = NumberSpeller.ANGLE_OPERATOR.replaceWith(text, new ReplacementAdder(text, text, expander));
        text = NumberSpeller.MARKED_ANGLE.replaceWith(text, new ReplaceByContext(expander, -1));
        text = NumberSpeller.PERCENT.replaceWith(text, new RewriteRule(14));
        text = NumberSpeller.NUMBER_THEN_DECIMAL.replaceWith(text, new RewriteRule(9));
        text = NumberSpeller.DECIMAL_NUMBER.replaceWith(text, new RewriteRule(10));
        text = NumberSpeller.SYMBOL_PATTERN.replaceWith(text, new Rewriter(expander, 0));

        // Dotted acronyms, abbreviations, and last the numbers left.
        text = NumberSpeller.DOTTED_ACRONYM.replaceWith(text, new Expander(expander, text, 0));
        if (this.abbreviationPattern != null) {
            text = this.abbreviationPattern.replaceWith(text, new Expander(expander, text, 1));
        }
        return this.numberPattern.replaceWith(text, new Expander(expander, text, 2));
    }

    /**
     * Normalizes and encodes one clause. Throws IllegalArgumentException when nothing in it can be
     * pronounced or a phone has no id.
     */
    public final EncodedPhrase normalize(String clause) throws IOException {
        Intrinsics.checkNotNullParameter(clause, "clause");
        String text = rewrite(clause);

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
                // an inline IPA entry that Rewriter stored in inlinePhonemes
                Pair entry = (Pair) this.expander.inlinePhonemes.get(match.matchResult.group(2).codePointAt(0) - 0xE100);
                words = CollectionsKt.listOf(new EnWord((String) entry.getFirst(), false, raw, false, (List) entry.getSecond()));
            } else if (match.matchResult.group(3) != null) {
                // A leading apostrophe is a quote mark unless the word is a contraction like 'em.
                String word = raw.startsWith("'") && !NumberSpeller.CONTRACTIONS.contains(raw.toLowerCase(Locale.ROOT))
                        ? raw.substring(1) : raw;
                words = this.expander.wordVariants(word, context.isEmpty(), previousWord, true, false);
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
        EnglishPhonemizer.phonemizeTokens(run, this.phonemizer, indices, context, out);
        ArrayList<WordToken> tokens = out.get(out.size() - 1);
        ArrayList<List> phones = new ArrayList<>(tokens.size());
        for (WordToken token : tokens) {
            phones.add(token.phones);
        }
        pieces.add(new WordsPiece(phones));
    }
}
