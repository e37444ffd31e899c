/*
 * Picks a pronunciation sense for an ambiguous word from the tokens around it, first by
 * hand-written rules and otherwise by linear scoring models. The constructor loads each word's
 * senses and model from JSON, along with a pooled weight map, plural bases and rule lines. It then
 * checks that every rule names a sense the word actually defines. pickSense tries the word's rules
 * in file order and returns the sense of the first one whose conditions all hold. If no rule
 * matches, it builds context features and returns the sense with the highest score. All instance
 * state is filled in the constructor and only read afterwards.
 */
package app.normalize;

import kotlin.Pair;
import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.text.TokenUtils;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;
import kotlin.collections.SetsKt;
import kotlin.text.StringsKt;

public final class HomographResolver {

    /**
     * Maps each closed-class word to its tag, built once in the static block; since put replaces,
     * a word listed under two tags keeps the later list's tag.
     */
    public static final HashMap WORD_TAGS;
    public static final Set SENTENCE_END;
    /**
     * Tags passed to TokenUtils.findPreviousToken for "before" conditions.
     */
    public static final Set MODIFIER_TAGS;
    /**
     * Tags passed to TokenUtils.findPreviousToken for "aux" conditions, built from MODIFIER_TAGS
     * together with SUBJ, OBJ, DET and POSS.
     */
    public static final Set AUX_SKIP_TAGS;

    /**
     * Word to Entries, holding its senses in JSON order plus its model; pickSense indexes senses
     * by the same position as the model's scores.
     */
    public final HashMap wordModels;
    /**
     * Word to its SenseEntry list, in the order the rule lines were given, which is the order pickSense
     * tries them.
     */
    public final HashMap homographRules;
    /**
     * Bias and weights shared by all "noun-verb" words, applied only to tag, "first" and "cap"
     * features.
     */
    public final double pooledBias;
    public final HashMap pooledWeights;
    /**
     * Filled from the optional "plural_bases" array; when the key is missing, an empty array is
     * read instead.
     */
    public final HashSet pluralBases;

    static {
        List tagLists = CollectionsKt.listOf(new Pair[]{new Pair("TO", "to"),
                new Pair("DET", "the a an this that these those every each no some any another such what which whose"),
                new Pair("POSS", "my your his her its our their"), new Pair("SUBJ", "i you he she it we they who"),
                new Pair("OBJ", "me him us them"),
                new Pair("MODAL",
                "will would shall should can could may might must 'll 'd won't can't cannot couldn't shouldn't wouldn't let's please"),
                new Pair("DO", "do does did don't doesn't didn't"),
                new Pair("BE",
                "am is are was were be been being isn't aren't wasn't weren't i'm you're we're they're he's she's it's that's there's"),
                new Pair("HAVE", "have has had having haven't hasn't hadn't i've you've we've they've"),
                new Pair("NEG", "not never"),
                new Pair("PREP",
                "of in on at by for from with into onto over under about after before between through during without within against among around across behind beside near upon toward towards as than like"),
                new Pair("CONJ",
                "and or but nor so yet if because although though while when where unless until since whether"),
                new Pair("ADV",
                "very too quite rather more most less least also just only even still always often sometimes usually again now then here there soon already almost")});
        // maps every listed word to its tag
        HashMap map = new HashMap();
        for (Pair tagList : (List<Pair>) tagLists) {
            String tag = (String) tagList.getFirst();
            for (String tagWord : StringsKt.split((String) tagList.getSecond(), new String[]{" "}, false, 0)) {
                map.put(tagWord, tag);
            }
        }
        WORD_TAGS = map;
        SENTENCE_END = SetsKt.setOf(new String[]{".", "?", "!"});
        MODIFIER_TAGS = SetsKt.setOf(new String[]{"ADV", "NEG", "LY"});
        AUX_SKIP_TAGS = SetsKt.plus(MODIFIER_TAGS, SetsKt.setOf(new String[]{"SUBJ", "OBJ", "DET", "POSS"}));
    }

