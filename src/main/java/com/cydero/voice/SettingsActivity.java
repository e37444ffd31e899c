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
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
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
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;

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
            LinearLayout column = new LinearLayout(this);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setPadding(dpToPx(16), dpToPx(16), dpToPx(16), dpToPx(32));
            TextView titleView = createTextView(R.string.app_name, 24.0f, true);
            titleView.setFocusable(true);
            column.addView(titleView);
            column.addView(createTextViewDefault(this, R.string.intro, 0.0f, 6));
            // Starts with the not-default text; onResume, which always follows onCreate, sets the
            // real state.
            this.status = createTextView(R.string.status_not_default, 16.0f, true);
            column.addView(this.status);
            this.setDefault = createButton(R.string.open_tts_settings, new SettingsClickAction(this, 0));
            column.addView(this.setDefault);
            column.addView(createTextView(R.string.choose_voice, 20.0f, true));
            this.voiceGroup = new RadioGroup(this);
            InputStream inputStream = getAssets().open("voices.json");
            String json;
            // The stream is closed on both paths: with the failure before it is rethrown, and with
            // null after a full read.
            try {
                json = new String(ByteStreamsKt.readBytes(inputStream), Charsets.UTF_8);
            } catch (Throwable th) {
                CloseableKt.closeFinally(inputStream, th);
                throw th;
            }
            CloseableKt.closeFinally(inputStream, null);
            ArrayList profiles = TextUtilsKt.parseVoiceProfiles(json);
            // Lowercasing both sides with Locale.ROOT makes the saved-voice match case-insensitive
            // without locale-specific rules such as the Turkish dotless i.
            String savedVoice = VoiceSettings.INSTANCE.getVoice(this).toLowerCase(Locale.ROOT);
            // Categories appear in this fixed order, and a voice whose kind is not man, woman or
            // character never appears. For example, two woman voices and no character voices
            // produce a women header with two buttons and no character header.
            for (Pair pair : CollectionsKt.listOf(new Pair[]{new Pair("man", Integer.valueOf(R.string.men)), new Pair("woman", Integer.valueOf(R.string.women)), new Pair("character", Integer.valueOf(R.string.character))})) {
                String category = (String) pair.getFirst();
                int titleRes = ((Number) pair.getSecond()).intValue();
                ArrayList categoryVoices = new ArrayList();
                Iterator it = profiles.iterator();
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
                    Iterator categoryIt = categoryVoices.iterator();
                    while (categoryIt.hasNext()) {
                        VoiceProfile profile = (VoiceProfile) categoryIt.next();
                        RadioButton radioButton = new RadioButton(this);
                        // A fresh id for each button keeps the voiceIds keys distinct.
                        radioButton.setId(View.generateViewId());
                        radioButton.setText(profile.name);
                        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
                        radioButton.setMinHeight(dpToPx(48));
                        String categoryLabel = getString(titleRes);
                        String name = profile.name;
                        // Screen readers hear the voice name followed by its category label.
                        radioButton.setContentDescription(name + ", " + categoryLabel);
                        this.voiceIds.put(Integer.valueOf(radioButton.getId()), name);
                        this.voiceGroup.addView(radioButton);
                        String nameLower = name.toLowerCase(Locale.ROOT);
                        if (nameLower.equals(savedVoice)) {
                            // Checked before the group's listener is set, so restoring the saved
                            // choice does not fire VoiceRadioListener.
                            radioButton.setChecked(true);
                        }
                    }
                }
            }
            this.voiceGroup.setOnCheckedChangeListener(new VoiceRadioListener(this));
            column.addView(this.voiceGroup);
            column.addView(createTextView(R.string.try_header, 20.0f, true));
            EditText testField = new EditText(this);
            testField.setText(R.string.test_sentence);
            // 131073 is TYPE_CLASS_TEXT combined with TYPE_TEXT_FLAG_MULTI_LINE; text direction 4
            // is RTL.
            testField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            testField.setMinLines(2);
            testField.setTextDirection(View.TEXT_DIRECTION_RTL);
            testField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
            testField.setContentDescription(getString(R.string.try_header));
            this.testInput = testField;
            column.addView(testField);
            LinearLayout buttonRow = new LinearLayout(this);
            buttonRow.setOrientation(LinearLayout.HORIZONTAL);
            // Gravity 17 centres the row. Each button gets width 0 and weight 1, so Speak and Stop
            // split the row equally.
            buttonRow.setGravity(Gravity.CENTER);
            buttonRow.addView(createButton(R.string.speak, new SettingsClickAction(this, 4)), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            buttonRow.addView(createButton(R.string.stop, new SettingsClickAction(this, 5)), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            column.addView(buttonRow);
            column.addView(createTextView(R.string.english_header, 20.0f, true));
            TextView loadErrorView = new TextView(this);
            loadErrorView.setTextColor(-3790808);
            loadErrorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
            loadErrorView.setTextIsSelectable(true);
            // Starts hidden (8 is GONE) and is handed to a TextUpdateTask running on its own
            // thread.
            loadErrorView.setVisibility(View.GONE);
            column.addView(loadErrorView);
            new Thread(new TextUpdateTask(this, loadErrorView)).start();
            Switch englishSwitch = new Switch(this);
            englishSwitch.setText(R.string.use_english);
            englishSwitch.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            // Each switch shows its preference with the same default of true that BadiniTtsService
            // uses, so an unset key reads the same in both places. ToggleListener indexes 0 to 3
            // go to the English, Latin, Kurmanji and Arabic switches in that order.
            englishSwitch.setChecked(getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("use_english", true));
            englishSwitch.setMinHeight(dpToPx(56));
            englishSwitch.setOnCheckedChangeListener(new ToggleListener(this, 0));
            column.addView(englishSwitch);
            RadioGroup englishVoiceGroup = new RadioGroup(this);
            for (Pair englishOption : CollectionsKt.listOf(new Pair[]{new Pair("M2", Integer.valueOf(R.string.english_man)), new Pair("F2", Integer.valueOf(R.string.english_woman))})) {
                String englishVoice = (String) englishOption.getFirst();
                int labelRes = ((Number) englishOption.getSecond()).intValue();
                RadioButton englishButton = new RadioButton(this);
                englishButton.setId(View.generateViewId());
                englishButton.setText(labelRes);
                englishButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
                englishButton.setMinHeight(dpToPx(48));
                // The checked state is set before this button's own listener is attached, so
                // showing the saved English voice does not trigger EnglishVoiceListener.
                englishButton.setChecked(VoiceSettings.INSTANCE.getEnglishVoice(this).equals(englishVoice));
                englishButton.setOnCheckedChangeListener(new EnglishVoiceListener(this, englishVoice));
                englishVoiceGroup.addView(englishButton);
            }
            column.addView(englishVoiceGroup);
            Switch latinSwitch = new Switch(this);
            latinSwitch.setText(R.string.read_latin);
            latinSwitch.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            latinSwitch.setChecked(getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("read_latin", true));
            latinSwitch.setMinHeight(dpToPx(56));
            latinSwitch.setOnCheckedChangeListener(new ToggleListener(this, 1));
            column.addView(latinSwitch);
            Switch kurmanjiSwitch = new Switch(this);
            kurmanjiSwitch.setText(R.string.use_kurmanji);
            kurmanjiSwitch.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            kurmanjiSwitch.setChecked(getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("use_kurmanji", true));
            kurmanjiSwitch.setMinHeight(dpToPx(56));
            kurmanjiSwitch.setOnCheckedChangeListener(new ToggleListener(this, 2));
            column.addView(kurmanjiSwitch);
            // Mask 4 keeps the 13 sp size passed here.
            column.addView(createTextViewDefault(this, R.string.kurmanji_note, 13.0f, 4));
            column.addView(createTextView(R.string.arabic_header, 20.0f, true));
            Switch arabicSwitch = new Switch(this);
            arabicSwitch.setText(R.string.use_arabic);
            arabicSwitch.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            arabicSwitch.setChecked(getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("use_arabic", true));
            arabicSwitch.setMinHeight(dpToPx(56));
            arabicSwitch.setOnCheckedChangeListener(new ToggleListener(this, 3));
            column.addView(arabicSwitch);
            column.addView(createTextViewDefault(this, R.string.arabic_note, 13.0f, 4));
            column.addView(createTextView(R.string.repl_header, 20.0f, true));
            column.addView(createTextViewDefault(this, R.string.repl_note, 13.0f, 4));
            EditText fromField = new EditText(this);
            fromField.setHint(R.string.repl_from);
            fromField.setContentDescription(getString(R.string.repl_from));
            // Input type 1 is plain single-line text.
            fromField.setInputType(InputType.TYPE_CLASS_TEXT);
            fromField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
            EditText toField = new EditText(this);
            toField.setHint(R.string.repl_to);
            toField.setContentDescription(getString(R.string.repl_to));
            toField.setInputType(InputType.TYPE_CLASS_TEXT);
            toField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
            column.addView(fromField);
            column.addView(toField);
            LinearLayout replLayout = new LinearLayout(this);
            replLayout.setOrientation(LinearLayout.VERTICAL);
            // replList must be assigned before refreshReplacements runs, because that method
            // clears and refills it.
            this.replList = replLayout;
            column.addView(createButton(R.string.repl_add, new ReplacementAdder(fromField, this, toField)));
            column.addView(this.replList);
            refreshReplacements();
            column.addView(createTextView(R.string.more_header, 20.0f, true));
            column.addView(createButton(R.string.open_tts_settings, new SettingsClickAction(this, 1)));
            column.addView(createButton(R.string.open_accessibility, new SettingsClickAction(this, 2)));
            column.addView(createButton(R.string.website, new SettingsClickAction(this, 3)));
            column.addView(createTextViewDefault(this, R.string.privacy, 14.0f, 4));
            column.addView(createTextViewDefault(this, R.string.credits, 13.0f, 4));
            column.addView(createTextViewDefault(this, R.string.credits_en, 13.0f, 4));
            column.addView(createTextViewDefault(this, R.string.credits_ar, 13.0f, 4));
            TextView versionView = new TextView(this);
            versionView.setText(getString(R.string.version, "2.0"));
            versionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
            column.addView(versionView);
            TextView createdByView = createTextView(R.string.created_by, 16.0f, true);
            createdByView.setPadding(0, dpToPx(16), 0, dpToPx(24));
            column.addView(createdByView);
            ScrollView scrollView = new ScrollView(this);
            scrollView.addView(column);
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
        this.setDefault.setVisibility(isDefault ? View.GONE : View.VISIBLE);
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
     * Builds a label from a string resource, sized in sp (unit 2), bold (typeface style 1) when bold
     * is set, with 12 dp of top padding and 4 dp of bottom padding.
     */
    public final TextView createTextView(int textRes, float size, boolean bold) {
        TextView textView = new TextView(this);
        textView.setText(textRes);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        if (bold) {
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        }
        textView.setPadding(0, dpToPx(12), 0, dpToPx(4));
        return textView;
    }

    // Bit 2 of the mask selects the default text size; the text is never bold
    public static TextView createTextViewDefault(SettingsActivity activity, int textRes, float size, int mask) {
        // With mask 6, as used for the intro, 6 & 2 is nonzero and 16 sp replaces the 0 passed.
        // With mask 4, 4 & 2 is 0 and the passed size, such as 13, is kept.
        return activity.createTextView(textRes, (mask & 2) != 0 ? 16.0f : size, false);
    }

    /**
     * Keeps the label's own casing and routes clicks through a ClickDelegate that wraps the given
     * action.
     */
    public final Button createButton(int textRes, Function0 action) {
        Button button = new Button(this);
        button.setText(textRes);
        button.setAllCaps(false);
        button.setOnClickListener(new ClickDelegate(action));
        return button;
    }

    public final int dpToPx(int dp) {
        // Unit 1 is dp, and the cast truncates. At density 2.625, 16 dp becomes 42 px; at density
        // 1.5, 1 dp gives 1.5 and becomes 1 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK (268435456). Returns false instead of throwing when no activity
     * can handle the intent.
     */
    public final boolean startActivitySafely(Intent intent) {
        try {
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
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
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            // Gravity 16 centres the row vertically, and the label takes the remaining width with
            // weight 1.
            row.setGravity(Gravity.CENTER_VERTICAL);
            TextView textView = new TextView(this);
            textView.setText(label);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            row.addView(textView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            Button button = new Button(this);
            button.setText(R.string.repl_delete);
            button.setAllCaps(false);
            // The description repeats the whole label, so screen readers say which entry the
            // button deletes.
            button.setContentDescription(getString(R.string.repl_delete) + ": " + label);
            button.setOnClickListener(new ReplacementDeleteListener(this, from));
            row.addView(button);
            this.replList.addView(row);
        }
    }

    public final void speakTestSentence(String text) {
        Voice match;
        TextToSpeech textToSpeech = this.tts;
        // Before the client is ready, the user gets a short loading toast instead.
        if (textToSpeech != null && this.ttsReady) {
            String savedVoice = VoiceSettings.INSTANCE.getVoice(this);
            Iterable engineVoices = textToSpeech.getVoices();
            if (engineVoices != null) {
                Iterator it = engineVoices.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        match = null;
                        break;
                    }
                    match = (Voice) it.next();
                    String name = match.getName();
                    String savedLower = savedVoice.toLowerCase(Locale.ROOT);
                    // Looks for the engine voice named "ku-IQ-" plus the saved voice in lowercase;
                    // for example, a saved "X1" matches "ku-IQ-x1". With no match, the current
                    // voice is left unchanged.
                    if (Intrinsics.areEqual(name, "ku-IQ-" + savedLower)) {
                        break;
                    }
                }
                if (match != null) {
                    textToSpeech.setVoice(match);
                }
            }
            // QUEUE_FLUSH drops anything still queued; the utterance id is "test".
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "test");
        } else {
            Toast.makeText(this, R.string.loading, Toast.LENGTH_SHORT).show();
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
