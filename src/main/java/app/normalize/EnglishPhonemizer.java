/*
 * Turns English words into lists of phones, each a pair of an IPA symbol and a stress number,
 * picking for each word from user overrides, multi-word exceptions, phrases, homograph senses,
 * function-word forms, a lexicon, suffix rules and, last, a character-level neural model. The
 * constructor loads every table into maps, and a non-null user map is then merged in under a lock.
 * phonemizeTokens walks one buffered run of EnWord values, emits WordToken lists, then rewrites
 * stress from right to left and links words across vowel boundaries. phonemize is the single-word
 * path; it caches each result in pronunciationCache, which is guarded by its own lock.
 */
package app.normalize;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import app.speech.PhonemizerAssets;
import kotlin.collections.MapsKt;
import kotlin.text.Regex;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holds the loaded tables as fields; after construction, only the pronunciation cache changes, and
 * only in phonemize.
 */
public final class EnglishPhonemizer {

    /**
     * Table source kept from construction; the constructor reads function_words.txt, phrases.txt,
     * exceptions.txt and homograph_rules.txt through it.
     */
    public final TableLoader resources;

    /**
     * Letter-to-phone aligner built from align.json; resolvePronunciation and predictNeural both
     * need it to turn ARPAbet phones into IPA for a given spelling.
     */
    public final GraphemeAligner alignments;

    /**
     * Character model that predictNeural runs when no table, stemming or suffix rule gives a
     * pronunciation.
     */
    public final G2pModel neuralModel;

    public final HomographResolver homographs;

    /**
     * Word to FunctionWord, whose class must be in TableLoader.MARKERS; the class decides which
     * form the stress pass in phonemizeTokens keeps.
     */
    public final LinkedHashMap<String, FunctionWord> functionWords;

    /**
     * Keyed by the word list of the phrase, so lookups build a list of the candidate words' texts
     * and compare it by value.
     */
    public final LinkedHashMap<List<String>, PhraseEntry> phrases;
    /**
     * Length of the longest phrase key, or 1 when there are no phrases, which makes the phrase
     * window loop try nothing.
     */
    public final int maxPhraseWords;

    /**
     * Single-word entries from exceptions.txt; lookupDictionary checks them after overrides, and a
     * word found here is never treated as a homograph.
     */
    public final LinkedHashMap<String, Pronunciation> exceptionEntries;

    /**
     * Word list to a list of Pronunciation values, one per word in the same order, as the
     * exception branch of phonemizeTokens reads them by position.
     */
    public final LinkedHashMap exceptionPatterns;

    /**
     * First words of every exceptionPatterns key, so phonemizeTokens only builds windows for words
     * that can start one; it is reassigned whenever new keys are added.
     */
    public HashSet<String> exceptionHeads;
    /**
     * Longest key length in exceptionPatterns, or 1 when it is empty; it caps the exception
     * window.
     */
    public int maxExceptionWords;

    /**
     * Keys that came from the user map; a window matching one of these is accepted even when some
     * of its words have an override.
     */
    public final HashSet<List<String>> userExceptionKeys;

    /**
     * User single-word entries; lookupDictionary checks them before anything else, and any
     * overridden word vetoes built-in exceptions and phrases that contain it.
     */
    public final LinkedHashMap<String, Pronunciation> overrides;

    /**
     * Built on first use; spellOut reads it as a map from a one-letter lowercase string to that
     * letter's phone list.
     */
    public final Lazy letterNames;

    /**
     * Word to Pair of phones and source label; all reads and writes happen inside synchronized
     * blocks on this map.
     */
    public final HashMap pronunciationCache;

    /**
     * Word to the raw text after the first tab of lexicon.tsv; the text is parsed with
     * ArpabetToIpa.parseIpa on every lookup.
     */
    public final HashMap<String, String> lexicon;

    /**
     * Matches "leigh" only after at least two lowercase letters and only at the end of the word or
     * before a final "s"; "ashleigh" matches, "leigh" alone does not.
     */
    public final Regex leighPattern;

    /**
     * "viruses" comes before "virus" so the longer ending is tried first in guessFromSuffix.
     */
    public final List<String> virusWords;