    /**
     * Fails with JSONException when a required key is missing or has the wrong type, and with
     * IllegalArgumentException for a malformed rule line or a rule naming an unknown sense. Each
     * element of homographRulesLines carries a line number in first and the line's fields in
     * second.
     */
    public HomographResolver(String json, List homographRulesLines) throws JSONException {
        Intrinsics.checkNotNullParameter(json, "json");
        this.wordModels = new HashMap();
        this.homographRules = new HashMap();
        JSONObject root = new JSONObject(json);
        JSONObject wordsJson = root.getJSONObject("words");
        Iterator<String> it = wordsJson.keys();
        Intrinsics.checkNotNullExpressionValue(it, "keys(...)");
        while (it.hasNext()) {
            String word = it.next();
            JSONObject wordJson = wordsJson.getJSONObject(word);
            // Sense order is kept as listed, because model scores and the final argmax refer to
            // senses by position.
            JSONArray sensesJsonArr = wordJson.getJSONArray("senses");
            IntRange senseRange = RangesKt.until(0, sensesJsonArr.length());
            ArrayList senses = new ArrayList(CollectionsKt.collectionSizeOrDefault(senseRange, 10));
            Iterator senseIt = senseRange.iterator();
            while (senseIt.hasNext()) {
                JSONObject senseJson = sensesJsonArr.getJSONObject(((IntIterator) senseIt).nextInt());
                String id = senseJson.getString("id");
                Intrinsics.checkNotNullExpressionValue(id, "getString(...)");
                String role = senseJson.getString("role");
                Intrinsics.checkNotNullExpressionValue(role, "getString(...)");
                String phones = senseJson.getString("phones");
                Intrinsics.checkNotNullExpressionValue(phones, "getString(...)");
                senses.add(new HomographSense(id, role, phones));
            }
            JSONObject modelJson = wordJson.getJSONObject("model");
            String kind = modelJson.getString("kind");
            WeightedForm model;
            // A "noun-verb" model has one bias and one weight map, and its single score is later
            // signed per sense by role. Any other kind has an array of biases and an array of
            // weight maps, one per class.
            if (Intrinsics.areEqual(kind, "noun-verb")) {
                double[] bias = {modelJson.getDouble("bias")};
                JSONObject weightsJson = modelJson.getJSONObject("weights");
                Intrinsics.checkNotNullExpressionValue(weightsJson, "getJSONObject(...)");
                List weightMaps = CollectionsKt.listOf(readWeights(weightsJson));
                model = new WeightedForm(kind, bias, weightMaps);
            } else {
                JSONArray biasJson = modelJson.getJSONArray("bias");
                JSONArray weightsJsonArr = modelJson.getJSONArray("weights");
                Intrinsics.checkNotNull(kind);
                // Biases are copied element by element; class i later pairs bias[i] with the i-th
                // weight map.
                int length = biasJson.length();
                double[] bias = new double[length];
                for (int k = 0; k < length; k++) {
                    bias[k] = biasJson.getDouble(k);
                }
                IntRange weightsRange = RangesKt.until(0, weightsJsonArr.length());
                ArrayList weightMaps = new ArrayList(CollectionsKt.collectionSizeOrDefault(weightsRange, 10));
                Iterator weightsIt = weightsRange.iterator();
                while (weightsIt.hasNext()) {
                    JSONObject weightsJson = weightsJsonArr.getJSONObject(((IntIterator) weightsIt).nextInt());
                    Intrinsics.checkNotNullExpressionValue(weightsJson, "getJSONObject(...)");
                    weightMaps.add(readWeights(weightsJson));
                }
                model = new WeightedForm(kind, bias, weightMaps);
            }
            this.wordModels.put(word, new Entries(senses, model));
        }
        // The pooled block is required even if no word uses the "noun-verb" kind.
        JSONObject pooled = root.getJSONObject("pooled");
        this.pooledBias = pooled.getDouble("bias");
        JSONObject pooledWeightsJson = pooled.getJSONObject("weights");
        Intrinsics.checkNotNullExpressionValue(pooledWeightsJson, "getJSONObject(...)");
        this.pooledWeights = readWeights(pooledWeightsJson);
        JSONArray pluralJson = root.optJSONArray("plural_bases");
        if (pluralJson == null) {
            pluralJson = new JSONArray();
        }
        IntRange pluralRange = RangesKt.until(0, pluralJson.length());
        ArrayList plurals = new ArrayList(CollectionsKt.collectionSizeOrDefault(pluralRange, 10));
        Iterator pluralIt = pluralRange.iterator();
        while (pluralIt.hasNext()) {
            plurals.add(pluralJson.getString(((IntIterator) pluralIt).nextInt()));
        }
        this.pluralBases = CollectionsKt.toHashSet(plurals);
        for (Pair pair : (List<Pair>) homographRulesLines) {
            int lineNumber = ((Number) pair.getFirst()).intValue();
            List fields = (List) pair.getSecond();
            // A rule line must have exactly three fields: word, sense id and the condition text.
            if (fields.size() != 3) {
                throw new IllegalArgumentException("homograph_rules.txt line " + lineNumber + ": expected word, sense, conditions");
            }
            ArrayList conditions = new ArrayList();
            for (String part : StringsKt.split((CharSequence) fields.get(2), new String[]{";"}, false, 0)) {
                String condition = LexiconParser.trimSpaces(part);
                int colonIndex = StringsKt.indexOf(condition, ':', 0, false);
                String condKind;
                // A negative colonIndex means the part has no colon, so the whole part is the kind
                // and its word text is empty.
                if (colonIndex < 0) {
                    condKind = condition;
                } else {
                    condKind = condition.substring(0, colonIndex);
                    Intrinsics.checkNotNullExpressionValue(condKind, "substring(...)");
                }
                String condText;
                if (colonIndex < 0) {
                    condText = "";
                } else {
                    condText = condition.substring(colonIndex + 1);
                    Intrinsics.checkNotNullExpressionValue(condText, "substring(...)");
                }
                // The kind must be one of the six listed, and only "first" may have an empty word
                // list. For example "first" and "near:a b" pass, while "first:x" and "near:" are
                // rejected.
                if (!CollectionsKt.listOf(new String[]{"aux", "before", "next", "near", "first", "joined"}).contains(condKind) || condKind.equals("first") == (LexiconParser.trimSpaces(condText).length() > 0)) {
                    throw new IllegalArgumentException("homograph_rules.txt line " + lineNumber + ": bad condition '" + condition + "'");
                }
                HashSet condWords = CollectionsKt.toHashSet(LexiconParser.splitWords(condText));
                conditions.add(new WordSet(condKind, condWords));
            }
            // Rules are grouped per word in line order, so when two rules could both match, the
            // earlier line wins in pickSense.
            Object rules = this.homographRules.get(fields.get(0));
            if (rules == null) {
                rules = new ArrayList();
                this.homographRules.put(fields.get(0), rules);
            }
            ((List) rules).add(new SenseEntry((String) fields.get(1), conditions));
        }
        // Validation runs only after all lines are read, so a rule is checked against the full set
        // of sense ids of its word; any rule naming an id that is not among them stops
        // construction.
        for (Map.Entry entry : (Set<Map.Entry>) this.homographRules.entrySet()) {
            String ruleWord = (String) entry.getKey();
            List ruleList = (List) entry.getValue();
            Entries homograph = (Entries) this.wordModels.get(ruleWord);
            Set ids;
            if (homograph != null) {
                ArrayList items = homograph.senses;
                ArrayList idList = new ArrayList(CollectionsKt.collectionSizeOrDefault(items, 10));
                for (HomographSense sense : (ArrayList<HomographSense>) items) {
                    idList.add(sense.id);
                }
                ids = CollectionsKt.toSet(idList);
            } else {
                ids = SetsKt.emptySet();
            }
            for (SenseEntry rule : (List<SenseEntry>) ruleList) {
                if (!ids.contains(rule.sense)) {
                    throw new IllegalArgumentException("homograph rule for '" + ruleWord + "' names the unknown sense '" + rule.sense + "'");
                }
            }
        }
    }

