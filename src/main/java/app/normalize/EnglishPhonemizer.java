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
    public final Lazy letterIndex;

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
     * table row or lexicon line; map may be null, in which case no user entries are merged.
     */
    public EnglishPhonemizer(PhonemizerAssets phonemizerAssets, TableLoader tableLoader, Map map) throws JSONException {
        this.resources = tableLoader;
        String strReadPhonemizerAsset = phonemizerAssets.readPhonemizerAsset("align.json");
        // align.json is a two-level object; each outer key maps to an object of keys to numbers,
        // copied here into nested HashMaps of Double before building the aligner.
        JSONObject jSONObject = new JSONObject(strReadPhonemizerAsset);
        HashMap map2 = new HashMap();
        Iterator<String> itKeys = jSONObject.keys();
        Intrinsics.checkNotNullExpressionValue(itKeys, "keys(...)");
        while (itKeys.hasNext()) {
            String next = itKeys.next();
            JSONObject jsonObject = jSONObject.getJSONObject(next);
            HashMap map3 = new HashMap();
            Iterator<String> itKeys2 = jsonObject.keys();
            Intrinsics.checkNotNullExpressionValue(itKeys2, "keys(...)");
            while (itKeys2.hasNext()) {
                String next2 = itKeys2.next();
                map3.put(next2, Double.valueOf(jsonObject.getDouble(next2)));
            }
            map2.put(next, map3);
        }
        this.alignments = new GraphemeAligner(0, map2);
        this.neuralModel = new G2pModel(phonemizerAssets);
        this.homographs = new HomographResolver(phonemizerAssets.readPhonemizerAsset("homographs.json"), tableLoader.readTable("homograph_rules.txt"));
        List strArrReadTable = tableLoader.readTable("function_words.txt");
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        // Each row is a Pair of its line number, used only in error messages, and its list of
        // fields.
        for (Pair pair : (List<Pair>) strArrReadTable) {
            int iIntValue = ((Number) pair.getFirst()).intValue();
            List list = (List) pair.getSecond();
            // A row needs three or four fields, word, class, form and an optional final form, and
            // the class must be in SUFFIX_SET; anything else stops construction.
            if (3 > list.size() || list.size() >= 5 || !TableLoader.MARKERS.contains(list.get(1))) {
                throw new IllegalArgumentException("function_words.txt line " + iIntValue + ": expected word, class, form[, final form]");
            }
            // A repeated word replaces the earlier value but keeps the earlier insertion position,
            // as LinkedHashMap does for an existing key.
            linkedHashMap.put(list.get(0), new FunctionWord((String) list.get(1), ArpabetToIpa.parseIpa((String) list.get(2)), list.size() == 4 ? ArpabetToIpa.parseIpa((String) list.get(3)) : null));
        }
        this.functionWords = linkedHashMap;
        List strArrReadTable2 = tableLoader.readTable("phrases.txt");
        LinkedHashMap linkedHashMap2 = new LinkedHashMap();
        for (Pair pair2 : (List<Pair>) strArrReadTable2) {
            int iIntValue2 = ((Number) pair2.getFirst()).intValue();
            List list2 = (List) pair2.getSecond();
            if (3 > list2.size() || list2.size() >= 5 || !TableLoader.MARKERS.contains(list2.get(1))) {
                throw new IllegalArgumentException("phrases.txt line " + iIntValue2 + ": expected words, class, form[, final form]");
            }
            // The form field may hold several forms separated by "|"; each is parsed on its own,
            // so "a|b" gives two forms.
            Iterable iterableT = StringsKt.split((CharSequence) list2.get(2), new String[]{"|"}, false, 0);
            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterableT, 10));
            Iterator it = iterableT.iterator();
            while (it.hasNext()) {
                arrayList.add(ArpabetToIpa.parseIpa((String) it.next()));
            }
            boolean z = arrayList.size() > 1;
            // More than one form is allowed only for class "p" and only with one form per word of
            // the phrase, because phonemizeTokens gives each word its own form; a two-word phrase
            // with three forms is rejected.
            if (z && (!Intrinsics.areEqual(list2.get(1), "p") || arrayList.size() != LexiconParser.splitWords((String) list2.get(0)).size())) {
                throw new IllegalArgumentException("phrases.txt line " + iIntValue2 + ": a form with boundaries needs class p and one part per word");
            }
            // The key is the word list from LexiconParser.splitWords, which must match the EnWord
            // texts that phonemizeTokens compares against.
            linkedHashMap2.put(LexiconParser.splitWords((String) list2.get(0)), new PhraseEntry((String) list2.get(1), arrayList, list2.size() == 4 ? ArpabetToIpa.parseIpa((String) list2.get(3)) : null));
        }
        this.phrases = linkedHashMap2;
        // Finds the longest key; only a strictly longer key replaces the current one, so the first
        // of equal-length keys is kept, and with no keys the result stays null.
        Iterator it2 = this.phrases.keySet().iterator();
        Object next3 = null;
        if (it2.hasNext()) {
            next3 = it2.next();
            if (it2.hasNext()) {
                Integer numValueOf = ((List) next3).size();
                do {
                    Object next4 = it2.next();
                    Integer numValueOf2 = ((List) next4).size();
                    if (numValueOf.compareTo(numValueOf2) < 0) {
                        numValueOf = numValueOf2;
                        next3 = next4;
                    }
                } while (it2.hasNext());
            }
        }
        List list3 = (List) next3;
        this.maxPhraseWords = list3 != null ? list3.size() : 1;
        tableLoader.getClass();
        Regex patternWrapper = TableLoader.COLUMN_SEPARATOR;
        // The same exceptions.txt rows feed both a map keyed by single words and a map keyed by
        // word lists.
        this.exceptionEntries = LexiconParser.buildSingleDictionary(tableLoader.readTable("exceptions.txt"), null);
        this.exceptionPatterns = LexiconParser.buildDictionary(tableLoader.readTable("exceptions.txt"), null);
        Iterable collectionKeySet = this.exceptionPatterns.keySet();
        Intrinsics.checkNotNullExpressionValue(collectionKeySet, "<get-keys>(...)");
        // Collects the first word of every multi-word key into exceptionHeads.
        ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(collectionKeySet, 10));
        Iterator it3 = collectionKeySet.iterator();
        while (it3.hasNext()) {
            arrayList2.add((String) ((List) it3.next()).get(0));
        }
        this.exceptionHeads = CollectionsKt.toHashSet(arrayList2);
        // Same longest-key scan as for phrases, giving maxExceptionWords with 1 for an empty map.
        Iterable collectionKeySet2 = this.exceptionPatterns.keySet();
        Intrinsics.checkNotNullExpressionValue(collectionKeySet2, "<get-keys>(...)");
        Iterator it4 = collectionKeySet2.iterator();
        Object next5 = null;
        if (it4.hasNext()) {
            next5 = it4.next();
            if (it4.hasNext()) {
                Integer numValueOf3 = ((List) next5).size();
                do {
                    Object next6 = it4.next();
                    Integer numValueOf4 = ((List) next6).size();
                    if (numValueOf3.compareTo(numValueOf4) < 0) {
                        numValueOf3 = numValueOf4;
                        next5 = next6;
                    }
                } while (it4.hasNext());
            }
        }
        List list4 = (List) next5;
        this.maxExceptionWords = list4 != null ? list4.size() : 1;
        this.userExceptionKeys = new HashSet<>();
        this.overrides = new LinkedHashMap<>();
        this.letterIndex = LazyKt.lazy(new DeferredValue(0, this));
        this.pronunciationCache = new HashMap();
        String strReadPhonemizerAsset2 = phonemizerAssets.readPhonemizerAsset("lexicon.tsv");
        // Each lexicon entry is one line of word, tab, pronunciation; only the first tab splits,
        // so further tabs stay in the pronunciation text.
        HashMap map4 = new HashMap(260000);
        ArrayList<String> arrayListSplitLines = LexiconParser.splitLines(strReadPhonemizerAsset2);
        for (String str : arrayListSplitLines) {
            // Empty lines are skipped; a non-empty line without a tab stops construction.
            if (!(str.length() == 0)) {
                int iJ = StringsKt.indexOf(str, '\t', 0, false);
                if (iJ < 0) {
                    throw new IllegalArgumentException("lexicon.tsv: line without a tab: ".concat(str));
                }
                String strSubstring = str.substring(0, iJ);
                Intrinsics.checkNotNullExpressionValue(strSubstring, "substring(...)");
                String strSubstring2 = str.substring(iJ + 1);
                Intrinsics.checkNotNullExpressionValue(strSubstring2, "substring(...)");
                // A word listed twice keeps its last pronunciation.
                map4.put(strSubstring, strSubstring2);
            }
        }
        this.lexicon = map4;
        // User entries are merged under the instance lock: single-word ones into overrides,
        // multi-word ones into exceptionPatterns and userExceptionKeys.
        if (map != null) {
            synchronized (this) {
                Regex patternWrapper2 = TableLoader.COLUMN_SEPARATOR;
                this.overrides.putAll(LexiconParser.buildSingleDictionary(null, map));
                LinkedHashMap linkedHashMapBuildDictionary = LexiconParser.buildDictionary(null, map);
                this.exceptionPatterns.putAll(linkedHashMapBuildDictionary);
                this.userExceptionKeys.addAll(linkedHashMapBuildDictionary.keySet());
                // Heads and the maximum key length are recomputed because user keys can start with
                // new words or be longer than any built-in key.
                Iterable collectionKeySet3 = this.exceptionPatterns.keySet();
                Intrinsics.checkNotNullExpressionValue(collectionKeySet3, "<get-keys>(...)");
                ArrayList arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(collectionKeySet3, 10));
                Iterator it5 = collectionKeySet3.iterator();
                while (it5.hasNext()) {
                    arrayList3.add((String) ((List) it5.next()).get(0));
                }
                this.exceptionHeads = CollectionsKt.toHashSet(arrayList3);
                Iterable collectionKeySet4 = this.exceptionPatterns.keySet();
                Intrinsics.checkNotNullExpressionValue(collectionKeySet4, "<get-keys>(...)");
                Iterator it6 = collectionKeySet4.iterator();
                Object next7 = null;
                if (it6.hasNext()) {
                    next7 = it6.next();
                    if (it6.hasNext()) {
                        Integer numValueOf5 = ((List) next7).size();
                        do {
                            Object next8 = it6.next();
                            Integer numValueOf6 = ((List) next8).size();
                            if (numValueOf5.compareTo(numValueOf6) < 0) {
                                numValueOf5 = numValueOf6;
                                next7 = next8;
                            }
                        } while (it6.hasNext());
                    }
                }
                List list5 = (List) next7;
                this.maxExceptionWords = list5 != null ? list5.size() : 1;
                // Clearing the cache drops any stored result so none can predate the merged
                // entries.
                this.pronunciationCache.clear();
            }
        }
        this.leighPattern = new Regex("(?<=[a-z]{2})leigh(?=s?$)");
        this.virusWords = CollectionsKt.listOf("viruses", "virus");
    }

    /**
     * Handles one run of words: arrayList holds the words, arrayList2 gives per word an index
     * passed to homograph sense picking, arrayList3 is the context list for it, and arrayList4
     * receives the finished token list; an empty word list adds nothing and clears nothing.
     */
    public static final void phonemizeTokens(ArrayList<EnWord> arrayList, EnglishPhonemizer englishPhonemizer, ArrayList<Integer> arrayList2, ArrayList<String> arrayList3, ArrayList<ArrayList<WordToken>> arrayList4) throws IOException {
        if (!arrayList.isEmpty()) {
            englishPhonemizer.getClass();
            ArrayList arrayList5 = new ArrayList();
            int i = 0;
            // The index advances by one per word, or jumps past a whole matched exception or
            // phrase window.
            while (i < arrayList.size()) {
                EnWord enWord = arrayList.get(i);
                List phones = enWord.phones;
                singleWord:
                {
                    // Words that arrive with phones become class "p" tokens with source "inline"
                    // and are not looked up.
                    if (phones != null) {
                        arrayList5.add(new WordToken(enWord.text, phones, "p", null, enWord.attach, "inline"));
                    } else {
                        String text = enWord.text;
                        // Words flagged spell skip every lookup and are spelled letter by letter
                        // further down.
                        if (!enWord.spell) {
                            Map exceptionPatterns = englishPhonemizer.exceptionPatterns;
                            Map overrides = englishPhonemizer.overrides;
                            int iMin;
                            // longest multi-word exception that starts at this word
                            exceptionFound:
                            {
                                if (englishPhonemizer.exceptionHeads.contains(text)) {
                                    exceptionCandidates:
                                    for (iMin = Math.min(englishPhonemizer.maxExceptionWords, arrayList.size() - i); 1 < iMin; iMin--) {
                                        List<EnWord> listSubList = arrayList.subList(i, i + iMin);
                                        ArrayList arrayList6 = new ArrayList(CollectionsKt.collectionSizeOrDefault(listSubList, 10));
                                        Iterator it = listSubList.iterator();
                                        while (it.hasNext()) {
                                            arrayList6.add(((EnWord) it.next()).text);
                                        }
                                        if (exceptionPatterns.containsKey(arrayList6)) {
                                            // A window is rejected if any of its words has preset
                                            // phones or the spell flag.
                                            for (EnWord part : listSubList) {
                                                if (part.phones != null || part.spell) {
                                                    continue exceptionCandidates;
                                                }
                                            }
                                            // Words after the first must not attach; only the
                                            // first word may carry attach.
                                            for (Object rest : CollectionsKt.drop(listSubList, 1)) {
                                                if (((EnWord) rest).attach) {
                                                    continue exceptionCandidates;
                                                }
                                            }
                                            // Built-in exceptions yield to an override on any of
                                            // their words; user exceptions skip this check and
                                            // win.
                                            if (!englishPhonemizer.userExceptionKeys.contains(arrayList6)) {
                                                for (EnWord part : listSubList) {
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
                                iMin = 0;
                            }
                            boolean attach = enWord.attach;
                            int next;
                            if (iMin == 0) {
                                Map phrases = englishPhonemizer.phrases;
                                // Phrase windows are tried from the longest down to 2 words only
                                // when no exception matched.
                                int iMin2 = Math.min(englishPhonemizer.maxPhraseWords, arrayList.size() - i);
                                // longest phrase that starts at this word
                                phraseFound:
                                {
                                    phraseCandidates:
                                    for (; 1 < iMin2; iMin2--) {
                                        List<EnWord> listSubList2 = arrayList.subList(i, i + iMin2);
                                        for (Object rest : CollectionsKt.drop(listSubList2, 1)) {
                                            EnWord restWord = (EnWord) rest;
                                            if (restWord.phones != null || restWord.spell || restWord.attach) {
                                                continue phraseCandidates;
                                            }
                                        }
                                        EnWord firstWord = listSubList2.get(0);
                                        if (firstWord.phones != null || firstWord.spell) {
                                            continue;
                                        }
                                        ArrayList arrayList7 = new ArrayList(CollectionsKt.collectionSizeOrDefault(listSubList2, 10));
                                        Iterator it = listSubList2.iterator();
                                        while (it.hasNext()) {
                                            arrayList7.add(((EnWord) it.next()).text);
                                        }
                                        if (!phrases.containsKey(arrayList7)) {
                                            continue;
                                        }
                                        // Any overridden word rules out the phrase, whatever its
                                        // source.
                                        for (EnWord part : listSubList2) {
                                            if (overrides.containsKey(part.text)) {
                                                continue phraseCandidates;
                                            }
                                        }
                                        break phraseFound;
                                    }
                                    iMin2 = 0;
                                }
                                if (iMin2 != 0) {
                                    // next is the index after the window, and the outer loop
                                    // continues from there instead of stepping by one.
                                    next = iMin2 + i;
                                    Iterable iterableSubList = arrayList.subList(i, next);
                                    ArrayList arrayList7 = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterableSubList, 10));
                                    Iterator it6 = iterableSubList.iterator();
                                    while (it6.hasNext()) {
                                        arrayList7.add(((EnWord) it6.next()).text);
                                    }
                                    PhraseEntry phraseEntry = (PhraseEntry) MapsKt.getValue(phrases, arrayList7);
                                    ArrayList forms = phraseEntry.forms;
                                    // With one form, the whole phrase becomes one token whose text
                                    // joins the words with spaces and keeps the phrase's final
                                    // form; with several, each word gets its own form, no final
                                    // form, and only the first carries attach.
                                    if (forms.size() == 1) {
                                        arrayList5.add(new WordToken(CollectionsKt.joinToString(arrayList7, " ", "", "", -1, "...", null), (List) forms.get(0), phraseEntry.kind, phraseEntry.finals, enWord.attach, "phrase"));
                                    } else {
                                        Iterator it7 = arrayList7.iterator();
                                        int i2 = 0;
                                        while (it7.hasNext()) {
                                            int i3 = i2 + 1;
                                            String str = (String) it7.next();
                                            arrayList5.add(new WordToken(str, (List) forms.get(i2), phraseEntry.kind, null, attach && i2 == 0, "phrase"));
                                            i2 = i3;
                                        }
                                    }
                                } else {
                                    // An overridden word uses lookupDictionary, which checks
                                    // overrides first and so cannot return null here.
                                    if (overrides.containsKey(text)) {
                                        List listOverride = englishPhonemizer.lookupDictionary(text);
                                        Intrinsics.checkNotNull(listOverride);
                                        arrayList5.add(new WordToken(text, listOverride, "c", null, enWord.attach, "override"));
                                        break singleWord;
                                    }
                                    // Homograph handling runs only when the context list is
                                    // non-empty.
                                    if (!arrayList3.isEmpty()) {
                                        HomographResolver homographResolver = englishPhonemizer.homographs;
                                        homographResolver.getClass();
                                        Intrinsics.checkNotNullParameter(text, "word");
                                        HashMap map = homographResolver.wordModels;
                                        // A word counts as a homograph if it has a model itself,
                                        // or ends in "s" and its base without the "s" is in
                                        // pluralBases, and it has no single-word exception entry.
                                        if ((map.containsKey(text) || (StringsKt.endsWith(text, "s", false) && homographResolver.pluralBases.contains(StringsKt.dropLast(text, 1))))
                                                && !englishPhonemizer.exceptionEntries.containsKey(text)) {
                                            int iIntValue = arrayList2.get(i).intValue();
                                            Pair pair;
                                            // Plural path: the base must have a model or
                                            // NoSuchElementException is thrown; the Boolean in the
                                            // pair marks that an "s" ending must be added.
                                            if (!map.containsKey(text)) {
                                                String base = StringsKt.dropLast(text, 1);
                                                Entries homographEntry = (Entries) map.get(base);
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
                                                    pair = new Pair(verbSense.pronunciation, Boolean.TRUE);
                                                } else {
                                                    pair = new Pair(homographResolver.pickSense(base, arrayList3, iIntValue, attach).pronunciation, Boolean.TRUE);
                                                }
                                            } else {
                                                // Direct homographs use pickSense with this word's
                                                // index into the context list.
                                                pair = new Pair(homographResolver.pickSense(text, arrayList3, iIntValue, attach).pronunciation, Boolean.FALSE);
                                            }
                                            String str = (String) pair.getFirst();
                                            ArrayList list;
                                            // Plural senses get the "s" ending through
                                            // Stemmer.appendS after parsing.
                                            if ((Boolean) pair.getSecond()) {
                                                Stemmer stemmer = Stemmer.INSTANCE;
                                                list = Stemmer.pluralEnding(ArpabetToIpa.parseIpa(str));
                                            } else {
                                                list = ArpabetToIpa.parseIpa(str);
                                            }
                                            arrayList5.add(new WordToken(enWord.text, list, "c", null, enWord.attach, "homograph"));
                                            break singleWord;
                                        }
                                    }
                                    Map map2 = englishPhonemizer.functionWords;
                                    // Function words keep their forms, class and final form here;
                                    // the stress pass below picks the form actually used.
                                    if (map2.containsKey(text)) {
                                        FunctionWord functionWord = (FunctionWord) MapsKt.getValue(map2, text);
                                        arrayList5.add(new WordToken(enWord.text, functionWord.form, functionWord.kind, functionWord.finals, enWord.attach, "function"));
                                        break singleWord;
                                    }
                                    // All other words go through phonemize, whose second value
                                    // becomes the token's source label.
                                    Pair pairPhonemize = englishPhonemizer.phonemize(text);
                                    List listComponent1 = (List) pairPhonemize.getFirst();
                                    String strComponent2 = (String) pairPhonemize.getSecond();
                                    arrayList5.add(new WordToken(enWord.text, listComponent1, "c", null, enWord.attach, strComponent2));
                                    break singleWord;
                                }
                            } else {
                                // Exception match: each word gets the pronunciation at its own
                                // position in the entry, resolved against its own spelling, as
                                // class "p" with source "name"; only the first keeps attach.
                                next = i + iMin;
                                Iterable iterableSubList = arrayList.subList(i, next);
                                ArrayList arrayList7 = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterableSubList, 10));
                                Iterator it6 = iterableSubList.iterator();
                                while (it6.hasNext()) {
                                    arrayList7.add(((EnWord) it6.next()).text);
                                }
                                List pronunciations = (List) MapsKt.getValue(exceptionPatterns, arrayList7);
                                Iterator it7 = arrayList7.iterator();
                                int i2 = 0;
                                while (it7.hasNext()) {
                                    int i3 = i2 + 1;
                                    String str = (String) it7.next();
                                    List listName = englishPhonemizer.resolvePronunciation(str, (Pronunciation) pronunciations.get(i2));
                                    arrayList5.add(new WordToken(str, listName, "p", null, attach && i2 == 0, "name"));
                                    i2 = i3;
                                }
                            }
                            // Jumping to next skips the single-step increment, so no word of a
                            // matched window is handled twice.
                            i = next;
                            continue;
                        }
                        // Spelled words become class "p" tokens with source "letters".
                        ArrayList letters = englishPhonemizer.spellOut(text);
                        arrayList5.add(new WordToken(text, letters, "p", null, enWord.attach, "letters"));
                    }
                }
                i++;
            }
            // walk backwards and pick stressed or unstressed forms depending on later stress
            Object rhoticVowels = PhoneticRules.RHOTIC_VOWELS;
            // Walks tokens from last to first; z2 turns true once a token to the right, or the
            // current one after its form is chosen, holds a phone with stress 1, and z3 marks the
            // last token.
            int size = arrayList5.size() - 1;
            if (size >= 0) {
                int i4 = size;
                boolean z2 = false;
                while (true) {
                    int i5 = i4 - 1;
                    WordToken wordToken = (WordToken) arrayList5.get(i4);
                    boolean z3 = i4 == arrayList5.size() - 1;
                    String kind = wordToken.kind;
                    int iHashCode = kind.hashCode();
                    Object rhoticVowels2 = PhoneticRules.RHOTIC_VOWELS;
                    List listD = wordToken.finals;
                    // kind.hashCode selects a branch and an equals test on the matching string
                    // confirms it, so only the classes s, u, pf, si, uf and ur are changed and
                    // every other class keeps its phones.
                    if (iHashCode == 115) {
                        // Class s keeps its phones after a later primary stress; otherwise it
                        // takes its final form, or its phones with stress applied when there is
                        // none.
                        listD = kind.equals("s") ? z2 ? wordToken.phones : wordToken.finals != null ? wordToken.finals : PhoneticRules.applyStress(wordToken.phones) : wordToken.phones;
                    } else if (iHashCode != 117) {
                        if (iHashCode != 3574) {
                            if (iHashCode != 3670) {
                                if (iHashCode != 3729) {
                                    // Class ur loses its stress after a later primary stress;
                                    // otherwise it takes its final form or stressed phones.
                                    if (iHashCode == 3741 && kind.equals("ur")) {
                                        if (z2) {
                                            listD = PhoneticRules.clearStress(wordToken.phones);
                                        } else if (listD == null) {
                                            listD = PhoneticRules.applyStress(wordToken.phones);
                                        }
                                    } else {
                                        listD = wordToken.phones;
                                    }
                                } else if (kind.equals("uf")) {
                                    if (z3) {
                                        if (listD == null) {
                                            listD = PhoneticRules.applyStress(wordToken.phones);
                                        }
                                    } else {
                                        listD = PhoneticRules.clearStress(wordToken.phones);
                                    }
                                } else {
                                    listD = wordToken.phones;
                                }
                            } else if (kind.equals("si")) {
                                if (z2) {
                                    listD = i4 == 0 ? wordToken.phones : PhoneticRules.clearStress(wordToken.phones);
                                } else if (listD == null) {
                                    listD = PhoneticRules.applyStress(wordToken.phones);
                                }
                            } else {
                                listD = wordToken.phones;
                            }
                        } else if (kind.equals("pf")) {
                            if (z3) {
                                if (listD == null) {
                                    listD = PhoneticRules.applyStress(wordToken.phones);
                                }
                            } else {
                                listD = wordToken.phones;
                            }
                        } else {
                            listD = wordToken.phones;
                        }
                    } else if (kind.equals("u")) {
                        listD = PhoneticRules.clearStress(wordToken.phones);
                    } else {
                        listD = wordToken.phones;
                    }
                    Intrinsics.checkNotNullParameter(listD, "<set-?>");
                    wordToken.phones = listD;
                    // Only stress 1 sets z2, so a token with just secondary stress does not make
                    // earlier tokens drop theirs.
                    if (!z2) {
                        for (Object phone : listD) {
                            if (((Number) ((Pair) phone).getSecond()).intValue() == 1) {
                                z2 = true;
                                break;
                            }
                        }
                    }
                    if (i5 < 0) {
                        break;
                    } else {
                        i4 = i5;
                    }
                }
            }
            // without any stress, stress the last token that has a vowel
            stressPresent:
            {
                // Checks whether any phone in any token has non-zero stress; if one does, the
                // fallback is skipped.
                if (!arrayList5.isEmpty()) {
                    if (!arrayList5.isEmpty()) {
                        for (Object item : arrayList5) {
                            List phones3 = ((WordToken) item).phones;
                            if (phones3 != null && phones3.isEmpty()) {
                                continue;
                            }
                            for (Object phone : phones3) {
                                if (((Number) ((Pair) phone).getSecond()).intValue() != 0) {
                                    break stressPresent;
                                }
                            }
                        }
                    }
                    // Scans from the end for the first token with a vowel from PhonemeVocab.VOWEL_SET
                    // and stresses only that one; with no vowel anywhere, nothing changes.
                    for (Object item : CollectionsKt.reversed(arrayList5)) {
                        WordToken wordToken3 = (WordToken) item;
                        List phones5 = wordToken3.phones;
                        if (phones5 != null && phones5.isEmpty()) {
                            continue;
                        }
                        boolean hasVowel = false;
                        for (Object phone : phones5) {
                            if (PhonemeVocab.VOWEL_SET.contains(((Pair) phone).getFirst())) {
                                hasVowel = true;
                                break;
                            }
                        }
                        if (hasVowel) {
                            wordToken3.phones = PhoneticRules.applyStress(wordToken3.phones);
                            break;
                        }
                    }
                }
            }
            // connect a word to a following word that starts with a vowel
            Object rhoticVowels3 = PhoneticRules.RHOTIC_VOWELS;
            int size2 = arrayList5.size() - 1;
            Integer unstressed = 0;
            int i6 = 0;
            // Pairs each token with the next; the loop bound of size minus one keeps the
            // look-ahead in range, and a pair with empty phones on either side is skipped.
            while (i6 < size2) {
                WordToken wordToken4 = (WordToken) arrayList5.get(i6);
                i6++;
                WordToken wordToken5 = (WordToken) arrayList5.get(i6);
                if (!wordToken4.phones.isEmpty() && !wordToken5.phones.isEmpty()) {
                    HashSet vowels = PhonemeVocab.VOWEL_SET;
                    // Only a following token that begins with a vowel triggers a change to the
                    // earlier token's last phone.
                    if (!vowels.contains(((Pair) wordToken5.phones.get(0)).getFirst())) {
                        continue;
                    }
                    Pair pairK = (Pair) CollectionsKt.last(wordToken4.phones);
                    String strComponent1 = (String) pairK.getFirst();
                    int iIntValue2 = ((Number) pairK.getSecond()).intValue();
                    List listH = CollectionsKt.dropLast(wordToken4.phones, 1);
                    String text6 = wordToken4.word;
                    String lastWord = text6.substring(StringsKt.lastIndexOf(text6, ' ', StringsKt.getLastIndex(text6), false) + 1);
                    Intrinsics.checkNotNullExpressionValue(lastWord, "substring(...)");
                    // When the last word of the earlier token is "the" and it ends in ə, that
                    // vowel becomes ɪ with the same stress; "to" ending in ə becomes ʊ.
                    if (lastWord.equals("the") && Intrinsics.areEqual(strComponent1, "ə")) {
                        wordToken4.phones = CollectionsKt.plus(listH, new Pair("ɪ", Integer.valueOf(iIntValue2)));
                        continue;
                    }
                    String lastWord2 = text6.substring(StringsKt.lastIndexOf(text6, ' ', StringsKt.getLastIndex(text6), false) + 1);
                    Intrinsics.checkNotNullExpressionValue(lastWord2, "substring(...)");
                    if (lastWord2.equals("to") && Intrinsics.areEqual(strComponent1, "ə")) {
                        wordToken4.phones = CollectionsKt.plus(listH, new Pair("ʊ", Integer.valueOf(iIntValue2)));
                        continue;
                    }
                    String text8 = wordToken5.word;
                    int iJ2 = StringsKt.indexOf(text8, ' ', 0, false);
                    if (iJ2 >= 0) {
                        text8 = text8.substring(0, iJ2);
                        Intrinsics.checkNotNullExpressionValue(text8, "substring(...)");
                    }
                    // If the first word of the following token is in CONJUNCTIONS, no further
                    // linking is applied; the "the" and "to" cases above are checked before this.
                    if (PhoneticRules.CONJUNCTIONS.contains(text8)) {
                        continue;
                    }
                    Object rhoticVowels4 = PhoneticRules.RHOTIC_VOWELS;
                    // A final vowel listed in RHOTIC_VOWELS is swapped for its mapped vowel at the
                    // same stress, followed by an unstressed ɹ.
                    if (((Map) rhoticVowels4).containsKey(strComponent1)) {
                        Object linkedVowel = MapsKt.getValue((Map) rhoticVowels4, strComponent1);
                        wordToken4.phones = CollectionsKt.plus(CollectionsKt.plus(listH, new Pair(linkedVowel, Integer.valueOf(iIntValue2))), new Pair("ɹ", unstressed));
                        continue;
                    }
                    // A final phone in RHOTIC_SET keeps its place and gets an unstressed ɹ
                    // appended.
                    if (PhoneticRules.RHOTIC_SET.contains(strComponent1)) {
                        wordToken4.phones = CollectionsKt.plus(wordToken4.phones, new Pair("ɹ", unstressed));
                        continue;
                    }
                    // A final t becomes an unstressed ɾ only when the whole token text is in
                    // FUNCTION_WORDS and the phone before the t is a vowel.
                    if (Intrinsics.areEqual(strComponent1, "t") && PhoneticRules.FUNCTION_WORDS.contains(text6) && wordToken4.phones.size() > 1) {
                        List phones6 = wordToken4.phones;
                        if (vowels.contains(((Pair) phones6.get(phones6.size() - 2)).getFirst())) {
                            wordToken4.phones = CollectionsKt.plus(listH, new Pair("ɾ", unstressed));
                        }
                    }
                }
            }
            // The finished list goes to the output, and both input lists are cleared so the caller
            // can fill them with the next run.
            arrayList4.add(arrayList5);
            arrayList.clear();
            arrayList2.clear();
        }
    }

    /**
     * A Pronunciation carries either ready phones, returned as stored, or ARPAbet that must then
     * be present and is converted to IPA using the word's letter alignment.
     */
    public final List resolvePronunciation(String str, Pronunciation pronunciation) {
        ArrayList phones = pronunciation.phones;
        if (phones != null) {
            return phones;
        }
        HashSet vowels = ArpabetToIpa.VOWELS;
        ArrayList arpabet = pronunciation.arpabet;
        Intrinsics.checkNotNull(arpabet);
        return ArpabetToIpa.arpabetToIpa(str, arpabet, this.alignments.alignPhones(str, arpabet));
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
            Pair pairGuessFromSuffix = guessFromSuffix(StringsKt.dropLast(word, 2));
            if (pairGuessFromSuffix == null) {
                return null;
            }
            Stemmer stemmer = Stemmer.INSTANCE;
            ArrayList list = Stemmer.pluralEnding((List) pairGuessFromSuffix.getFirst());
            return new Pair(list, pairGuessFromSuffix.getSecond());
        }
        Regex patternWrapper = this.leighPattern;
        patternWrapper.getClass();
        // A "leigh" ending is rewritten to "ley" and the result goes through phonemize, so
        // "ashleighs" is pronounced as "ashleys".
        if (patternWrapper.toPattern().matcher(word).find()) {
            return phonemize(patternWrapper.replace(word, "ley"));
        }
        for (String str : this.virusWords) {
            // The ending must have a dictionary entry and the word must keep more than two
            // characters before it; "retrovirus" leaves "retro" and qualifies, while "abvirus"
            // leaves two and does not.
            List listLookupDictionary = (!StringsKt.endsWith(word, str, false) || word.length() - str.length() <= 2) ? null : lookupDictionary(str);
            if (listLookupDictionary != null) {
                Pair pairPhonemize = phonemize(StringsKt.dropLast(word, str.length()));
                List listComponent1 = (List) pairPhonemize.getFirst();
                String strComponent2 = (String) pairPhonemize.getSecond();
                Object rhoticVowels = PhoneticRules.RHOTIC_VOWELS;
                HashSet hashSet = ArpabetToIpa.VOWELS;
                Stemmer stemmer2 = Stemmer.INSTANCE;
                // The prefix phones come from phonemize, are joined with the ending's phones, get
                // stress rules and stress applied, and the source is "model" when the prefix came
                // from the model, else "ending".
                List listC = PhoneticRules.applyStress(ArpabetToIpa.applyStressRules(Stemmer.appendEnding(listComponent1, listLookupDictionary)));
                return new Pair(listC, !Intrinsics.areEqual(strComponent2, "model") ? "ending" : "model");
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
        String strNormalizeWord = g2pModel.cleanWord(word);
        Intrinsics.checkNotNullParameter(strNormalizeWord, "wordIn");
        String strNormalizeWord2 = g2pModel.cleanWord(strNormalizeWord);
        ArrayList arrayList = new ArrayList();
        if (!(strNormalizeWord2.length() == 0)) {
            ArrayList arrayList2 = new ArrayList(strNormalizeWord2.length());
            for (int i = 0; i < strNormalizeWord2.length(); i++) {
                char charAt = strNormalizeWord2.charAt(i);
                // Every character of the normalized word is mapped to its id through charToId.
                arrayList2.add(Integer.valueOf(((Number) MapsKt.getValue(g2pModel.letterIndex, Character.valueOf(charAt))).intValue()));
            }
            // character embedding plus per-slot embedding
            WeightTensor weight = g2pModel.weight("embed__weight");
            WeightTensor weight2 = g2pModel.weight("slot");
            // Each character expands to slots positions, each the character's embedding row plus
            // that slot's row; with 4 characters and 2 slots the sequence has 8 positions of width
            // i2.
            int i2 = weight.shape[1];
            int size = arrayList2.size();
            int i3 = g2pModel.slots;
            int i4 = size * i3;
            float[] fArr = new float[i4 * i2];
            Iterator it = arrayList2.iterator();
            int i5 = 0;
            while (it.hasNext()) {
                int i6 = i5 + 1;
                int iIntValue = ((Number) it.next()).intValue();
                for (int i7 = 0; i7 < i3; i7++) {
                    for (int i8 = 0; i8 < i2; i8++) {
                        fArr[(i5 * i3 + i7) * i2 + i8] = weight.weights[(iIntValue * i2) + i8] + weight2.weights[(i7 * i2) + i8];
                    }
                }
                i5 = i6;
            }
            // residual blocks: layer norm, convolution, ReLU
            for (int i9 = 0; i9 < g2pModel.convs; i9++) {
                WeightTensor weight3 = g2pModel.weight("norms__" + i9 + "__weight");
                WeightTensor weight4 = g2pModel.weight("norms__" + i9 + "__bias");
                float[] fArr2 = new float[fArr.length];
                // Layer norm per position: subtracts the mean over the width and divides by the
                // square root of the variance plus 1e-5, which keeps a constant row from dividing
                // by zero, then applies scale and bias.
                for (int i10 = 0; i10 < i4; i10++) {
                    double d = 0.0d;
                    for (int i11 = 0; i11 < i2; i11++) {
                        d += (double) fArr[(i10 * i2) + i11];
                    }
                    double width = i2;
                    float fR = (float) (d / width);
                    double dR = 0.0d;
                    for (int i12 = 0; i12 < i2; i12++) {
                        float f = fArr[(i10 * i2) + i12] - fR;
                        dR += (double) (f * f);
                    }
                    float fSqrt = (float) Math.sqrt((float) (dR / width) + 1.0E-5f);
                    for (int i13 = 0; i13 < i2; i13++) {
                        int i14 = (i10 * i2) + i13;
                        fArr2[i14] = (fArr[i14] - fR) / fSqrt;
                        fArr2[i14] = (fArr2[i14] * weight3.weights[i13]) + weight4.weights[i13];
                    }
                }
                WeightTensor weight5 = g2pModel.weight("convs__" + i9 + "__weight");
                WeightTensor weight6 = g2pModel.weight("convs__" + i9 + "__bias");
                int[] iArr = weight5.shape;
                // Convolution weights are read as output channels, input channels, kernel; a pad
                // of half the kernel on each side with zeros outside the sequence keeps the output
                // length equal to the input length for odd kernels.
                int i15 = iArr[0];
                int i16 = iArr[2];
                int i17 = i16 / 2;
                float[] fArr3 = new float[i4 * i15];
                for (int i18 = 0; i18 < i4; i18++) {
                    for (int i19 = 0; i19 < i15; i19++) {
                        fArr3[(i18 * i15) + i19] = weight6.weights[i19] + 0.0f;
                    }
                }
                for (int i20 = 0; i20 < i16; i20++) {
                    for (int i21 = 0; i21 < i4; i21++) {
                        // i22 is the input position the kernel tap reads; taps falling before the
                        // start or after the end add nothing.
                        int i22 = (i21 + i20) - i17;
                        for (int i23 = 0; i23 < i15; i23++) {
                            double d2 = 0.0d;
                            if (i22 >= 0 && i22 < i4) {
                                for (int i24 = 0; i24 < i2; i24++) {
                                    d2 = ((double) weight5.weights[((i23 * i2) + i24) * i16 + i20]) * fArr2[(i22 * i2) + i24] + d2;
                                }
                            }
                            int i25 = (i21 * i15) + i23;
                            fArr3[i25] = ((float) d2) + fArr3[i25];
                        }
                    }
                }
                // The residual sum indexes the convolution output with the input's length, so the
                // output channel count must equal the width i2.
                int length = fArr.length;
                float[] fArr4 = new float[length];
                for (int i26 = 0; i26 < length; i26++) {
                    fArr4[i26] = fArr[i26] + Math.max(fArr3[i26], 0.0f);
                }
                fArr = fArr4;
            }
            // bidirectional GRU layers
            for (int i28 = 0; i28 < g2pModel.layers; i28++) {
                Pair[] directions = new Pair[2];
                directions[0] = new Pair("", Boolean.FALSE);
                directions[1] = new Pair("_reverse", Boolean.TRUE);
                Iterable iterableDirections = CollectionsKt.listOf(directions);
                ArrayList arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterableDirections, 10));
                for (Object direction : iterableDirections) {
                    Pair pair = (Pair) direction;
                    String str = (String) pair.getFirst();
                    boolean zBooleanValue = (Boolean) pair.getSecond();
                    WeightTensor weight7 = g2pModel.weight("gru__weight_ih_l" + i28 + str);
                    WeightTensor weight8 = g2pModel.weight("gru__weight_hh_l" + i28 + str);
                    WeightTensor weight9 = g2pModel.weight("gru__bias_ih_l" + i28 + str);
                    WeightTensor weight10 = g2pModel.weight("gru__bias_hh_l" + i28 + str);
                    int i29 = weight8.shape[1];
                    // The input projection for every position is computed once; each position's
                    // row holds the gate parts side by side, three times the hidden size wide.
                    float[] fArr5 = G2pModel.linear(fArr, i4, i2, weight7, weight9);
                    float[] fArr6 = new float[i29];
                    float[] fArr7 = new float[i4 * i29];
                    int i30 = i29 * 3;
                    for (int i32 = 0; i32 < i4; i32++) {
                        int i33 = zBooleanValue ? (i4 - 1) - i32 : i32;
                        // The hidden state starts at zero and is projected anew at every step.
                        float[] fArr8 = G2pModel.linear(fArr6, 1, i29, weight8, weight10);
                        float[] fArr9 = new float[i29];
                        int i34 = i33 * i30;
                        for (int i35 = 0; i35 < i29; i35++) {
                            // fExp is the reset gate, fExp2 the update gate, and the new state is
                            // fExp2 times the old state plus one minus fExp2 times the tanh
                            // candidate, in which the reset gate scales only the hidden part.
                            float fExp = 1.0f / (((float) Math.exp(-(double) (fArr5[i34 + i35] + fArr8[i35]))) + 1.0f);
                            float fExp2 = 1.0f / (((float) Math.exp(-(double) (fArr5[i34 + i29 + i35] + fArr8[i29 + i35]))) + 1.0f);
                            int i36 = i29 * 2;
                            float candidateInput = fArr5[i34 + i36 + i35];
                            float update = (1.0f - fExp2) * (float) Math.tanh(fExp * fArr8[i36 + i35] + candidateInput);
                            fArr9[i35] = fExp2 * fArr6[i35] + update;
                        }
                        System.arraycopy(fArr9, 0, fArr7, i33 * i29, i29);
                        fArr6 = fArr9;
                    }
                    arrayList3.add(fArr7);
                }
                // Per position the forward state is copied first and the reverse state after it,
                // so the next layer's width is twice the hidden size.
                int length2 = ((float[]) arrayList3.get(0)).length / i4;
                fArr = new float[i4 * 2 * length2];
                for (int i37 = 0; i37 < i4; i37++) {
                    Object forward = arrayList3.get(0);
                    int i38 = i37 * length2;
                    int i39 = i37 * 2 * length2;
                    System.arraycopy(forward, i38, fArr, i39, length2);
                    System.arraycopy(arrayList3.get(1), i38, fArr, i39 + length2, length2);
                }
                i2 = length2 * 2;
            }
            WeightTensor weight11 = g2pModel.weight("out__weight");
            // The output layer gives i41 scores per position: index 0 is the blank, and index k
            // stands for symbols entry k minus 1.
            int i41 = weight11.shape[0];
            float[] fArrDenseForward = G2pModel.linear(fArr, i4, i2, weight11, g2pModel.weight("out__bias"));
            // log-softmax per position
            float[][] fArr12 = new float[i4][];
            for (int i42 = 0; i42 < i4; i42++) {
                float[] fArr13 = new float[i41];
                for (int i43 = 0; i43 < i41; i43++) {
                    fArr13[i43] = fArrDenseForward[(i42 * i41) + i43];
                }
                // Subtracting the row maximum before exp keeps the values from overflowing; then
                // subtracting the log of the summed exps gives log-probabilities.
                float f2 = fArr13[0];
                for (int i44 = 0; i44 < i41; i44++) {
                    float f3 = fArr13[i44];
                    if (f3 > f2) {
                        f2 = f3;
                    }
                }
                for (int i45 = 0; i45 < i41; i45++) {
                    fArr13[i45] = fArr13[i45] - f2;
                }
                double d3 = 0.0d;
                for (int i46 = 0; i46 < i41; i46++) {
                    d3 += (double) ((float) Math.exp(fArr13[i46]));
                }
                float fLog = (float) Math.log((float) d3);
                for (int i47 = 0; i47 < i41; i47++) {
                    fArr13[i47] = fArr13[i47] - fLog;
                }
                fArr12[i42] = fArr13;
            }
            // greedy decoding: collapse repeats and drop the blank symbol 0
            int i48 = 0;
            // Greedy decoding takes the highest index per position, the lowest on ties, and emits
            // it only when it differs from the previous position's index and is not 0; indices
            // 0,5,5,0,5 emit symbol 4 twice.
            for (int i49 = 0; i49 < i4; i49++) {
                float[] fArr14 = fArr12[i49];
                int length3 = fArr14.length;
                int i50 = 0;
                for (int i51 = 1; i51 < length3; i51++) {
                    if (fArr14[i51] > fArr14[i50]) {
                        i50 = i51;
                    }
                }
                if (i50 != i48 && i50 != 0) {
                    arrayList.add(g2pModel.symbols.get(i50 - 1));
                }
                i48 = i50;
            }
        }
        // an "R" with no stressed neighbour becomes a syllabic "ER0"
        int size2 = arrayList.size();
        // An "R" becomes "ER0" when neither neighbour ends in 0, 1 or 2; the check sees earlier
        // replacements, so an R after a converted ER0 stays R.
        for (int i52 = 0; i52 < size2; i52++) {
            if (Intrinsics.areEqual(arrayList.get(i52), "R")) {
                List listA = CollectionsKt.listOf(new Integer[]{i52 - 1, i52 + 1});
                boolean z = true;
                for (Object neighbour : listA) {
                    int iIntValue2 = ((Number) neighbour).intValue();
                    if (iIntValue2 >= 0 && iIntValue2 < arrayList.size() && StringsKt.contains("012", StringsKt.last((CharSequence) arrayList.get(iIntValue2)), false)) {
                        z = false;
                        break;
                    }
                }
                if (z) {
                    arrayList.set(i52, "ER0");
                }
            }
        }
        // The result is used only if some phone ends in a stress digit; it is then aligned against
        // the normalized word, converted to IPA and given stress.
        if (!arrayList.isEmpty()) {
            for (Object phone : arrayList) {
                if (StringsKt.contains("012", StringsKt.last((String) phone), false)) {
                    Object rhoticVowels = PhoneticRules.RHOTIC_VOWELS;
                    HashSet vowels = ArpabetToIpa.VOWELS;
                    return PhoneticRules.applyStress(ArpabetToIpa.arpabetToIpa(strNormalizeWord, arrayList, this.alignments.alignPhones(strNormalizeWord, arrayList)));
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
        Pronunciation pronunciation2 = this.exceptionEntries.get(word);
        if (pronunciation2 != null) {
            return resolvePronunciation(word, pronunciation2);
        }
        String str = this.lexicon.get(word);
        return str != null ? ArpabetToIpa.parseIpa(str) : null;
    }

    /**
     * Spells a word as its letter names; characters without an entry in letterIndex are dropped.
     */
    public final ArrayList spellOut(String letters) {
        Intrinsics.checkNotNullParameter(letters, "letters");
        Locale locale = Locale.ROOT;
        String lowerCase = letters.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        // A trailing "'s" in any case is cut before spelling and restored afterwards as an "s"
        // ending, only when some phone was produced.
        boolean zY = StringsKt.endsWith(lowerCase, "'s", false);
        ArrayList arrayList = new ArrayList();
        String lowerCase2 = (zY ? StringsKt.dropLast(letters, 2) : letters).toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowerCase2, "toLowerCase(...)");
        int length = lowerCase2.length();
        for (int i = 0; i < length; i++) {
            String string = String.valueOf(lowerCase2.charAt(i));
            List list = (List) ((Map) this.letterIndex.getValue()).get(string);
            if (list != null) {
                arrayList.add(list);
            }
        }
        ArrayList arrayList2 = new ArrayList();
        Iterator it = arrayList.iterator();
        int i2 = 0;
        while (it.hasNext()) {
            Object next = it.next();
            int i3 = i2 + 1;
            for (Object item : (List) next) {
                Pair pair = (Pair) item;
                String strComponent1 = (String) pair.getFirst();
                int iIntValue = ((Number) pair.getSecond()).intValue();
                // stressed letters before the last one get secondary stress
                if (iIntValue != 0 && i2 < arrayList.size() - 1) {
                    iIntValue = 2;
                }
                arrayList2.add(new Pair(strComponent1, Integer.valueOf(iIntValue)));
            }
            i2 = i3;
        }
        if (zY && !arrayList2.isEmpty()) {
            Stemmer stemmer = Stemmer.INSTANCE;
            arrayList2 = Stemmer.pluralEnding(arrayList2);
        }
        return arrayList2;
    }

    /**
     * Returns a Pair of phones and source label: "dictionary", "ending", a label from
     * guessFromSuffix, or "model".
     */
    public final Pair phonemize(String word) throws IOException {
        Intrinsics.checkNotNullParameter(word, "word");
        Pair pair;
        // The cache is read under its lock, but the work below runs outside it, so two threads can
        // compute the same word and the later put wins.
        synchronized (this.pronunciationCache) {
            pair = (Pair) this.pronunciationCache.get(word);
        }
        if (pair != null) {
            return pair;
        }
        List listLookupDictionary = lookupDictionary(word);
        String source = "dictionary";
        if (listLookupDictionary == null) {
            // Stemmer.stemWord gets two WordLookup callbacks on this instance; a result from it
            // gets ArpabetToIpa stress rules and source "ending".
            listLookupDictionary = Stemmer.INSTANCE.stemWord(0, new WordLookup(this, EnglishPhonemizer.class, "known", "known(Ljava/lang/String;)Ljava/util/List;", 0), word, new WordLookup(this, EnglishPhonemizer.class, "ordinary", "ordinary(Ljava/lang/String;)Ljava/util/List;", 1));
            source = "ending";
            if (listLookupDictionary != null) {
                listLookupDictionary = ArpabetToIpa.applyStressRules(listLookupDictionary);
            }
        }
        if (listLookupDictionary == null) {
            Pair pairGuessFromSuffix = guessFromSuffix(word);
            if (pairGuessFromSuffix != null) {
                listLookupDictionary = (List) pairGuessFromSuffix.getFirst();
                source = (String) pairGuessFromSuffix.getSecond();
            }
        }
        // A possessive longer than three characters that nothing else handled is predicted without
        // "'s" and given the "s" ending.
        if (listLookupDictionary == null && StringsKt.endsWith(word, "'s", false) && word.length() > 3) {
            Stemmer stemmer2 = Stemmer.INSTANCE;
            listLookupDictionary = Stemmer.pluralEnding(predictNeural(StringsKt.dropLast(word, 2)));
            source = "model";
        }
        // predictNeural always returns a list, falling back to spelling, so the pair built below
        // never holds null phones.
        if (listLookupDictionary == null) {
            listLookupDictionary = predictNeural(word);
            source = "model";
        }
        Pair pair2 = new Pair(listLookupDictionary, source);
        synchronized (this.pronunciationCache) {
            // Past 50000 entries the whole cache is cleared before the new entry goes in, so its
            // size stays bounded.
            if (this.pronunciationCache.size() > 50000) {
                this.pronunciationCache.clear();
            }
            this.pronunciationCache.put(word, pair2);
        }
        return pair2;
    }
}