    /**
     * Throws JSONException for malformed JSON assets and IllegalArgumentException for a malformed
     * table row or lexicon line; userEntries may be null, in which case no user entries are merged.
     */
    public EnglishPhonemizer(PhonemizerAssets phonemizerAssets, TableLoader tableLoader, Map userEntries) throws JSONException {
        this.resources = tableLoader;
        String alignText = phonemizerAssets.readPhonemizerAsset("align.json");
        // align.json is a two-level object; each outer key maps to an object of keys to numbers,
        // copied here into nested HashMaps of Double before building the aligner.
        JSONObject alignJson = new JSONObject(alignText);
        HashMap alignScores = new HashMap();
        Iterator<String> phoneIt = alignJson.keys();
        Intrinsics.checkNotNullExpressionValue(phoneIt, "keys(...)");
        while (phoneIt.hasNext()) {
            String phone = phoneIt.next();
            JSONObject phoneJson = alignJson.getJSONObject(phone);
            HashMap spellingScores = new HashMap();
            Iterator<String> spellingIt = phoneJson.keys();
            Intrinsics.checkNotNullExpressionValue(spellingIt, "keys(...)");
            while (spellingIt.hasNext()) {
                String spelling = spellingIt.next();
                spellingScores.put(spelling, Double.valueOf(phoneJson.getDouble(spelling)));
            }
            alignScores.put(phone, spellingScores);
        }
        this.alignments = new GraphemeAligner(0, alignScores);
        this.neuralModel = new G2pModel(phonemizerAssets);
        this.homographs = new HomographResolver(phonemizerAssets.readPhonemizerAsset("homographs.json"), tableLoader.readTable("homograph_rules.txt"));
        List functionRows = tableLoader.readTable("function_words.txt");
        LinkedHashMap functionWordMap = new LinkedHashMap();
        // Each row is a Pair of its line number, used only in error messages, and its list of
        // fields.
        for (Pair pair : (List<Pair>) functionRows) {
            int lineNumber = ((Number) pair.getFirst()).intValue();
            List fields = (List) pair.getSecond();
            // A row needs three or four fields, word, class, form and an optional final form, and
            // the class must be in TableLoader.MARKERS; anything else stops construction.
            if (3 > fields.size() || fields.size() >= 5 || !TableLoader.MARKERS.contains(fields.get(1))) {
                throw new IllegalArgumentException("function_words.txt line " + lineNumber + ": expected word, class, form[, final form]");
            }
            // A repeated word replaces the earlier value but keeps the earlier insertion position,
            // as LinkedHashMap does for an existing key.
            functionWordMap.put(fields.get(0), new FunctionWord((String) fields.get(1), ArpabetToIpa.parseIpa((String) fields.get(2)), fields.size() == 4 ? ArpabetToIpa.parseIpa((String) fields.get(3)) : null));
        }
        this.functionWords = functionWordMap;
        List phraseRows = tableLoader.readTable("phrases.txt");
        LinkedHashMap phraseMap = new LinkedHashMap();
        for (Pair pair : (List<Pair>) phraseRows) {
            int lineNumber = ((Number) pair.getFirst()).intValue();
            List fields = (List) pair.getSecond();
            if (3 > fields.size() || fields.size() >= 5 || !TableLoader.MARKERS.contains(fields.get(1))) {
                throw new IllegalArgumentException("phrases.txt line " + lineNumber + ": expected words, class, form[, final form]");
            }
            // The form field may hold several forms separated by "|"; each is parsed on its own,
            // so "a|b" gives two forms.
            Iterable formTexts = StringsKt.split((CharSequence) fields.get(2), new String[]{"|"}, false, 0);
            ArrayList forms = new ArrayList(CollectionsKt.collectionSizeOrDefault(formTexts, 10));
            Iterator formIt = formTexts.iterator();
            while (formIt.hasNext()) {
                forms.add(ArpabetToIpa.parseIpa((String) formIt.next()));
            }
            boolean severalForms = forms.size() > 1;
            // More than one form is allowed only for class "p" and only with one form per word of
            // the phrase, because phonemizeTokens gives each word its own form; a two-word phrase
            // with three forms is rejected.
            if (severalForms && (!Intrinsics.areEqual(fields.get(1), "p") || forms.size() != LexiconParser.splitWords((String) fields.get(0)).size())) {
                throw new IllegalArgumentException("phrases.txt line " + lineNumber + ": a form with boundaries needs class p and one part per word");
            }
            // The key is the word list from LexiconParser.splitWords, which must match the EnWord
            // texts that phonemizeTokens compares against.
            phraseMap.put(LexiconParser.splitWords((String) fields.get(0)), new PhraseEntry((String) fields.get(1), forms, fields.size() == 4 ? ArpabetToIpa.parseIpa((String) fields.get(3)) : null));
        }
        this.phrases = phraseMap;
        // Finds the longest key; only a strictly longer key replaces the current one, so the first
        // of equal-length keys is kept, and with no keys the result stays null.
        Iterator phraseKeyIt = this.phrases.keySet().iterator();
        Object longestPhrase = null;
        if (phraseKeyIt.hasNext()) {
            longestPhrase = phraseKeyIt.next();
            if (phraseKeyIt.hasNext()) {
                Integer longestPhraseSize = ((List) longestPhrase).size();
                do {
                    Object phraseKey = phraseKeyIt.next();
                    Integer phraseKeySize = ((List) phraseKey).size();
                    if (longestPhraseSize.compareTo(phraseKeySize) < 0) {
                        longestPhraseSize = phraseKeySize;
                        longestPhrase = phraseKey;
                    }
                } while (phraseKeyIt.hasNext());
            }
        }
        List longestPhraseKey = (List) longestPhrase;
        this.maxPhraseWords = longestPhraseKey != null ? longestPhraseKey.size() : 1;
        // The same exceptions.txt rows feed both a map keyed by single words and a map keyed by
        // word lists.
        this.exceptionEntries = LexiconParser.buildSingleDictionary(tableLoader.readTable("exceptions.txt"), null);
        this.exceptionPatterns = LexiconParser.buildDictionary(tableLoader.readTable("exceptions.txt"), null);
        Iterable exceptionKeys = this.exceptionPatterns.keySet();
        Intrinsics.checkNotNullExpressionValue(exceptionKeys, "<get-keys>(...)");
        // Collects the first word of every multi-word key into exceptionHeads.
        ArrayList heads = new ArrayList(CollectionsKt.collectionSizeOrDefault(exceptionKeys, 10));
        Iterator headIt = exceptionKeys.iterator();
        while (headIt.hasNext()) {
            heads.add((String) ((List) headIt.next()).get(0));
        }
        this.exceptionHeads = CollectionsKt.toHashSet(heads);
        // Same longest-key scan as for phrases, giving maxExceptionWords with 1 for an empty map.
        Iterable lengthKeys = this.exceptionPatterns.keySet();
        Intrinsics.checkNotNullExpressionValue(lengthKeys, "<get-keys>(...)");
        Iterator lengthIt = lengthKeys.iterator();
        Object longestException = null;
        if (lengthIt.hasNext()) {
            longestException = lengthIt.next();
            if (lengthIt.hasNext()) {
                Integer longestExceptionSize = ((List) longestException).size();
                do {
                    Object exceptionKey = lengthIt.next();
                    Integer exceptionKeySize = ((List) exceptionKey).size();
                    if (longestExceptionSize.compareTo(exceptionKeySize) < 0) {
                        longestExceptionSize = exceptionKeySize;
                        longestException = exceptionKey;
                    }
                } while (lengthIt.hasNext());
            }
        }
        List longestExceptionKey = (List) longestException;
        this.maxExceptionWords = longestExceptionKey != null ? longestExceptionKey.size() : 1;
        this.userExceptionKeys = new HashSet<>();
        this.overrides = new LinkedHashMap<>();
        this.letterNames = LazyKt.lazy(new DeferredValue(0, this));
        this.pronunciationCache = new HashMap();
        String lexiconText = phonemizerAssets.readPhonemizerAsset("lexicon.tsv");
        // Each lexicon entry is one line of word, tab, pronunciation; only the first tab splits,
        // so further tabs stay in the pronunciation text.
        HashMap lexiconMap = new HashMap(260000);
        ArrayList<String> lexiconLines = LexiconParser.splitLines(lexiconText);
        for (String line : lexiconLines) {
            // Empty lines are skipped; a non-empty line without a tab stops construction.
            if (!(line.length() == 0)) {
                int tab = StringsKt.indexOf(line, '\t', 0, false);
                if (tab < 0) {
                    throw new IllegalArgumentException("lexicon.tsv: line without a tab: ".concat(line));
                }
                String lexiconWord = line.substring(0, tab);
                Intrinsics.checkNotNullExpressionValue(lexiconWord, "substring(...)");
                String lexiconPhones = line.substring(tab + 1);
                Intrinsics.checkNotNullExpressionValue(lexiconPhones, "substring(...)");
                // A word listed twice keeps its last pronunciation.
                lexiconMap.put(lexiconWord, lexiconPhones);
            }
        }
        this.lexicon = lexiconMap;
        // User entries are merged under the instance lock: single-word ones into overrides,
        // multi-word ones into exceptionPatterns and userExceptionKeys.
        if (userEntries != null) {
            synchronized (this) {
                this.overrides.putAll(LexiconParser.buildSingleDictionary(null, userEntries));
                LinkedHashMap userPatterns = LexiconParser.buildDictionary(null, userEntries);
                this.exceptionPatterns.putAll(userPatterns);
                this.userExceptionKeys.addAll(userPatterns.keySet());
                // Heads and the maximum key length are recomputed because user keys can start with
                // new words or be longer than any built-in key.
                Iterable mergedKeys = this.exceptionPatterns.keySet();
                Intrinsics.checkNotNullExpressionValue(mergedKeys, "<get-keys>(...)");
                ArrayList mergedHeads = new ArrayList(CollectionsKt.collectionSizeOrDefault(mergedKeys, 10));
                Iterator mergedHeadIt = mergedKeys.iterator();
                while (mergedHeadIt.hasNext()) {
                    mergedHeads.add((String) ((List) mergedHeadIt.next()).get(0));
                }
                this.exceptionHeads = CollectionsKt.toHashSet(mergedHeads);
                Iterable mergedLengthKeys = this.exceptionPatterns.keySet();
                Intrinsics.checkNotNullExpressionValue(mergedLengthKeys, "<get-keys>(...)");
                Iterator mergedLengthIt = mergedLengthKeys.iterator();
                Object longestMerged = null;
                if (mergedLengthIt.hasNext()) {
                    longestMerged = mergedLengthIt.next();
                    if (mergedLengthIt.hasNext()) {
                        Integer longestMergedSize = ((List) longestMerged).size();
                        do {
                            Object mergedKey = mergedLengthIt.next();
                            Integer mergedKeySize = ((List) mergedKey).size();
                            if (longestMergedSize.compareTo(mergedKeySize) < 0) {
                                longestMergedSize = mergedKeySize;
                                longestMerged = mergedKey;
                            }
                        } while (mergedLengthIt.hasNext());
                    }
                }
                List longestMergedKey = (List) longestMerged;
                this.maxExceptionWords = longestMergedKey != null ? longestMergedKey.size() : 1;
                // Clearing the cache drops any stored result so none can predate the merged
                // entries.
                this.pronunciationCache.clear();
            }
        }
        this.leighPattern = new Regex("(?<=[a-z]{2})leigh(?=s?$)");
        this.virusWords = CollectionsKt.listOf("viruses", "virus");
    }