    /**
     * Reads every key of the object as a double; a non-numeric value makes getDouble throw
     * JSONException.
     */
    public static HashMap readWeights(JSONObject json) throws JSONException {
        HashMap map = new HashMap();
        Iterator<String> it = json.keys();
        Intrinsics.checkNotNullExpressionValue(it, "keys(...)");
        while (it.hasNext()) {
            String key = it.next();
            map.put(key, Double.valueOf(json.getDouble(key)));
        }
        return map;
    }

    /**
     * applyHomographRules only affects "joined" conditions, which can never hold when it is false;
     * all other rule kinds and the scoring fallback still run.
     */
    public final HomographSense pickSense(String word, ArrayList tokens, int tokenIndex, boolean applyHomographRules) {
        Object matched;
        Intrinsics.checkNotNullParameter(word, "word");
        Entries homograph = (Entries) MapsKt.getValue(this.wordModels, word);
        // contextTokens is the token list used for rule checks and wordIndex is the position of
        // the word within it.
        Pair context = TokenUtils.contextAround(tokens, tokenIndex);
        List contextTokens = (List) context.getFirst();
        int wordIndex = ((Number) context.getSecond()).intValue();
        List wordRules = (List) this.homographRules.get(word);
        Iterator it = (wordRules == null ? CollectionsKt.emptyList() : wordRules).iterator();
        while (it.hasNext()) {
            SenseEntry rule = (SenseEntry) it.next();
            Iterator conditionIt = rule.conditions.iterator();
            // a rule matches when all of its conditions hold
            while (true) {
                // matched is reset to TRUE before each condition, so a rule with no conditions
                // matches, and a failed condition leaves FALSE and stops checking that rule.
                boolean hasMore = conditionIt.hasNext();
                matched = Boolean.TRUE;
                if (!hasMore) {
                    break;
                }
                WordSet condition = (WordSet) conditionIt.next();
                if (Intrinsics.areEqual(condition.name, "aux")) {
                    // "aux" compares the word that TokenUtils.findPreviousToken returns after
                    // skipping AUX_SKIP_TAGS against the condition's words.
                    matched = Boolean.valueOf(condition.words.contains(TokenUtils.findPreviousToken(contextTokens, wordIndex, AUX_SKIP_TAGS)));
                } else if (Intrinsics.areEqual(condition.name, "before")) {
                    matched = Boolean.valueOf(condition.words.contains(TokenUtils.findPreviousToken(contextTokens, wordIndex, MODIFIER_TAGS)));
                } else if (Intrinsics.areEqual(condition.name, "next")) {
                    // Past the end of the list the next token is "</s>", so a rule can list "</s>"
                    // to match a word that ends the token list.
                    matched = Boolean.valueOf(condition.words.contains(wordIndex + 1 < contextTokens.size() ? TokenUtils.lowercase((String) contextTokens.get(wordIndex + 1)) : "</s>"));
                } else if (Intrinsics.areEqual(condition.name, "joined")) {
                    // matched stays TRUE only when rules are enabled, the word is not the first
                    // token, and the normalized previous token is in the list.
                    if (!applyHomographRules || wordIndex <= 0 || !condition.words.contains(TokenUtils.lowercase((String) contextTokens.get(wordIndex - 1)))) {
                        matched = Boolean.FALSE;
                    }
                } else if (Intrinsics.areEqual(condition.name, "first")) {
                    matched = Boolean.valueOf(wordIndex == 0);
                } else {
                    // "near" looks at up to six tokens on each side plus the word itself, clamped
                    // to the list. For index 2 of 20 tokens the window is subList(0, 9).
                    Iterator windowIt = contextTokens.subList(Math.max(0, wordIndex - 6), Math.min(contextTokens.size(), wordIndex + 7)).iterator();
                    while (true) {
                        if (!windowIt.hasNext()) {
                            matched = Boolean.FALSE;
                            break;
                        }
                        if (condition.words.contains(TokenUtils.lowercase((String) windowIt.next()))) {
                            break;
                        }
                    }
                }
                if (!((Boolean) matched).booleanValue()) {
                    break;
                }
            }
            // The constructor's validation guarantees the rule's sense id exists among this word's
            // senses, so the NoSuchElementException branch should not be reached.
            if (((Boolean) matched).booleanValue()) {
                Iterator senseIt = homograph.senses.iterator();
                while (true) {
                    if (!senseIt.hasNext()) {
                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                    }
                    Object candidate = senseIt.next();
                    if (((HomographSense) candidate).id.equals(rule.sense)) {
                        return (HomographSense) candidate;
                    }
                }
            }
        }
        // Scoring fallback, reached when no rule matched or the word has none.
        Entries scoredHomograph = (Entries) MapsKt.getValue(this.wordModels, word);
        String[] tagFeatures = new String[7];
        Pair located = TokenUtils.contextAround(tokens, tokenIndex);
        List tokenList = (List) located.getFirst();
        int index = ((Number) located.getSecond()).intValue();
        Intrinsics.checkNotNullParameter(tokenList, "tokens");
        // Tokens two before to two after the word; each is then mapped to a tag for the features
        // below.
        String prev2 = TokenUtils.tokenAt(index, tokenList, -2);
        String prev1 = TokenUtils.tokenAt(index, tokenList, -1);
        String next1 = TokenUtils.tokenAt(index, tokenList, 1);
        String next2 = TokenUtils.tokenAt(index, tokenList, 2);
        String prev2Tag = TokenUtils.toCoarseTag(prev2);
        String prev1Tag = TokenUtils.toCoarseTag(prev1);
        String next1Tag = TokenUtils.toCoarseTag(next1);
        String next2Tag = TokenUtils.toCoarseTag(next2);
        // Tag features combine positions with tags, for example a previous tag DET gives
        // "tp1=DET", and pairs give "tp2p1=X+Y".
        tagFeatures[0] = "tp1=" + prev1Tag;
        tagFeatures[1] = "tp2=" + prev2Tag;
        tagFeatures[2] = "tn1=" + next1Tag;
        tagFeatures[3] = "tn2=" + next2Tag;
        tagFeatures[4] = "tp2p1=" + prev2Tag + "+" + prev1Tag;
        tagFeatures[5] = "tp1n1=" + prev1Tag + "+" + next1Tag;
        tagFeatures[6] = "tn1n2=" + next1Tag + "+" + next2Tag;
        ArrayList features = CollectionsKt.arrayListOf(tagFeatures);
        // "first" and "cap" exclude each other, so a capital letter at position 0 adds only
        // "first".
        if (index == 0) {
            features.add("first");
        } else if (Character.isUpperCase(((String) tokenList.get(index)).codePointAt(0))) {
            features.add("cap");
        }
        features.addAll(CollectionsKt.listOf(new String[]{"p1=".concat(TokenUtils.lowercase(prev1)), "p2=".concat(TokenUtils.lowercase(prev2)), "n1=".concat(TokenUtils.lowercase(next1)),
                "n2=".concat(TokenUtils.lowercase(next2))}));
        String wordLower = TokenUtils.lowercase((String) tokenList.get(index));
        HashSet windowWords = new HashSet();
        // Collects normalized tokens in the six-token window whose first code point is a letter;
        // an empty token here would make codePointAt throw.
        for (String token : (List<String>) tokenList.subList(Math.max(0, index - 6), Math.min(tokenList.size(), index + 7))) {
            if (Character.isLetter(token.codePointAt(0))) {
                windowWords.add(TokenUtils.lowercase(token));
            }
        }
        // The word itself is removed, so only neighbours become "w=" features, each added once.
        windowWords.remove(wordLower);
        Iterator wordIt = CollectionsKt.sortedWith(windowWords, LexiconParser.CODEPOINT_ORDER).iterator();
        while (wordIt.hasNext()) {
            features.add("w=" + wordIt.next());
        }
        WeightedForm model = scoredHomograph.model;
        boolean nounVerb = Intrinsics.areEqual(model.kind, "noun-verb");
        List weightMaps = model.weightMaps;
        double[] biases = model.biases;
        ArrayList scores;
        // Noun-verb scoring adds a pooled part, fed only by features starting with 't' plus
        // "first" and "cap"; word and window features start with 'p', 'n' or 'w', so they are
        // skipped there.
        if (nounVerb) {
            ArrayList pooledFeatures = new ArrayList();
            Iterator featureIt = features.iterator();
            while (featureIt.hasNext()) {
                Object item = featureIt.next();
                String feature = (String) item;
                if (feature.charAt(0) == 't' || feature.equals("first") || feature.equals("cap")) {
                    pooledFeatures.add(item);
                }
            }
            // compensated (Neumaier) summation
            double sum = 0.0;
            double compensation = 0.0;
            for (String feature : (ArrayList<String>) pooledFeatures) {
                Double stored = (Double) this.pooledWeights.get(feature);
                double weight = stored != null ? stored : 0.0;
                double total = sum + weight;
                // The compensation keeps low-order bits lost when adding terms of different size.
                // Adding 1e16, 1 and 1: the plain sum stays 1e16, while the compensation reaches
                // 2, giving 1e16+2.
                compensation += Math.abs(sum) >= Math.abs(weight) ? sum - total + weight : sum + (weight - total);
                sum = total;
            }
            // The compensation is applied only when it is nonzero and finite, so an overflow or
            // NaN in it leaves the plain sum in place.
            double pooledSum = compensation != 0.0 && !Double.isInfinite(compensation) && !Double.isNaN(compensation) ? sum + compensation : sum;
            double pooledScore = this.pooledBias + pooledSum;
            double wordSum = 0.0;
            double wordCompensation = 0.0;
            for (String feature : (ArrayList<String>) features) {
                Double stored = (Double) ((Map) weightMaps.get(0)).get(feature);
                double weight = stored != null ? stored : 0.0;
                double total = wordSum + weight;
                wordCompensation += Math.abs(wordSum) >= Math.abs(weight) ? wordSum - total + weight : wordSum + (weight - total);
                wordSum = total;
            }
            // The word score adds the word's bias, its own weights over all features and the
            // pooled score.
            double score = biases[0] + (wordCompensation != 0.0 && !Double.isInfinite(wordCompensation) && !Double.isNaN(wordCompensation) ? wordSum + wordCompensation : wordSum) + pooledScore;
            ArrayList items = scoredHomograph.senses;
            scores = new ArrayList(CollectionsKt.collectionSizeOrDefault(items, 10));
            for (HomographSense sense : (ArrayList<HomographSense>) items) {
                // A sense with role "v" gets the score and every other sense gets its negation.
                // With score = 0.7 and senses [n, v] the scores are [-0.7, 0.7], so v wins.
                scores.add(Double.valueOf(sense.role.equals("v") ? score : -score));
            }
        } else {
            // One score per class index, each being that class's bias plus the sum of its own
            // weight map over all features; weightMaps needs a map for every bias index.
            IntRange classRange = new IntRange(0, biases.length - 1);
            scores = new ArrayList(CollectionsKt.collectionSizeOrDefault(classRange, 10));
            Iterator classIt = classRange.iterator();
            while (classIt.hasNext()) {
                int cls = ((IntIterator) classIt).nextInt();
                // compensated (Neumaier) summation
                double classSum = 0.0;
                double classCompensation = 0.0;
                for (String feature : (ArrayList<String>) features) {
                    Double stored = (Double) ((Map) weightMaps.get(cls)).get(feature);
                    double weight = stored != null ? stored : 0.0;
                    double total = classSum + weight;
                    classCompensation += Math.abs(classSum) >= Math.abs(weight) ? classSum - total + weight : weight - total + classSum;
                    classSum = total;
                }
                double bias = biases[cls];
                // As in the pooled sum, the compensation is added only when it is nonzero and
                // finite.
                if (classCompensation != 0.0 && !Double.isInfinite(classCompensation) && !Double.isNaN(classCompensation)) {
                    classSum += classCompensation;
                }
                scores.add(Double.valueOf(bias + classSum));
            }
        }
        int scoreCount = scores.size();
        int best = 0;
        // Argmax with strict >, so ties keep the earliest index. If score is 0 in the noun-verb
        // case, every score is 0 and the first sense is returned.
        for (int k = 0; k < scoreCount; k++) {
            if (((Number) scores.get(k)).doubleValue() > ((Number) scores.get(best)).doubleValue()) {
                best = k;
            }
        }
        // Score positions follow the sense order loaded from JSON, so the winning index selects
        // the sense directly.
        return (HomographSense) homograph.senses.get(best);
    }

}
