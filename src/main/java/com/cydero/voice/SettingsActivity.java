/*
 * Builds the engine's settings screen entirely in code inside a ScrollView. The screen holds the
 * voice choices read from the voices.json asset, the English voice and reading switches stored in
 * the "settings" preferences that BadiniTtsService reads on each request, the list of text
 * replacements, and links to system settings. onCreate assigns status, setDefault and replList,
 * which onResume and refreshReplacements depend on. A TextToSpeech client bound to this package
 * speaks the test sentence once ttsReady is true, and onDestroy shuts that client down.
 */
package com.cydero.voice;

import app.normalize.ReplacementAdder;
import app.speech.ClickDelegate;
import app.speech.EnglishVoiceListener;
import app.speech.InitListener;
import app.speech.LocaleComparator;
import app.speech.ReplacementDeleteListener;
import app.speech.SettingsClickAction;
import app.speech.TextUpdateTask;
import app.speech.ToggleListener;
import app.speech.VoiceRadioListener;
import app.speech.VoiceSettings;
import app.text.VoiceProfile;
import app.text.TextUtilsKt;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.Pair;

import kotlin.text.Charsets;
import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class SettingsActivity extends Activity {
    public static final int NONE;
    /**
     * Client for this app's own engine, created last in onCreate. It is null until then, which
     * onDestroy checks for.
     */
    public TextToSpeech tts;
    /**
     * speakTestSentence speaks only while this is true; otherwise it shows a loading toast.
     */
    public boolean ttsReady;
    public TextView status;
    public Button setDefault;
    public RadioGroup voiceGroup;
    public EditText testInput;
    public LinearLayout replList;
    /**
     * Maps each voice radio button's generated view id to the voice name it shows. Filled while
     * onCreate builds the voice group.
     */
    public final HashMap voiceIds = new HashMap();

    static {
        NONE = 0;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // The whole body is wrapped so that the checked IOException from opening the asset can
        // leave onCreate through rethrow without a throws clause.
        try {
            super.onCreate(bundle);
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(1);
            linearLayout.setPadding(dpToPx(16), dpToPx(16), dpToPx(16), dpToPx(32));
            TextView titleView = createTextView(R.string.app_name, 24.0f, true);
            titleView.setFocusable(true);
            linearLayout.addView(titleView);
            linearLayout.addView(createTextViewDefault(this, R.string.intro, 0.0f, 6));
            // Starts with the not-default text; onResume, which always follows onCreate, sets the
            // real state.
            this.status = createTextView(R.string.status_not_default, 16.0f, true);
            linearLayout.addView(this.status);
            this.setDefault = createButton(R.string.open_tts_settings, new SettingsClickAction(this, 0));
            linearLayout.addView(this.setDefault);
            linearLayout.addView(createTextView(R.string.choose_voice, 20.0f, true));
            this.voiceGroup = new RadioGroup(this);
            InputStream inputStream = getAssets().open("voices.json");
            String json;
            // The stream is closed on both paths: with the failure before it is rethrown, and with
            // null after a full read.
            try {
                json = new String(TextUtilsKt.readAllBytes(inputStream), Charsets.UTF_8);
            } catch (Throwable th) {
                TextUtilsKt.closeStreamFinally(inputStream, th);
                throw th;
            }
            TextUtilsKt.closeStreamFinally(inputStream, null);
            ArrayList segments = TextUtilsKt.parseVoiceProfiles(json);
            // Lowercasing both sides with Locale.ROOT makes the saved-voice match case-insensitive
            // without locale-specific rules such as the Turkish dotless i.
            String lowerCase = VoiceSettings.INSTANCE.getVoice(this).toLowerCase(Locale.ROOT);
            // Categories appear in this fixed order, and a voice whose region is not man, woman or
            // character never appears. For example, two woman voices and no character voices
            // produce a women header with two buttons and no character header.
            for (Pair pair : (List<Pair>) CollectionsKt.listOf(new Pair[]{new Pair("man", Integer.valueOf(R.string.men)), new Pair("woman", Integer.valueOf(R.string.women)), new Pair("character", Integer.valueOf(R.string.character))})) {
                String category = (String) pair.getFirst();
                int titleRes = ((Number) pair.getSecond()).intValue();
                ArrayList categoryVoices = new ArrayList();
                Iterator it = segments.iterator();
                while (it.hasNext()) {
                    Object next = it.next();
                    if (((VoiceProfile) next).kind.equals(category)) {
                        categoryVoices.add(next);
                    }
                }
                if (!categoryVoices.isEmpty()) {
                    // Headers are plain TextViews placed inside the RadioGroup between its
                    // buttons. They take part in the layout but not in the checked selection.
                    this.voiceGroup.addView(createTextView(titleRes, 17.0f, true));
                    Iterator it2 = categoryVoices.iterator();
                    while (it2.hasNext()) {
                        VoiceProfile normalizerPatterns = (VoiceProfile) it2.next();
                        RadioButton radioButton = new RadioButton(this);
                        // A fresh id for each button keeps the voiceIds keys distinct.
                        radioButton.setId(View.generateViewId());
                        radioButton.setText(normalizerPatterns.name);
                        radioButton.setTextSize(2, 18.0f);
                        radioButton.setMinHeight(dpToPx(48));
                        String string = getString(titleRes);
                        String name = normalizerPatterns.name;
                        // Screen readers hear the voice name followed by its category label.
                        radioButton.setContentDescription(name + ", " + string);
                        this.voiceIds.put(Integer.valueOf(radioButton.getId()), name);
                        this.voiceGroup.addView(radioButton);
                        String lowerCase2 = name.toLowerCase(Locale.ROOT);
                        if (lowerCase2.equals(lowerCase)) {
                            // Checked before the group's listener is set, so restoring the saved
                            // choice does not fire VoiceRadioListener.
                            radioButton.setChecked(true);
                        }
                    }
                }
            }
            this.voiceGroup.setOnCheckedChangeListener(new VoiceRadioListener(this));
            linearLayout.addView(this.voiceGroup);
            linearLayout.addView(createTextView(R.string.try_header, 20.0f, true));
            EditText editText0 = new EditText(this);
            editText0.setText(R.string.test_sentence);
            // 131073 is TYPE_CLASS_TEXT combined with TYPE_TEXT_FLAG_MULTI_LINE; text direction 4
            // is RTL.
            editText0.setInputType(131073);
            editText0.setMinLines(2);
            editText0.setTextDirection(4);
            editText0.setTextSize(2, 18.0f);
            editText0.setContentDescription(getString(R.string.try_header));
            this.testInput = editText0;
            linearLayout.addView(editText0);
            LinearLayout linearLayout2 = new LinearLayout(this);
            linearLayout2.setOrientation(0);
            // Gravity 17 centres the row. Each button gets width 0 and weight 1, so Speak and Stop
            // split the row equally.
            linearLayout2.setGravity(17);
            linearLayout2.addView(createButton(R.string.speak, new SettingsClickAction(this, 4)), new LinearLayout.LayoutParams(0, -2, 1.0f));
            linearLayout2.addView(createButton(R.string.stop, new SettingsClickAction(this, 5)), new LinearLayout.LayoutParams(0, -2, 1.0f));
            linearLayout.addView(linearLayout2);
            linearLayout.addView(createTextView(R.string.english_header, 20.0f, true));
            TextView textView = new TextView(this);
            textView.setTextColor(-3790808);
            textView.setTextSize(2, 12.0f);
            textView.setTextIsSelectable(true);
            // Starts hidden (8 is GONE) and is handed to a TextUpdateTask running on its own
            // thread.
            textView.setVisibility(8);
            linearLayout.addView(textView);
            new Thread(new TextUpdateTask(this, textView)).start();
            Switch englishSwitch = new Switch(this);
            englishSwitch.setText(R.string.use_english);
            englishSwitch.setTextSize(2, 16.0f);
            // Each switch shows its preference with the same default of true that BadiniTtsService
            // uses, so an unset key reads the same in both places. ToggleListener indexes 0 to 3
            // go to the English, Latin, Kurmanji and Arabic switches in that order.
            englishSwitch.setChecked(getSharedPreferences("settings", 0).getBoolean("use_english", true));
            englishSwitch.setMinHeight(dpToPx(56));
            englishSwitch.setOnCheckedChangeListener(new ToggleListener(this, 0));
            linearLayout.addView(englishSwitch);
            RadioGroup englishVoiceGroup = new RadioGroup(this);
            for (Pair pair2 : (List<Pair>) CollectionsKt.listOf(new Pair[]{new Pair("M2", Integer.valueOf(R.string.english_man)), new Pair("F2", Integer.valueOf(R.string.english_woman))})) {
                String englishVoice = (String) pair2.getFirst();
                int labelRes = ((Number) pair2.getSecond()).intValue();
                RadioButton radioButton2 = new RadioButton(this);
                radioButton2.setId(View.generateViewId());
                radioButton2.setText(labelRes);
                radioButton2.setTextSize(2, 18.0f);
                radioButton2.setMinHeight(dpToPx(48));
                // The checked state is set before this button's own listener is attached, so
                // showing the saved English voice does not trigger EnglishVoiceListener.
                radioButton2.setChecked(VoiceSettings.INSTANCE.getEnglishVoice(this).equals(englishVoice));
                radioButton2.setOnCheckedChangeListener(new EnglishVoiceListener(this, englishVoice));
                englishVoiceGroup.addView(radioButton2);
            }
            linearLayout.addView(englishVoiceGroup);
            Switch latinSwitch = new Switch(this);
            latinSwitch.setText(R.string.read_latin);
            latinSwitch.setTextSize(2, 16.0f);
            latinSwitch.setChecked(getSharedPreferences("settings", 0).getBoolean("read_latin", true));
            latinSwitch.setMinHeight(dpToPx(56));
            latinSwitch.setOnCheckedChangeListener(new ToggleListener(this, 1));
            linearLayout.addView(latinSwitch);
            Switch kurmanjiSwitch = new Switch(this);
            kurmanjiSwitch.setText(R.string.use_kurmanji);
            kurmanjiSwitch.setTextSize(2, 16.0f);
            kurmanjiSwitch.setChecked(getSharedPreferences("settings", 0).getBoolean("use_kurmanji", true));
            kurmanjiSwitch.setMinHeight(dpToPx(56));
            kurmanjiSwitch.setOnCheckedChangeListener(new ToggleListener(this, 2));
            linearLayout.addView(kurmanjiSwitch);
            // Mask 4 keeps the 13 sp size passed here.
            linearLayout.addView(createTextViewDefault(this, R.string.kurmanji_note, 13.0f, 4));
            linearLayout.addView(createTextView(R.string.arabic_header, 20.0f, true));
            Switch arabicSwitch = new Switch(this);
            arabicSwitch.setText(R.string.use_arabic);
            arabicSwitch.setTextSize(2, 16.0f);
            arabicSwitch.setChecked(getSharedPreferences("settings", 0).getBoolean("use_arabic", true));
            arabicSwitch.setMinHeight(dpToPx(56));
            arabicSwitch.setOnCheckedChangeListener(new ToggleListener(this, 3));
            linearLayout.addView(arabicSwitch);
            linearLayout.addView(createTextViewDefault(this, R.string.arabic_note, 13.0f, 4));
            linearLayout.addView(createTextView(R.string.repl_header, 20.0f, true));
            linearLayout.addView(createTextViewDefault(this, R.string.repl_note, 13.0f, 4));
            EditText editText = new EditText(this);
            editText.setHint(R.string.repl_from);
            editText.setContentDescription(getString(R.string.repl_from));
            // Input type 1 is plain single-line text.
            editText.setInputType(1);
            editText.setTextSize(2, 18.0f);
            EditText editText2 = new EditText(this);
            editText2.setHint(R.string.repl_to);
            editText2.setContentDescription(getString(R.string.repl_to));
            editText2.setInputType(1);
            editText2.setTextSize(2, 18.0f);
            linearLayout.addView(editText);
            linearLayout.addView(editText2);
            LinearLayout linearLayout3 = new LinearLayout(this);
            linearLayout3.setOrientation(1);
            // replList must be assigned before refreshReplacements runs, because that method
            // clears and refills it.
            this.replList = linearLayout3;
            linearLayout.addView(createButton(R.string.repl_add, new ReplacementAdder(editText, this, editText2)));
            linearLayout.addView(this.replList);
            refreshReplacements();
            linearLayout.addView(createTextView(R.string.more_header, 20.0f, true));
            linearLayout.addView(createButton(R.string.open_tts_settings, new SettingsClickAction(this, 1)));
            linearLayout.addView(createButton(R.string.open_accessibility, new SettingsClickAction(this, 2)));
            linearLayout.addView(createButton(R.string.website, new SettingsClickAction(this, 3)));
            linearLayout.addView(createTextViewDefault(this, R.string.privacy, 14.0f, 4));
            linearLayout.addView(createTextViewDefault(this, R.string.credits, 13.0f, 4));
            linearLayout.addView(createTextViewDefault(this, R.string.credits_en, 13.0f, 4));
            linearLayout.addView(createTextViewDefault(this, R.string.credits_ar, 13.0f, 4));
            TextView textView2 = new TextView(this);
            textView2.setText(getString(R.string.version, "2.0"));
            textView2.setTextSize(2, 13.0f);
            linearLayout.addView(textView2);
            TextView createdByView = createTextView(R.string.created_by, 16.0f, true);
            createdByView.setPadding(0, dpToPx(16), 0, dpToPx(24));
            linearLayout.addView(createdByView);
            ScrollView scrollView = new ScrollView(this);
            scrollView.addView(linearLayout);
            setContentView(scrollView);
            // Passing this package name binds the client to this engine even when another engine
            // is the system default.
            this.tts = new TextToSpeech(this, new InitListener(this), getPackageName());
        } catch (Throwable thrown) {
            // rethrow passes the original throwable on unchanged, whether it is checked or not.
            throw rethrow(thrown);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The system's default engine is compared with this package on every resume, so the status
        // updates after returning from the TTS settings. The button is hidden (GONE) once this
        // engine is the default and shown (VISIBLE) otherwise.
        boolean isDefault = Intrinsics.areEqual(Settings.Secure.getString(getContentResolver(), "tts_default_synth"), getPackageName());
        this.status.setText(isDefault ? R.string.status_default : R.string.status_not_default);
        this.setDefault.setVisibility(isDefault ? 8 : 0);
    }

    @Override
    public final void onDestroy() {
        TextToSpeech textToSpeech = this.tts;
        // tts is null if onCreate failed before creating it.
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Builds a label from a string resource, sized in sp (unit 2), bold (typeface style 1) when z
     * is set, with 12 dp of top padding and 4 dp of bottom padding.
     */
    public final TextView createTextView(int i, float f, boolean z) {
        TextView textView = new TextView(this);
        textView.setText(i);
        textView.setTextSize(2, f);
        if (z) {
            textView.setTypeface(textView.getTypeface(), 1);
        }
        textView.setPadding(0, dpToPx(12), 0, dpToPx(4));
        return textView;
    }

    // Bit 2 of the mask selects the default text size; the text is never bold
    public static TextView createTextViewDefault(SettingsActivity settingsActivity, int i, float f, int mask) {
        // With mask 6, as used for the intro, 6 & 2 is nonzero and 16 sp replaces the 0 passed.
        // With mask 4, 4 & 2 is 0 and the passed size, such as 13, is kept.
        return settingsActivity.createTextView(i, (mask & 2) != 0 ? 16.0f : f, false);
    }

    /**
     * Keeps the label's own casing and routes clicks through a ClickDelegate that wraps the given
     * action.
     */
    public final Button createButton(int i, Function0 action) {
        Button button = new Button(this);
        button.setText(i);
        button.setAllCaps(false);
        button.setOnClickListener(new ClickDelegate(action));
        return button;
    }

    public final int dpToPx(int i) {
        // Unit 1 is dp, and the cast truncates. At density 2.625, 16 dp becomes 42 px; at density
        // 1.5, 1 dp gives 1.5 and becomes 1 px.
        return (int) TypedValue.applyDimension(1, i, getResources().getDisplayMetrics());
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK (268435456). Returns false instead of throwing when no activity
     * can handle the intent.
     */
    public final boolean startActivitySafely(Intent intent) {
        try {
            startActivity(intent.addFlags(268435456));
            return true;
        } catch (ActivityNotFoundException unused) {
            return false;
        }
    }

    public final void refreshReplacements() {
        // Old rows are removed first, so repeated calls never duplicate entries.
        this.replList.removeAllViews();
        List sortedReplacements = CollectionsKt.sortedWith(VoiceSettings.INSTANCE.loadReplacements(this).replacements, new LocaleComparator());
        // With no replacements, the list shows a single repl_empty note.
        if (sortedReplacements.isEmpty()) {
            this.replList.addView(createTextViewDefault(this, R.string.repl_empty, 14.0f, 4));
            return;
        }
        for (Pair pair : (List<Pair>) sortedReplacements) {
            String from = (String) pair.getFirst();
            String to = (String) pair.getSecond();
            // An empty target is displayed with the repl_skip label. The stored value is
            // untouched, and the delete listener still receives the original source string.
            if (to.length() == 0) {
                to = getString(R.string.repl_skip);
            }
            String label = from + "  \u2192  " + to;
            LinearLayout linearLayout3 = new LinearLayout(this);
            linearLayout3.setOrientation(0);
            // Gravity 16 centres the row vertically, and the label takes the remaining width with
            // weight 1.
            linearLayout3.setGravity(16);
            TextView textView = new TextView(this);
            textView.setText(label);
            textView.setTextSize(2, 16.0f);
            linearLayout3.addView(textView, new LinearLayout.LayoutParams(0, -2, 1.0f));
            Button button = new Button(this);
            button.setText(R.string.repl_delete);
            button.setAllCaps(false);
            // The description repeats the whole label, so screen readers say which entry the
            // button deletes.
            button.setContentDescription(getString(R.string.repl_delete) + ": " + label);
            button.setOnClickListener(new ReplacementDeleteListener(this, from));
            linearLayout3.addView(button);
            this.replList.addView(linearLayout3);
        }
    }

    public final void speakTestSentence(String str) {
        Voice next;
        TextToSpeech textToSpeech = this.tts;
        // Before the client is ready, the user gets a short loading toast instead.
        if (textToSpeech != null && this.ttsReady) {
            String voice = VoiceSettings.INSTANCE.getVoice(this);
            Iterable voices = textToSpeech.getVoices();
            if (voices != null) {
                Iterator it = voices.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        next = null;
                        break;
                    }
                    next = (Voice) it.next();
                    String name = next.getName();
                    Locale locale = Locale.ROOT;
                    String lowerCase = voice.toLowerCase(locale);
                    // Looks for the engine voice named "ku-IQ-" plus the saved voice in lowercase;
                    // for example, a saved "X1" matches "ku-IQ-x1". With no match, the current
                    // voice is left unchanged.
                    if (Intrinsics.areEqual(name, "ku-IQ-" + lowerCase)) {
                        break;
                    }
                }
                Voice voice2 = next;
                if (voice2 != null) {
                    textToSpeech.setVoice(voice2);
                }
            }
            // QUEUE_FLUSH drops anything still queued; the utterance id is "test".
            textToSpeech.speak(str, TextToSpeech.QUEUE_FLUSH, null, "test");
        } else {
            Toast.makeText(this, R.string.loading, 0).show();
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates. Callers infer
        // T as RuntimeException, which needs no throws clause, and the return type lets them write
        // throw rethrow(t) so the compiler sees that path end.
        throw (T) thrown;
    }
}