    /**
     * Handles one run of words: words holds the words, indices gives per word an index
     * passed to homograph sense picking, context is the context list for it, and out
     * receives the finished token list; an empty word list adds nothing and clears nothing.
     */
    public static final void phonemizeTokens(ArrayList<EnWord> words, EnglishPhonemizer phonemizer, ArrayList<Integer> indices, ArrayList<String> context, ArrayList<ArrayList<WordToken>> out) throws IOException {
        if (!words.isEmpty()) {
            phonemizer.getClass();
            ArrayList tokens = new ArrayList();
            int i = 0;
            // The index advances by one per word, or jumps past a whole matched exception or
            // phrase window.
            while (i < words.size()) {
                EnWord enWord = words.get(i);
                List phones = enWord.phones;
                singleWord:
                {
                    // Words that arrive with phones become class "p" tokens with source "inline"
                    // and are not looked up.
                    if (phones != null) {
                        tokens.add(new WordToken(enWord.text, phones, "p", null, enWord.attach, "inline"));
                    } else {
                        String text = enWord.text;
                        // Words flagged spell skip every lookup and are spelled letter by letter
                        // further down.
                        if (!enWord.spell) {
                            Map exceptionPatterns = phonemizer.exceptionPatterns;
                            Map overrides = phonemizer.overrides;
                            int exceptionLength;
                            // longest multi-word exception that starts at this word
                            exceptionFound:
                            {
                                if (phonemizer.exceptionHeads.contains(text)) {
                                    exceptionCandidates:
                                    for (exceptionLength = Math.min(phonemizer.maxExceptionWords, words.size() - i); 1 < exceptionLength; exceptionLength--) {
                                        List<EnWord> window = words.subList(i, i + exceptionLength);
                                        ArrayList windowTexts = new ArrayList(CollectionsKt.collectionSizeOrDefault(window, 10));
                                        Iterator it = window.iterator();
                                        while (it.hasNext()) {
                                            windowTexts.add(((EnWord) it.next()).text);
                                        }
                                        if (exceptionPatterns.containsKey(windowTexts)) {
                                            // A window is rejected if any of its words has preset
                                            // phones or the spell flag.
                                            for (EnWord part : window) {
                                                if (part.phones != null || part.spell) {
                                                    continue exceptionCandidates;
                                                }
                                            }
                                            // Words after the first must not attach; only the
                                            // first word may carry attach.
                                            for (Object rest : CollectionsKt.drop(window, 1)) {
                                                if (((EnWord) rest).attach) {
                                                    continue exceptionCandidates;
                                                }
                                            }
                                            // Built-in exceptions yield to an override on any of
                                            // their words; user exceptions skip this check and
                                            // win.
                                            if (!phonemizer.userExceptionKeys.contains(windowTexts)) {
                                                for (EnWord part : window) {
                                                    if (overrides.containsKey(part.text)) {
                                                        continue exceptionCandidates;
                                                    }
                                                }
                                            }
                                            break exceptionFound;
                                        }
                                    }
                                }
                                // Reached when the word is no head or no window passed, and 0 then
                                // means no exception match.
                                exceptionLength = 0;
                            }
                            boolean attach = enWord.attach;
                            int next;
                            if (exceptionLength == 0) {
                                Map phrases = phonemizer.phrases;
                                // Phrase windows are tried from the longest down to 2 words only
                                // when no exception matched.
                                int phraseLength = Math.min(phonemizer.maxPhraseWords, words.size() - i);
                                // longest phrase that starts at this word
                                phraseFound:
                                {
                                    phraseCandidates:
                                    for (; 1 < phraseLength; phraseLength--) {
                                        List<EnWord> phraseWindow = words.subList(i, i + phraseLength);
                                        for (Object rest : CollectionsKt.drop(phraseWindow, 1)) {
                                            EnWord restWord = (EnWord) rest;
                                            if (restWord.phones != null || restWord.spell || restWord.attach) {
                                                continue phraseCandidates;
                                            }
                                        }
                                        EnWord firstWord = phraseWindow.get(0);
                                        if (firstWord.phones != null || firstWord.spell) {
                                            continue;
                                        }
                                        ArrayList windowTexts = new ArrayList(CollectionsKt.collectionSizeOrDefault(phraseWindow, 10));
                                        Iterator it = phraseWindow.iterator();
                                        while (it.hasNext()) {
                                            windowTexts.add(((EnWord) it.next()).text);
                                        }
                                        if (!phrases.containsKey(windowTexts)) {
                                            continue;
                                        }
                                        // Any overridden word rules out the phrase, whatever its
                                        // source.
                                        for (EnWord part : phraseWindow) {
                                            if (overrides.containsKey(part.text)) {
                                                continue phraseCandidates;
                                            }
                                        }
                                        break phraseFound;
                                    }
                                    phraseLength = 0;
                                }
                                if (phraseLength != 0) {
                                    // next is the index after the window, and the outer loop
                                    // continues from there instead of stepping by one.
                                    next = phraseLength + i;
                                    Iterable matchedWords = words.subList(i, next);
                                    ArrayList windowTexts = new ArrayList(CollectionsKt.collectionSizeOrDefault(matchedWords, 10));
                                    Iterator textIt = matchedWords.iterator();
                                    while (textIt.hasNext()) {
                                        windowTexts.add(((EnWord) textIt.next()).text);
                                    }
                                    PhraseEntry phraseEntry = (PhraseEntry) MapsKt.getValue(phrases, windowTexts);
                                    ArrayList forms = phraseEntry.forms;
                                    // With one form, the whole phrase becomes one token whose text
                                    // joins the words with spaces and keeps the phrase's final
                                    // form; with several, each word gets its own form, no final
                                    // form, and only the first carries attach.
                                    if (forms.size() == 1) {
                                        tokens.add(new WordToken(CollectionsKt.joinToString(windowTexts, " ", "", "", -1, "...", null), (List) forms.get(0), phraseEntry.kind, phraseEntry.finals, enWord.attach, "phrase"));
                                    } else {
                                        Iterator wordIt = windowTexts.iterator();
                                        int position = 0;
                                        while (wordIt.hasNext()) {
                                            int nextPosition = position + 1;
                                            String wordText = (String) wordIt.next();
                                            tokens.add(new WordToken(wordText, (List) forms.get(position), phraseEntry.kind, null, attach && position == 0, "phrase"));
                                            position = nextPosition;
                                        }
                                    }
                                } else {
                                    // An overridden word uses lookupDictionary, which checks
                                    // overrides first and so cannot return null here.
                                    if (overrides.containsKey(text)) {
                                        List overridePhones = phonemizer.lookupDictionary(text);
                                        Intrinsics.checkNotNull(overridePhones);
                                        tokens.add(new WordToken(text, overridePhones, "c", null, enWord.attach, "override"));
                                        break singleWord;
                                    }
                                    // Homograph handling runs only when the context list is
                                    // non-empty.
                                    if (!context.isEmpty()) {
                                        HomographResolver homographResolver = phonemizer.homographs;
                                        Intrinsics.checkNotNullParameter(text, "word");
                                        HashMap wordModels = homographResolver.wordModels;
                                        // A word counts as a homograph if it has a model itself,
                                        // or ends in "s" and its base without the "s" is in
                                        // pluralBases, and it has no single-word exception entry.
                                        if ((wordModels.containsKey(text) || (StringsKt.endsWith(text, "s", false) && homographResolver.pluralBases.contains(StringsKt.dropLast(text, 1))))
                                                && !phonemizer.exceptionEntries.containsKey(text)) {
                                            int contextIndex = indices.get(i).intValue();
                                            Pair resolved;
                                            // Plural path: the base must have a model or
                                            // NoSuchElementException is thrown; the Boolean in the
                                            // resolved pair marks that an "s" ending must be added.
                                            if (!wordModels.containsKey(text)) {
                                                String base = StringsKt.dropLast(text, 1);
                                                Entries homographEntry = (Entries) wordModels.get(base);
                                                if (homographEntry == null) {
                                                    throw new NoSuchElementException(base);
                                                }
                                                ArrayList senses = homographEntry.senses;
                                                HomographSense nounSense = null;
                                                for (Object sense : senses) {
                                                    if (((HomographSense) sense).role.equals("n")) {
                                                        nounSense = (HomographSense) sense;
                                                        break;
                                                    }
                                                }
                                                // When the first noun sense of the base has tag
                                                // "adj", the first verb sense's pronunciation is
                                                // used without calling pickSense, and no verb sense
                                                // throws.
                                                if (nounSense != null && nounSense.id.equals("adj")) {
                                                    HomographSense verbSense = null;
                                                    for (Object sense : senses) {
                                                        if (((HomographSense) sense).role.equals("v")) {
                                                            verbSense = (HomographSense) sense;
                                                            break;
                                                        }
                                                    }
                                                    if (verbSense == null) {
                                                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                                                    }
                                                    resolved = new Pair(verbSense.pronunciation, Boolean.TRUE);
                                                } else {
                                                    resolved = new Pair(homographResolver.pickSense(base, context, contextIndex, attach).pronunciation, Boolean.TRUE);
                                                }
                                            } else {
                                                // Direct homographs use pickSense with this word's
                                                // index into the context list.
                                                resolved = new Pair(homographResolver.pickSense(text, context, contextIndex, attach).pronunciation, Boolean.FALSE);
                                            }
                                            String senseText = (String) resolved.getFirst();
                                            ArrayList sensePhones;
                                            // Plural senses get the "s" ending through
                                            // Stemmer.pluralEnding after parsing.
                                            if ((Boolean) resolved.getSecond()) {
                                                sensePhones = Stemmer.pluralEnding(ArpabetToIpa.parseIpa(senseText));
                                            } else {
                                                sensePhones = ArpabetToIpa.parseIpa(senseText);
                                            }
                                            tokens.add(new WordToken(enWord.text, sensePhones, "c", null, enWord.attach, "homograph"));
                                            break singleWord;
                                        }
                                    }
                                    Map functionWordMap = phonemizer.functionWords;
                                    // Function words keep their forms, class and final form here;
                                    // the stress pass below picks the form actually used.
                                    if (functionWordMap.containsKey(text)) {
                                        FunctionWord functionWord = (FunctionWord) MapsKt.getValue(functionWordMap, text);
                                        tokens.add(new WordToken(enWord.text, functionWord.form, functionWord.kind, functionWord.finals, enWord.attach, "function"));
                                        break singleWord;
                                    }
                                    // All other words go through phonemize, whose second value
                                    // becomes the token's source label.
                                    Pair phonemized = phonemizer.phonemize(text);
                                    List wordPhones = (List) phonemized.getFirst();
                                    String source = (String) phonemized.getSecond();
                                    tokens.add(new WordToken(enWord.text, wordPhones, "c", null, enWord.attach, source));
                                    break singleWord;
                                }
                            } else {
                                // Exception match: each word gets the pronunciation at its own
                                // position in the entry, resolved against its own spelling, as
                                // class "p" with source "name"; only the first keeps attach.
                                next = i + exceptionLength;
                                Iterable matchedWords = words.subList(i, next);
                                ArrayList windowTexts = new ArrayList(CollectionsKt.collectionSizeOrDefault(matchedWords, 10));
                                Iterator textIt = matchedWords.iterator();
                                while (textIt.hasNext()) {
                                    windowTexts.add(((EnWord) textIt.next()).text);
                                }
                                List pronunciations = (List) MapsKt.getValue(exceptionPatterns, windowTexts);
                                Iterator wordIt = windowTexts.iterator();
                                int position = 0;
                                while (wordIt.hasNext()) {
                                    int nextPosition = position + 1;
                                    String wordText = (String) wordIt.next();
                                    List namePhones = phonemizer.resolvePronunciation(wordText, (Pronunciation) pronunciations.get(position));
                                    tokens.add(new WordToken(wordText, namePhones, "p", null, attach && position == 0, "name"));
                                    position = nextPosition;
                                }
                            }
                            // Jumping to next skips the single-step increment, so no word of a
                            // matched window is handled twice.
                            i = next;
                            continue;
                        }
                        // Spelled words become class "p" tokens with source "letters".
                        ArrayList letters = phonemizer.spellOut(text);
                        tokens.add(new WordToken(text, letters, "p", null, enWord.attach, "letters"));
                    }
                }
                i++;
            }
            // walk backwards and pick stressed or unstressed forms depending on later stress
            // Walks tokens from last to first; primaryAfter turns true once a token to the right, or
            // the current one after its form is chosen, holds a phone with stress 1, and isLast marks
            // the last token.
            int lastIndex = tokens.size() - 1;
            if (lastIndex >= 0) {
                int index = lastIndex;
                boolean primaryAfter = false;
                while (true) {
                    int previous = index - 1;
                    WordToken wordToken = (WordToken) tokens.get(index);
                    boolean isLast = index == tokens.size() - 1;
                    String kind = wordToken.kind;
                    int kindHash = kind.hashCode();
                    List chosen = wordToken.finals;
                    // kind.hashCode selects a branch and an equals test on the matching string
                    // confirms it, so only the classes s, u, pf, si, uf and ur are changed and
                    // every other class keeps its phones.
                    if (kindHash == 115) {
                        // Class s keeps its phones after a later primary stress; otherwise it
                        // takes its final form, or its phones with stress applied when there is
                        // none.
                        chosen = kind.equals("s") ? primaryAfter ? wordToken.phones : wordToken.finals != null ? wordToken.finals : PhoneticRules.applyStress(wordToken.phones) : wordToken.phones;
                    } else if (kindHash != 117) {
                        if (kindHash != 3574) {
                            if (kindHash != 3670) {
                                if (kindHash != 3729) {
                                    // Class ur loses its stress after a later primary stress;
                                    // otherwise it takes its final form or stressed phones.
                                    if (kindHash == 3741 && kind.equals("ur")) {
                                        if (primaryAfter) {
                                            chosen = PhoneticRules.clearStress(wordToken.phones);
                                        } else if (chosen == null) {
                                            chosen = PhoneticRules.applyStress(wordToken.phones);
                                        }
                                    } else {
                                        chosen = wordToken.phones;
                                    }
                                } else if (kind.equals("uf")) {
                                    if (isLast) {
                                        if (chosen == null) {
                                            chosen = PhoneticRules.applyStress(wordToken.phones);
                                        }
                                    } else {
                                        chosen = PhoneticRules.clearStress(wordToken.phones);
                                    }
                                } else {
                                    chosen = wordToken.phones;
                                }
                            } else if (kind.equals("si")) {
                                if (primaryAfter) {
                                    chosen = index == 0 ? wordToken.phones : PhoneticRules.clearStress(wordToken.phones);
                                } else if (chosen == null) {
                                    chosen = PhoneticRules.applyStress(wordToken.phones);
                                }
                            } else {
                                chosen = wordToken.phones;
                            }
                        } else if (kind.equals("pf")) {
                            if (isLast) {
                                if (chosen == null) {
                                    chosen = PhoneticRules.applyStress(wordToken.phones);
                                }
                            } else {
                                chosen = wordToken.phones;
                            }
                        } else {
                            chosen = wordToken.phones;
                        }
                    } else if (kind.equals("u")) {
                        chosen = PhoneticRules.clearStress(wordToken.phones);
                    } else {
                        chosen = wordToken.phones;
                    }
                    Intrinsics.checkNotNullParameter(chosen, "<set-?>");
                    wordToken.phones = chosen;
                    // Only stress 1 sets primaryAfter, so a token with just secondary stress does not
                    // make earlier tokens drop theirs.
                    if (!primaryAfter) {
                        for (Object phone : chosen) {
                            if (((Number) ((Pair) phone).getSecond()).intValue() == 1) {
                                primaryAfter = true;
                                break;
                            }
                        }
                    }
                    if (previous < 0) {
                        break;
                    } else {
                        index = previous;
                    }
                }
            }
            // without any stress, stress the last token that has a vowel
            stressPresent:
            {
                // Checks whether any phone in any token has non-zero stress; if one does, the
                // fallback is skipped.
                if (!tokens.isEmpty()) {
                    if (!tokens.isEmpty()) {
                        for (Object item : tokens) {
                            List tokenPhones = ((WordToken) item).phones;
                            if (tokenPhones != null && tokenPhones.isEmpty()) {
                                continue;
                            }
                            for (Object phone : tokenPhones) {
                                if (((Number) ((Pair) phone).getSecond()).intValue() != 0) {
                                    break stressPresent;
                                }
                            }
                        }
                    }
                    // Scans from the end for the first token with a vowel from PhonemeVocab.VOWEL_SET
                    // and stresses only that one; with no vowel anywhere, nothing changes.
                    for (Object item : CollectionsKt.reversed(tokens)) {
                        WordToken candidate = (WordToken) item;
                        List candidatePhones = candidate.phones;
                        if (candidatePhones != null && candidatePhones.isEmpty()) {
                            continue;
                        }
                        boolean hasVowel = false;
                        for (Object phone : candidatePhones) {
                            if (PhonemeVocab.VOWEL_SET.contains(((Pair) phone).getFirst())) {
                                hasVowel = true;
                                break;
                            }
                        }
                        if (hasVowel) {
                            candidate.phones = PhoneticRules.applyStress(candidate.phones);
                            break;
                        }
                    }
                }
            }
            // connect a word to a following word that starts with a vowel
            int linkBound = tokens.size() - 1;
            Integer unstressed = 0;
            int linkIndex = 0;
            // Pairs each token with the next; the loop bound of size minus one keeps the
            // look-ahead in range, and a pair with empty phones on either side is skipped.
            while (linkIndex < linkBound) {
                WordToken current = (WordToken) tokens.get(linkIndex);
                linkIndex++;
                WordToken following = (WordToken) tokens.get(linkIndex);
                if (!current.phones.isEmpty() && !following.phones.isEmpty()) {
                    HashSet vowels = PhonemeVocab.VOWEL_SET;
                    // Only a following token that begins with a vowel triggers a change to the
                    // earlier token's last phone.
                    if (!vowels.contains(((Pair) following.phones.get(0)).getFirst())) {
                        continue;
                    }
                    Pair lastPhone = (Pair) CollectionsKt.last(current.phones);
                    String lastSymbol = (String) lastPhone.getFirst();
                    int lastStress = ((Number) lastPhone.getSecond()).intValue();
                    List withoutLast = CollectionsKt.dropLast(current.phones, 1);
                    String currentText = current.word;
                    String lastWord = currentText.substring(StringsKt.lastIndexOf(currentText, ' ', StringsKt.getLastIndex(currentText), false) + 1);
                    Intrinsics.checkNotNullExpressionValue(lastWord, "substring(...)");
                    // When the last word of the earlier token is "the" and it ends in ə, that
                    // vowel becomes ɪ with the same stress; "to" ending in ə becomes ʊ.
                    if (lastWord.equals("the") && Intrinsics.areEqual(lastSymbol, "ə")) {
                        current.phones = CollectionsKt.plus(withoutLast, new Pair("ɪ", Integer.valueOf(lastStress)));
                        continue;
                    }
                    String lastWordForTo = currentText.substring(StringsKt.lastIndexOf(currentText, ' ', StringsKt.getLastIndex(currentText), false) + 1);
                    Intrinsics.checkNotNullExpressionValue(lastWordForTo, "substring(...)");
                    if (lastWordForTo.equals("to") && Intrinsics.areEqual(lastSymbol, "ə")) {
                        current.phones = CollectionsKt.plus(withoutLast, new Pair("ʊ", Integer.valueOf(lastStress)));
                        continue;
                    }
                    String followingFirstWord = following.word;
                    int space = StringsKt.indexOf(followingFirstWord, ' ', 0, false);
                    if (space >= 0) {
                        followingFirstWord = followingFirstWord.substring(0, space);
                        Intrinsics.checkNotNullExpressionValue(followingFirstWord, "substring(...)");
                    }
                    // If the first word of the following token is in CONJUNCTIONS, no further
                    // linking is applied; the "the" and "to" cases above are checked before this.
                    if (PhoneticRules.CONJUNCTIONS.contains(followingFirstWord)) {
                        continue;
                    }
                    // A final vowel listed in RHOTIC_VOWELS is swapped for its mapped vowel at the
                    // same stress, followed by an unstressed ɹ.
                    if (((Map) PhoneticRules.RHOTIC_VOWELS).containsKey(lastSymbol)) {
                        Object linkedVowel = MapsKt.getValue((Map) PhoneticRules.RHOTIC_VOWELS, lastSymbol);
                        current.phones = CollectionsKt.plus(CollectionsKt.plus(withoutLast, new Pair(linkedVowel, Integer.valueOf(lastStress))), new Pair("ɹ", unstressed));
                        continue;
                    }
                    // A final phone in RHOTIC_SET keeps its place and gets an unstressed ɹ
                    // appended.
                    if (PhoneticRules.RHOTIC_SET.contains(lastSymbol)) {
                        current.phones = CollectionsKt.plus(current.phones, new Pair("ɹ", unstressed));
                        continue;
                    }
                    // A final t becomes an unstressed ɾ only when the whole token text is in
                    // FUNCTION_WORDS and the phone before the t is a vowel.
                    if (Intrinsics.areEqual(lastSymbol, "t") && PhoneticRules.FUNCTION_WORDS.contains(currentText) && current.phones.size() > 1) {
                        List currentPhones = current.phones;
                        if (vowels.contains(((Pair) currentPhones.get(currentPhones.size() - 2)).getFirst())) {
                            current.phones = CollectionsKt.plus(withoutLast, new Pair("ɾ", unstressed));
                        }
                    }
                }
            }
            // The finished list goes to the output, and both input lists are cleared so the caller
            // can fill them with the next run.
            out.add(tokens);
            words.clear();
            indices.clear();
        }
    }

