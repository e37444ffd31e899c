/*
 * Serves two roles through one set of Object fields whose types depend on the role. As a settings
 * action, invoke() reads a source and target from two edit fields and builds the keys to replace. It
 * drops saved replacements whose key matches any of them ignoring case, appends the new pairs,
 * saves through VoiceSettings and refreshes the activity. As a match rewriter, invoke(match) turns a
 * matched symbol into a spoken comparison through TextExpander.copula when the surrounding
 * patterns agree, and otherwise returns the match unchanged.
 */
package app.normalize;

import android.widget.EditText;
import android.widget.Toast;

import app.speech.VoiceSettings;
import app.text.ReplacementTable;
import app.text.TextUtilsKt;
import kotlin.collections.CollectionsKt;
import com.cydero.voice.R;
import com.cydero.voice.SettingsActivity;
import kotlin.Unit;
import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public final class ReplacementAdder implements Function1, Function0 {
    /**
     * For invoke(), fromField and toField are EditText views and activity is the SettingsActivity.
     * For invoke(match), fromField is the text being rewritten, activity is a string compared at the
     * match start, and toField is the TextExpander. Using one role's constructor values for the
     * other role's method throws ClassCastException.
     */
    public final Object activity;
    public final Object fromField;
    public final Object toField;

    public ReplacementAdder(Object fromField, Object activity, Object toField) {
        this.fromField = fromField;
        this.activity = activity;
        this.toField = toField;
    }

    @Override
    public Object invoke() {
        EditText fromEdit = (EditText) this.fromField;
        String from = StringsKt.trim(fromEdit.getText().toString()).toString();
        SettingsActivity settingsActivity = (SettingsActivity) this.activity;
        // An empty or all-whitespace source only shows a toast: nothing is saved and both fields
        // keep their text.
        if (from.length() == 0) {
            Toast.makeText(settingsActivity, R.string.repl_need_from, Toast.LENGTH_SHORT).show();
        } else {
            List typedKeys = CollectionsKt.listOf(from);
            settingsActivity.getClass();
            String withoutModifiers = TextUtilsKt.stripEmojiModifiers(from);
            List extraKeys = CollectionsKt.emptyList();
            // If the source, with emoji modifiers removed, is exactly one named emoji code point,
            // the default extra keys are replaced by the name and a shortened form without a "
            // sign" or " symbol" suffix and a "black " or "white " prefix. The LinkedHashSet keeps
            // order and drops the short form when it equals the name. Example: "white heart suit"
            // gives "white heart suit" and "heart suit".
            if (withoutModifiers.length() != 0 && withoutModifiers.codePointCount(0, withoutModifiers.length()) == 1) {
                int codePoint = withoutModifiers.codePointAt(0);
                if (TextUtilsKt.isEmojiCodePoint(codePoint)) {
                    String emojiName = TextUtilsKt.emojiName(codePoint);
                    if (emojiName != null) {
                        List names = CollectionsKt.listOf(new String[]{emojiName,
                                StringsKt.removePrefix(StringsKt.removePrefix(StringsKt.removeSuffix(StringsKt.removeSuffix(emojiName, " sign"), " symbol"), "black "), "white ")});
                        extraKeys = CollectionsKt.toList(new LinkedHashSet(names));
                    }
                }
            }
            // keys is the typed source followed by those extra keys, and each one is saved with
            // the same target.
            List keys = CollectionsKt.plus(typedKeys, extraKeys);
            EditText toEdit = (EditText) this.toField;
            String to = StringsKt.trim(toEdit.getText().toString()).toString();
            Iterable saved = VoiceSettings.INSTANCE.loadReplacements(settingsActivity).replacements;
            ArrayList kept = new ArrayList();
            // Saved pairs whose first element equals any new key ignoring case are dropped, so
            // re-adding a key replaces its old target instead of duplicating it. The new pairs go
            // at the end of the table.
            for (Object item : saved) {
                Pair pair = (Pair) item;
                boolean keep = true;
                if (!keys.isEmpty()) {
                    Iterator keyIterator = keys.iterator();
                    while (true) {
                        if (!keyIterator.hasNext()) {
                            break;
                        }
                        String key = (String) keyIterator.next();
                        Object savedKey = pair.getFirst();
                        if (key == null ? savedKey == null : key.equalsIgnoreCase((String)savedKey)) {
                            keep = false;
                            break;
                        }
                    }
                }
                if (keep) {
                    kept.add(item);
                }
            }
            ArrayList added = new ArrayList(CollectionsKt.collectionSizeOrDefault(keys, 10));
            Iterator keyIterator = keys.iterator();
            while (keyIterator.hasNext()) {
                // The target may be empty, since only the source is checked.
                added.add(new Pair(keyIterator.next(), to));
            }
            VoiceSettings.saveReplacements(settingsActivity, new ReplacementTable(CollectionsKt.plus(kept, added)));
            // Fields are cleared and the list refreshed only after the save.
            fromEdit.setText("");
            toEdit.setText("");
            settingsActivity.refreshReplacements();
            Toast.makeText(settingsActivity, R.string.repl_added, Toast.LENGTH_SHORT).show();
        }
        return Unit.INSTANCE;
    }

    @Override
    public Object invoke(Object obj) {
        RegexMatch match = (RegexMatch)obj;
        Intrinsics.checkNotNullParameter(match, "match");
        String before = ((String)this.fromField).substring(0, match.matchResult.start(0));
        Intrinsics.checkNotNullExpressionValue(before, "substring(...)");
        String left = StringUtilsKt.trimEndChars(before, "\ue006");
        String after = ((String)this.fromField).substring(match.matchResult.end(0));
        Intrinsics.checkNotNullExpressionValue(after, "substring(...)");
        // The rewrite requires the character at the same index of the activity string to equal the
        // match, else the match is kept. That string must extend past the match start, or charAt
        // throws.
        if (!Intrinsics.areEqual(String.valueOf(((String)this.activity).charAt(match.matchResult.start(0))), match.matchResult.group(0))) {
            String whole = match.matchResult.group(0);
            Intrinsics.checkNotNull(whole);
            return whole;
        } else if (NumberSpeller.ENDS_WITH_DIGITS.search(left) != null || NumberSpeller.NUMBER_TOKEN.matchPrefix(after) != null || (NumberSpeller.ENDS_WITH_LETTER.search(left) != null && NumberSpeller.LETTER_TOKEN.matchPrefix(after) != null)) {
            // "<" is spoken as "less than", and any other match string as "greater than".
            String phrase = Intrinsics.areEqual(match.matchResult.group(0), "<") ? "less than" : "greater than";
            ((TextExpander)toField).getClass();
            return TextExpander.copula(match, phrase);
        } else {
            String whole = match.matchResult.group(0);
            Intrinsics.checkNotNull(whole);
            return whole;
        }
    }

}
