/*
 * Parses a JSON model config into a symbol-to-id table plus max_tokens and sample_rate, and keeps
 * the given Lexicon alongside. tokenId then maps tokens to ids and falls back to the id of
 * "<unk>".
 */
package app.text;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.NoSuchElementException;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ModelConfig {
    public static final Set<String> punctuationTokens = new LinkedHashSet<>(Arrays.asList(",", ".", "?", "!"));
    public final Lexicon vocab;
    public final LinkedHashMap<String, Integer> tokenToId;
    public final int maxTokens;
    public final int sampleRate;
    
    /**
     * Throws JSONException if symbols, max_tokens or sample_rate is missing or has the wrong type,
     * so no partly built config is returned.
     */
    public ModelConfig(Lexicon vocab, String json) throws JSONException {
        this.vocab = vocab;
        JSONObject root = new JSONObject(json);
        JSONArray symbols = root.getJSONArray("symbols");
        ArrayList<String> symbolList = new ArrayList<>();
        for (int index = 0, count = symbols.length(); index < count; index++) {
            symbolList.add(symbols.getString(index));
        }
        // each symbol maps to its position in "symbols"
        LinkedHashMap<String, Integer> ids = new LinkedHashMap<>(16);
        // Ids are list positions. A repeated symbol keeps the index of its last occurrence:
        // ["a","b","a"] gives a→2.
        for (int index = 0; index < symbolList.size(); index++) {
            ids.put(symbolList.get(index), index);
        }
        this.tokenToId = ids;
        this.maxTokens = root.getInt("max_tokens");
        this.sampleRate = root.getInt("sample_rate");
    }

    public final int tokenId(String token) {
        Integer id = tokenToId.get(token);
        if (id != null) {
            return id;
        }
        // Unknown tokens share the "<unk>" id. If the config has no "<unk>" symbol, the call
        // throws instead of returning a default.
        Integer unknownId = tokenToId.get("<unk>");
        if (unknownId == null) {
            throw new NoSuchElementException("No <unk> symbol in the model config.");
        }
        return unknownId;
    }
}