    /**
     * A Pronunciation carries either ready phones, returned as stored, or ARPAbet that must then
     * be present and is converted to IPA using the word's letter alignment.
     */
    public final List resolvePronunciation(String word, Pronunciation pronunciation) {
        ArrayList phones = pronunciation.phones;
        if (phones != null) {
            return phones;
        }
        ArrayList arpabet = pronunciation.arpabet;
        Intrinsics.checkNotNull(arpabet);
        return ArpabetToIpa.arpabetToIpa(word, arpabet, this.alignments.alignPhones(word, arpabet));
    }

    /**
     * Returns a Pair of phones and source label, or null when no rule applies; phonemize calls it
     * after the dictionary and stemmer fail.
     */
    public final Pair guessFromSuffix(String word) throws IOException {
        Intrinsics.checkNotNullParameter(word, "word");
        // A possessive longer than three characters is handled by guessing the word without "'s"
        // and appending the "s" ending, keeping the inner source; if the inner guess fails, so
        // does this.
        if (StringsKt.endsWith(word, "'s", false) && word.length() > 3) {
            Pair inner = guessFromSuffix(StringsKt.dropLast(word, 2));
            if (inner == null) {
                return null;
            }
            ArrayList withEnding = Stemmer.pluralEnding((List) inner.getFirst());
            return new Pair(withEnding, inner.getSecond());
        }
        // A "leigh" ending is rewritten to "ley" and the result goes through phonemize, so
        // "ashleighs" is pronounced as "ashleys".
        if (this.leighPattern.toPattern().matcher(word).find()) {
            return phonemize(this.leighPattern.replace(word, "ley"));
        }
        for (String ending : this.virusWords) {
            // The ending must have a dictionary entry and the word must keep more than two
            // characters before it; "retrovirus" leaves "retro" and qualifies, while "abvirus"
            // leaves two and does not.
            List endingPhones = (!StringsKt.endsWith(word, ending, false) || word.length() - ending.length() <= 2) ? null : lookupDictionary(ending);
            if (endingPhones != null) {
                Pair prefix = phonemize(StringsKt.dropLast(word, ending.length()));
                List prefixPhones = (List) prefix.getFirst();
                String prefixSource = (String) prefix.getSecond();
                // The prefix phones come from phonemize, are joined with the ending's phones, get
                // stress rules and stress applied, and the source is "model" when the prefix came
                // from the model, else "ending".
                List phones = PhoneticRules.applyStress(ArpabetToIpa.applyStressRules(Stemmer.appendEnding(prefixPhones, endingPhones)));
                return new Pair(phones, !Intrinsics.areEqual(prefixSource, "model") ? "ending" : "model");
            }
        }
        return null;
    }

