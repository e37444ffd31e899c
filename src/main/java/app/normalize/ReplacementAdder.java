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
import app.text.EmojiSearchIndex;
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
import kotlin.text.Regex;

import java.util.ArrayList;
import java.util.HashSet;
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

    public ReplacementAdder(Object obj, Object obj2, Object obj3) {
        this.fromField = obj;
        this.activity = obj2;
        this.toField = obj3;
    }

    @Override
    public Object invoke() {
        int i = SettingsActivity.NONE;
        EditText editText = (EditText) this.fromField;
        String editable = StringsKt.trim(editText.getText().toString()).toString();
        SettingsActivity settingsActivity = (SettingsActivity) this.activity;
        // An empty or all-whitespace source only shows a toast: nothing is saved and both fields
        // keep their text.
        if (editable.length() == 0) {
            Toast.makeText(settingsActivity, R.string.repl_need_from, 0).show();
        } else {
            List singletonListOf = TextUtilsKt.singletonListOf(editable);
            settingsActivity.getClass();
            Regex jVar = EmojiSearchIndex.SKIN_TONE_PATTERN;
            String withoutModifiers = TextUtilsKt.stripEmojiModifiers(editable);
            List list = CollectionsKt.emptyList();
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
                        list = CollectionsKt.toList(new LinkedHashSet(names));
                    }
                }
            }
            // plus is the typed source followed by those extra keys, and each one is saved with
            // the same target.
            List plus = CollectionsKt.plus(singletonListOf, list);
            EditText editText2 = (EditText) this.toField;
            String editable2 = StringsKt.trim(editText2.getText().toString()).toString();
            Iterable iterable = VoiceSettings.INSTANCE.loadReplacements(settingsActivity).replacements;
            ArrayList arrayList = new ArrayList();
            // Saved pairs whose first element equals any new key ignoring case are dropped, so
            // re-adding a key replaces its old target instead of duplicating it. The new pairs go
            // at the end of the table.
            for (Object obj : iterable) {
                Pair pair = (Pair) obj;
                boolean z2 = true;
                if (!plus.isEmpty()) {
                    Iterator it = plus.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        String str = (String) it.next();
                        Object obj2 = pair.getFirst();
                        if (str == null ? obj2 == null : str.equalsIgnoreCase((String)obj2)) {
                            z2 = false;
                            break;
                        }
                    }
                }
                if (z2) {
                    arrayList.add(obj);
                }
            }
            VoiceSettings voiceSettings = VoiceSettings.INSTANCE;
            ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(plus, 10));
            Iterator it2 = plus.iterator();
            while (it2.hasNext()) {
                // The target may be empty, since only the source is checked.
                arrayList2.add(new Pair((String)it2.next(), editable2));
            }
            VoiceSettings.saveReplacements(settingsActivity, new ReplacementTable(CollectionsKt.plus(arrayList, arrayList2)));
            // Fields are cleared and the list refreshed only after the save.
            editText.setText("");
            editText2.setText("");
            settingsActivity.refreshReplacements();
            Toast.makeText(settingsActivity, R.string.repl_added, 0).show();
        }
        return Unit.INSTANCE;
    }

    @Override
    public Object invoke(Object obj) {
        RegexMatch regexMatch3 = (RegexMatch)obj;
        Intrinsics.checkNotNullParameter(regexMatch3, "match");
        HashSet hashSet = StringUtilsKt.superscriptDigits;
        String substring = ((String)this.fromField).substring(0, regexMatch3.matchResult.start(0));
        Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
        String trimEndChars = StringUtilsKt.trimEndChars(substring, "\ue006");
        String substring2 = ((String)this.fromField).substring(regexMatch3.matchResult.end(0));
        Intrinsics.checkNotNullExpressionValue(substring2, "substring(...)");
        // The rewrite requires the character at the same index of the activity string to equal the
        // match, else the match is kept. That string must extend past the match start, or charAt
        // throws.
        if (!Intrinsics.areEqual(String.valueOf(((String)this.activity).charAt(regexMatch3.matchResult.start(0))), regexMatch3.matchResult.group(0))) {
            String group3 = regexMatch3.matchResult.group(0);
            Intrinsics.checkNotNull(group3);
            return group3;
        } else if (NumberSpeller.ENDS_WITH_DIGITS.search(trimEndChars) != null || NumberSpeller.NUMBER_TOKEN.matchPrefix(substring2) != null || (NumberSpeller.ENDS_WITH_LETTER.search(trimEndChars) != null && NumberSpeller.LETTER_TOKEN.matchPrefix(substring2) != null)) {
            // "<" is spoken as "less than", and any other match string as "greater than".
            String str = Intrinsics.areEqual(regexMatch3.matchResult.group(0), "<") ? "less than" : "greater than";
            ((TextExpander)toField).getClass();
            return TextExpander.copula(regexMatch3, str);
        } else {
            String group4 = regexMatch3.matchResult.group(0);
            Intrinsics.checkNotNull(group4);
            return group4;
        }
    }

}