    /**
     * Runs the character model on the normalized word and returns IPA phones with stress, or the
     * spelled-out word when the model gives no stressed phone.
     */
    public final List predictNeural(String word) throws IOException {
        Intrinsics.checkNotNullParameter(word, "word");
        G2pModel g2pModel = this.neuralModel;
        String cleaned = g2pModel.cleanWord(word);
        Intrinsics.checkNotNullParameter(cleaned, "wordIn");
        String modelWord = g2pModel.cleanWord(cleaned);
        ArrayList arpabet = new ArrayList();
        if (!(modelWord.length() == 0)) {
            ArrayList letterIds = new ArrayList(modelWord.length());
            for (int i = 0; i < modelWord.length(); i++) {
                char letter = modelWord.charAt(i);
                // Every character of the normalized word is mapped to its id through letterIndex.
                letterIds.add(Integer.valueOf(((Number) MapsKt.getValue(g2pModel.letterIndex, Character.valueOf(letter))).intValue()));
            }
            // character embedding plus per-slot embedding
            WeightTensor embed = g2pModel.weight("embed__weight");
            WeightTensor slotEmbed = g2pModel.weight("slot");
            // Each character expands to slots positions, each the character's embedding row plus
            // that slot's row; with 4 characters and 2 slots the sequence has 8 positions of width
            // dim.
            int dim = embed.shape[1];
            int letterCount = letterIds.size();
            int slots = g2pModel.slots;
            int positions = letterCount * slots;
            float[] hidden = new float[positions * dim];
            Iterator idIt = letterIds.iterator();
            int letterPos = 0;
            while (idIt.hasNext()) {
                int nextLetterPos = letterPos + 1;
                int letterId = ((Number) idIt.next()).intValue();
                for (int slot = 0; slot < slots; slot++) {
                    for (int c = 0; c < dim; c++) {
                        hidden[(letterPos * slots + slot) * dim + c] = embed.weights[(letterId * dim) + c] + slotEmbed.weights[(slot * dim) + c];
                    }
                }
                letterPos = nextLetterPos;
            }
            // residual blocks: layer norm, convolution, ReLU
            for (int block = 0; block < g2pModel.convs; block++) {
                WeightTensor normWeight = g2pModel.weight("norms__" + block + "__weight");
                WeightTensor normBias = g2pModel.weight("norms__" + block + "__bias");
                float[] normed = new float[hidden.length];
                // Layer norm per position: subtracts the mean over the width and divides by the
                // square root of the variance plus 1e-5, which keeps a constant row from dividing
                // by zero, then applies scale and bias.
                for (int pos = 0; pos < positions; pos++) {
                    double sum = 0.0d;
                    for (int c = 0; c < dim; c++) {
                        sum += (double) hidden[(pos * dim) + c];
                    }
                    double width = dim;
                    float mean = (float) (sum / width);
                    double squares = 0.0d;
                    for (int c = 0; c < dim; c++) {
                        float diff = hidden[(pos * dim) + c] - mean;
                        squares += (double) (diff * diff);
                    }
                    float deviation = (float) Math.sqrt((float) (squares / width) + 1.0E-5f);
                    for (int c = 0; c < dim; c++) {
                        int at = (pos * dim) + c;
                        normed[at] = (hidden[at] - mean) / deviation;
                        normed[at] = (normed[at] * normWeight.weights[c]) + normBias.weights[c];
                    }
                }
                WeightTensor convWeight = g2pModel.weight("convs__" + block + "__weight");
                WeightTensor convBias = g2pModel.weight("convs__" + block + "__bias");
                int[] convShape = convWeight.shape;
                // Convolution weights are read as output channels, input channels, kernel; a pad
                // of half the kernel on each side with zeros outside the sequence keeps the output
                // length equal to the input length for odd kernels.
                int outChannels = convShape[0];
                int kernel = convShape[2];
                int pad = kernel / 2;
                float[] conv = new float[positions * outChannels];
                for (int pos = 0; pos < positions; pos++) {
                    for (int o = 0; o < outChannels; o++) {
                        conv[(pos * outChannels) + o] = convBias.weights[o] + 0.0f;
                    }
                }
                for (int tap = 0; tap < kernel; tap++) {
                    for (int pos = 0; pos < positions; pos++) {
                        // source is the input position the kernel tap reads; taps falling before
                        // the start or after the end add nothing.
                        int source = (pos + tap) - pad;
                        for (int o = 0; o < outChannels; o++) {
                            double sum = 0.0d;
                            if (source >= 0 && source < positions) {
                                for (int c = 0; c < dim; c++) {
                                    sum = ((double) convWeight.weights[((o * dim) + c) * kernel + tap]) * normed[(source * dim) + c] + sum;
                                }
                            }
                            int at = (pos * outChannels) + o;
                            conv[at] = ((float) sum) + conv[at];
                        }
                    }
                }
                // The residual sum indexes the convolution output with the input's length, so the
                // output channel count must equal the width dim.
                int length = hidden.length;
                float[] residual = new float[length];
                for (int k = 0; k < length; k++) {
                    residual[k] = hidden[k] + Math.max(conv[k], 0.0f);
                }
                hidden = residual;
            }
            // bidirectional GRU layers
            for (int layer = 0; layer < g2pModel.layers; layer++) {
                Pair[] directions = new Pair[2];
                directions[0] = new Pair("", Boolean.FALSE);
                directions[1] = new Pair("_reverse", Boolean.TRUE);
                Iterable iterableDirections = CollectionsKt.listOf(directions);
                ArrayList outputs = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterableDirections, 10));
                for (Object direction : iterableDirections) {
                    Pair pair = (Pair) direction;
                    String suffix = (String) pair.getFirst();
                    boolean reverse = (Boolean) pair.getSecond();
                    WeightTensor inputWeight = g2pModel.weight("gru__weight_ih_l" + layer + suffix);
                    WeightTensor hiddenWeight = g2pModel.weight("gru__weight_hh_l" + layer + suffix);
                    WeightTensor inputBias = g2pModel.weight("gru__bias_ih_l" + layer + suffix);
                    WeightTensor hiddenBias = g2pModel.weight("gru__bias_hh_l" + layer + suffix);
                    int hiddenSize = hiddenWeight.shape[1];
                    // The input projection for every position is computed once; each position's
                    // row holds the gate parts side by side, three times the hidden size wide.
                    float[] inputGates = G2pModel.linear(hidden, positions, dim, inputWeight, inputBias);
                    float[] state = new float[hiddenSize];
                    float[] states = new float[positions * hiddenSize];
                    int gateWidth = hiddenSize * 3;
                    for (int step = 0; step < positions; step++) {
                        int pos = reverse ? (positions - 1) - step : step;
                        // The hidden state starts at zero and is projected anew at every step.
                        float[] hiddenGates = G2pModel.linear(state, 1, hiddenSize, hiddenWeight, hiddenBias);
                        float[] newState = new float[hiddenSize];
                        int rowStart = pos * gateWidth;
                        for (int h = 0; h < hiddenSize; h++) {
                            // The new state is updateGate times the old state plus one minus
                            // updateGate times the tanh candidate, in which resetGate scales only
                            // the hidden part.
                            float resetGate = 1.0f / (((float) Math.exp(-(double) (inputGates[rowStart + h] + hiddenGates[h]))) + 1.0f);
                            float updateGate = 1.0f / (((float) Math.exp(-(double) (inputGates[rowStart + hiddenSize + h] + hiddenGates[hiddenSize + h]))) + 1.0f);
                            int twoHidden = hiddenSize * 2;
                            float candidateInput = inputGates[rowStart + twoHidden + h];
                            float update = (1.0f - updateGate) * (float) Math.tanh(resetGate * hiddenGates[twoHidden + h] + candidateInput);
                            newState[h] = updateGate * state[h] + update;
                        }
                        System.arraycopy(newState, 0, states, pos * hiddenSize, hiddenSize);
                        state = newState;
                    }
                    outputs.add(states);
                }
                // Per position the forward state is copied first and the reverse state after it,
                // so the next layer's width is twice the hidden size.
                int hiddenOut = ((float[]) outputs.get(0)).length / positions;
                hidden = new float[positions * 2 * hiddenOut];
                for (int pos = 0; pos < positions; pos++) {
                    Object forward = outputs.get(0);
                    int from = pos * hiddenOut;
                    int to = pos * 2 * hiddenOut;
                    System.arraycopy(forward, from, hidden, to, hiddenOut);
                    System.arraycopy(outputs.get(1), from, hidden, to + hiddenOut, hiddenOut);
                }
                dim = hiddenOut * 2;
            }
            WeightTensor outWeight = g2pModel.weight("out__weight");
            // The output layer gives outCount scores per position: index 0 is the blank, and index
            // k stands for symbols entry k minus 1.
            int outCount = outWeight.shape[0];
            float[] logits = G2pModel.linear(hidden, positions, dim, outWeight, g2pModel.weight("out__bias"));
            // log-softmax per position
            float[][] logProbs = new float[positions][];
            for (int pos = 0; pos < positions; pos++) {
                float[] row = new float[outCount];
                for (int k = 0; k < outCount; k++) {
                    row[k] = logits[(pos * outCount) + k];
                }
                // Subtracting the row maximum before exp keeps the values from overflowing; then
                // subtracting the log of the summed exps gives log-probabilities.
                float max = row[0];
                for (int k = 0; k < outCount; k++) {
                    float value = row[k];
                    if (value > max) {
                        max = value;
                    }
                }
                for (int k = 0; k < outCount; k++) {
                    row[k] = row[k] - max;
                }
                double expSum = 0.0d;
                for (int k = 0; k < outCount; k++) {
                    expSum += (double) ((float) Math.exp(row[k]));
                }
                float logSum = (float) Math.log((float) expSum);
                for (int k = 0; k < outCount; k++) {
                    row[k] = row[k] - logSum;
                }
                logProbs[pos] = row;
            }
            // greedy decoding: collapse repeats and drop the blank symbol 0
            int previousBest = 0;
            // Greedy decoding takes the highest index per position, the lowest on ties, and emits
            // it only when it differs from the previous position's index and is not 0; indices
            // 0,5,5,0,5 emit symbol 4 twice.
            for (int pos = 0; pos < positions; pos++) {
                float[] scores = logProbs[pos];
                int scoreCount = scores.length;
                int best = 0;
                for (int k = 1; k < scoreCount; k++) {
                    if (scores[k] > scores[best]) {
                        best = k;
                    }
                }
                if (best != previousBest && best != 0) {
                    arpabet.add(g2pModel.symbols.get(best - 1));
                }
                previousBest = best;
            }
        }
        // an "R" with no stressed neighbour becomes a syllabic "ER0"
        int count = arpabet.size();
        // An "R" becomes "ER0" when neither neighbour ends in 0, 1 or 2; the check sees earlier
        // replacements, so an R after a converted ER0 stays R.
        for (int k = 0; k < count; k++) {
            if (Intrinsics.areEqual(arpabet.get(k), "R")) {
                List neighbours = CollectionsKt.listOf(new Integer[]{k - 1, k + 1});
                boolean syllabic = true;
                for (Object neighbour : neighbours) {
                    int at = ((Number) neighbour).intValue();
                    if (at >= 0 && at < arpabet.size() && StringsKt.contains("012", StringsKt.last((CharSequence) arpabet.get(at)), false)) {
                        syllabic = false;
                        break;
                    }
                }
                if (syllabic) {
                    arpabet.set(k, "ER0");
                }
            }
        }
        // The result is used only if some phone ends in a stress digit; it is then aligned against
        // the normalized word, converted to IPA and given stress.
        if (!arpabet.isEmpty()) {
            for (Object phone : arpabet) {
                if (StringsKt.contains("012", StringsKt.last((String) phone), false)) {
                    return PhoneticRules.applyStress(ArpabetToIpa.arpabetToIpa(cleaned, arpabet, this.alignments.alignPhones(cleaned, arpabet)));
                }
            }
        }
        // An empty or digitless prediction falls back to spelling the original word.
        return spellOut(word);
    }

    /**
     * Looks in overrides, then single-word exceptions, then the lexicon, and returns null when
     * none has the word; no result is cached here.
     */
    public final List lookupDictionary(String word) {
        Intrinsics.checkNotNullParameter(word, "word");
        Pronunciation pronunciation = this.overrides.get(word);
        if (pronunciation != null) {
            return resolvePronunciation(word, pronunciation);
        }
        Pronunciation exception = this.exceptionEntries.get(word);
        if (exception != null) {
            return resolvePronunciation(word, exception);
        }
        String lexiconText = this.lexicon.get(word);
        return lexiconText != null ? ArpabetToIpa.parseIpa(lexiconText) : null;
    }

    /**
     * Spells a word as its letter names; characters without an entry in letterNames are dropped.
     */
    public final ArrayList spellOut(String letters) {
        Intrinsics.checkNotNullParameter(letters, "letters");
        Locale locale = Locale.ROOT;
        String lowerCase = letters.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        // A trailing "'s" in any case is cut before spelling and restored afterwards as an "s"
        // ending, only when some phone was produced.
        boolean possessive = StringsKt.endsWith(lowerCase, "'s", false);
        ArrayList spelled = new ArrayList();
        String toSpell = (possessive ? StringsKt.dropLast(letters, 2) : letters).toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(toSpell, "toLowerCase(...)");
        int length = toSpell.length();
        for (int i = 0; i < length; i++) {
            String letter = String.valueOf(toSpell.charAt(i));
            List phones = (List) ((Map) this.letterNames.getValue()).get(letter);
            if (phones != null) {
                spelled.add(phones);
            }
        }
        ArrayList result = new ArrayList();
        Iterator it = spelled.iterator();
        int position = 0;
        while (it.hasNext()) {
            Object letterPhones = it.next();
            int nextPosition = position + 1;
            for (Object item : (List) letterPhones) {
                Pair pair = (Pair) item;
                String symbol = (String) pair.getFirst();
                int stress = ((Number) pair.getSecond()).intValue();
                // stressed letters before the last one get secondary stress
                if (stress != 0 && position < spelled.size() - 1) {
                    stress = 2;
                }
                result.add(new Pair(symbol, Integer.valueOf(stress)));
            }
            position = nextPosition;
        }
        if (possessive && !result.isEmpty()) {
            result = Stemmer.pluralEnding(result);
        }
        return result;
    }

    /**
     * Returns a Pair of phones and source label: "dictionary", "ending", a label from
     * guessFromSuffix, or "model".
     */
    public final Pair phonemize(String word) throws IOException {
        Intrinsics.checkNotNullParameter(word, "word");
        Pair cached;
        // The cache is read under its lock, but the work below runs outside it, so two threads can
        // compute the same word and the later put wins.
        synchronized (this.pronunciationCache) {
            cached = (Pair) this.pronunciationCache.get(word);
        }
        if (cached != null) {
            return cached;
        }
        List phones = lookupDictionary(word);
        String source = "dictionary";
        if (phones == null) {
            // Stemmer.stemWord gets two WordLookup callbacks on this instance; a result from it
            // gets ArpabetToIpa stress rules and source "ending".
            phones = Stemmer.INSTANCE.stemWord(0, new WordLookup(this, EnglishPhonemizer.class, "known", "known(Ljava/lang/String;)Ljava/util/List;", 0), word, new WordLookup(this, EnglishPhonemizer.class, "ordinary", "ordinary(Ljava/lang/String;)Ljava/util/List;", 1));
            source = "ending";
            if (phones != null) {
                phones = ArpabetToIpa.applyStressRules(phones);
            }
        }
        if (phones == null) {
            Pair guess = guessFromSuffix(word);
            if (guess != null) {
                phones = (List) guess.getFirst();
                source = (String) guess.getSecond();
            }
        }
        // A possessive longer than three characters that nothing else handled is predicted without
        // "'s" and given the "s" ending.
        if (phones == null && StringsKt.endsWith(word, "'s", false) && word.length() > 3) {
            phones = Stemmer.pluralEnding(predictNeural(StringsKt.dropLast(word, 2)));
            source = "model";
        }
        // predictNeural always returns a list, falling back to spelling, so the pair built below
        // never holds null phones.
        if (phones == null) {
            phones = predictNeural(word);
            source = "model";
        }
        Pair result = new Pair(phones, source);
        synchronized (this.pronunciationCache) {
            // Past 50000 entries the whole cache is cleared before the new entry goes in, so its
            // size stays bounded.
            if (this.pronunciationCache.size() > 50000) {
                this.pronunciationCache.clear();
            }
            this.pronunciationCache.put(word, result);
        }
        return result;
    }
}
