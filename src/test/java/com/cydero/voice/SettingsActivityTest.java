/*
 * Drives SettingsActivity as a user does, through clicks and typing on views found by the text
 * they show. Each test checks what is saved in the "settings" SharedPreferences, what the
 * activity's TextToSpeech client is told and, in several tests, what BadiniTtsService then
 * synthesizes. views flattens the view tree, texts and find filter it, and one requires exactly
 * one match for a string resource. readyClient completes the client's initialization, which the
 * tests that speak need before any click. VoiceRepository.cachedVoice and loadError are statics,
 * so clearStatics resets both after each test.
 */
package com.cydero.voice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import app.speech.VoiceRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** U1-U9: the settings screen, driven the way a user drives it, and what the engine makes of it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @After
    public void clearStatics() {
        VoiceRepository.cachedVoice = null;
        VoiceRepository.loadError = null;
    }

    private static SettingsActivity open() {
        // setup runs the activity through create, start and resume, so the screen is laid out and
        // its resume-time status is set.
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Parents come before their children and children go in index order; the tests that compare
     * lists rely on this order.
     */
    private static List<View> views(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(views(group.getChildAt(i)));
            }
        }
        return out;
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (View v : views(root)) {
            if (v instanceof TextView) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    /** The views of that type showing that text (or hint), in screen order. */
    private static <T extends TextView> List<T> find(SettingsActivity a, Class<T> type, String text) {
        List<T> out = new ArrayList<>();
        for (View v : views(a.getWindow().getDecorView())) {
            // Matching the hint too lets empty EditTexts be found by their hint; String.valueOf
            // turns a null hint into the text "null" instead of throwing.
            if (type.isInstance(v) && (text.equals(((TextView) v).getText().toString())
                    || text.equals(String.valueOf(((TextView) v).getHint())))) {
                out.add(type.cast(v));
            }
        }
        return out;
    }

    private static <T extends TextView> T one(SettingsActivity a, Class<T> type, int res) {
        List<T> found = find(a, type, a.getString(res));
        // A second view with the same label makes the test fail here instead of clicking the wrong
        // one.
        assertEquals(1, found.size());
        return found.get(0);
    }

    private static SharedPreferences prefs(SettingsActivity a) {
        return a.getSharedPreferences("settings", 0);
    }

    private static ShadowTextToSpeech readyClient(SettingsActivity a) {
        // Calls the listener the activity registered, with SUCCESS; u6 shows that before this the
        // activity does not speak.
        ShadowTextToSpeech tts = shadowOf(a.tts);
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    private static BadiniTtsService startService() throws Exception {
        StandInVoice.install(RuntimeEnvironment.getApplication());
        return Robolectric.buildService(BadiniTtsService.class).create().get();
    }

    private static byte[] speak(BadiniTtsService service, String text) throws Exception {
        StandInVoice.Collector callback = new StandInVoice.Collector();
        service.onSynthesizeText(StandInVoice.request(text, "kur", "IRQ", null), callback);
        assertTrue(callback.done);
        return callback.pcm.toByteArray();
    }

    @Test
    public void u1VoicesOfVoicesJsonAreGroupedWithTheSavedOneChecked() {
        // The value is saved in upper case, yet Soz must end up checked, so the match ignores
        // case, and the stored value is left as it was.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putString("voice", "SOZ").commit();
        SettingsActivity a = open();
        // Group headings and voice names are all TextViews, so each heading is followed by its
        // voices.
        assertEquals(List.of(a.getString(R.string.men), "Flint", a.getString(R.string.women), "Soz",
                a.getString(R.string.character), "Bilbil"), texts(a.voiceGroup));
        List<String> checked = new ArrayList<>();
        for (View v : views(a.voiceGroup)) {
            if (v instanceof RadioButton && ((RadioButton) v).isChecked()) {
                checked.add(((RadioButton) v).getText().toString());
            }
        }
        assertEquals(List.of("Soz"), checked);
        // Restoring the saved choice neither rewrites it nor speaks.
        assertEquals("SOZ", prefs(a).getString("voice", null));
        assertTrue(shadowOf(a.tts).getSpokenTextList().isEmpty());
    }

    @Test
    public void u2StatusAndButtonFollowTheDefaultEngine() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity a = controller.get();
        assertEquals(a.getString(R.string.status_not_default), a.status.getText().toString());
        assertEquals(View.VISIBLE, a.setDefault.getVisibility());
        // Makes this package the default engine; pause and resume make the activity read the
        // setting again and update the status and button.
        Settings.Secure.putString(a.getContentResolver(), "tts_default_synth", a.getPackageName());
        controller.pause().resume();
        assertEquals(a.getString(R.string.status_default), a.status.getText().toString());
        assertEquals(View.GONE, a.setDefault.getVisibility());
    }

    @Test
    public void u3PickingAVoiceSavesItAndSpeaksWithTheVoiceTheEnginePublishes() throws Exception {
        BadiniTtsService service = startService();
        // The shadow client only knows voices added to it, so the engine's own list is registered
        // first, or ku-IQ-bilbil could not be selected.
        for (Object voice : service.onGetVoices()) {
            ShadowTextToSpeech.addVoice((Voice) voice);
        }
        SettingsActivity a = open();
        ShadowTextToSpeech tts = readyClient(a);
        // One click saves the profile name, sets the client's voice and speaks the test sentence,
        // and the service then reports the saved choice as its default.
        find(a, RadioButton.class, "Bilbil").get(0).performClick();
        assertEquals("Bilbil", prefs(a).getString("voice", null));
        assertEquals("ku-IQ-bilbil", tts.getCurrentVoice().getName());
        assertEquals(List.of(a.getString(R.string.test_sentence)), tts.getSpokenTextList());
        assertEquals("ku-IQ-bilbil", service.onGetDefaultVoiceNameFor("kur", "IRQ", ""));
    }

    @Test
    public void u4PickingTheWomanEnglishVoiceSavesF2AndSpeaksEnglish() {
        SettingsActivity a = open();
        ShadowTextToSpeech tts = readyClient(a);
        // English voices are saved by model name, so the woman voice is stored as F2, and a fixed
        // English sentence is spoken.
        one(a, RadioButton.class, R.string.english_woman).performClick();
        assertEquals("F2", prefs(a).getString("english_voice", null));
        assertEquals(List.of("Hello! This is the English voice."), tts.getSpokenTextList());
    }

    @Test
    public void u5EachSwitchIsSavedAndChangesTheNextRequest() throws Exception {
        BadiniTtsService service = startService();
        SettingsActivity a = open();
        // Mixes English, Kurdish in Latin script and Arabic so that each of the four switches
        // changes some part of the audio.
        String text = "Hello world. Ez diçim malê. مرحبا بكم في البيت";
        byte[] previous = speak(service, text);
        String[] keys = {"use_english", "read_latin", "use_kurmanji", "use_arabic"};
        int[] labels = {R.string.use_english, R.string.read_latin, R.string.use_kurmanji, R.string.use_arabic};
        // Each switch starts checked and is turned off in turn; every change must alter the next
        // request's audio compared with the previous one, without a new service being built.
        for (int i = 0; i < keys.length; i++) {
            Switch toggle = one(a, Switch.class, labels[i]);
            assertTrue(toggle.isChecked());
            toggle.performClick();
            assertFalse(keys[i], prefs(a).getBoolean(keys[i], true));
            byte[] now = speak(service, text);
            assertFalse(keys[i], Arrays.equals(previous, now));
            previous = now;
        }
        // Turning use_arabic back on stores true; a newly opened screen must still show
        // use_english off.
        one(a, Switch.class, R.string.use_arabic).performClick();
        assertTrue(prefs(a).getBoolean("use_arabic", false));
        // The screen shows the saved state when it opens again.
        assertFalse(one(open(), Switch.class, R.string.use_english).isChecked());
    }

    @Test
    public void u6SpeakWaitsForTheClientThenSpeaksTheTestTextAndStopStops() {
        SettingsActivity a = open();
        ShadowTextToSpeech tts = shadowOf(a.tts);
        // While initialization has failed, Speak only shows the loading toast and nothing is
        // spoken.
        tts.getOnInitListener().onInit(TextToSpeech.ERROR);
        one(a, Button.class, R.string.speak).performClick();
        assertEquals(a.getString(R.string.loading), ShadowToast.getTextOfLatestToast());
        assertTrue(tts.getSpokenTextList().isEmpty());

        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // After SUCCESS the typed text is spoken with QUEUE_FLUSH, which drops anything queued,
        // and Stop stops the client.
        a.testInput.setText("ئەز");
        one(a, Button.class, R.string.speak).performClick();
        assertEquals(List.of("ئەز"), tts.getSpokenTextList());
        assertEquals(TextToSpeech.QUEUE_FLUSH, tts.getQueueMode());
        one(a, Button.class, R.string.stop).performClick();
        assertTrue(tts.isStopped());
    }

    @Test
    public void u7ReplacementsAreAddedListedSortedDeletedAndSpoken() throws Exception {
        BadiniTtsService service = startService();
        SettingsActivity a = open();
        EditText from = one(a, EditText.class, R.string.repl_from);
        EditText to = one(a, EditText.class, R.string.repl_to);
        Button add = one(a, Button.class, R.string.repl_add);
        // A from-field of only spaces is rejected with a toast: nothing is saved, the to-field
        // keeps its text and the list still shows the empty message.
        from.setText("  ");
        to.setText("تو");
        add.performClick();
        assertEquals(a.getString(R.string.repl_need_from), ShadowToast.getTextOfLatestToast());
        assertNull(prefs(a).getString("replacements", null));
        assertEquals("تو", to.getText().toString());
        assertEquals(List.of(a.getString(R.string.repl_empty)), texts(a.replList));

        byte[] before = speak(service, "ئەز سالی مە");
        from.setText("ئەز");
        add.performClick();
        // The first add cleared the to-field as well, so Bee goes in with an empty replacement,
        // which the list shows with the repl_skip label.
        from.setText("Bee");
        add.performClick();
        assertEquals(a.getString(R.string.repl_added), ShadowToast.getTextOfLatestToast());
        assertEquals("", from.getText().toString());
        String delete = a.getString(R.string.repl_delete);
        // Entries are sorted, so B (U+0042) comes before ئ (U+0626); each entry is a text row
        // followed by its delete button.
        assertEquals(List.of("Bee  \u2192  " + a.getString(R.string.repl_skip), delete, "ئەز  \u2192  تو", delete),
                texts(a.replList));

        // Deleting the first row removes Bee; the other replacement still applies to the next
        // request.
        find(a, Button.class, delete).get(0).performClick();
        assertEquals(a.getString(R.string.repl_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("ئەز  \u2192  تو", delete), texts(a.replList));
        byte[] after = speak(service, "ئەز سالی مە");
        assertFalse(Arrays.equals(before, after));
        assertArrayEquals(speak(service, "تو سالی مە"), after);
    }

    @Test
    public void u8LinksStartTheirIntentsAndTtsSettingsFallsBack() {
        SettingsActivity a = open();
        ShadowActivity shadow = shadowOf(a);
        List<Button> buttons = new ArrayList<>(find(a, Button.class, a.getString(R.string.open_tts_settings)));
        buttons.add(one(a, Button.class, R.string.open_accessibility));
        buttons.add(one(a, Button.class, R.string.website));
        List<String> started = new ArrayList<>();
        for (Button b : buttons) {
            b.performClick();
            Intent intent = shadow.getNextStartedActivity();
            // Every link is started with FLAG_ACTIVITY_NEW_TASK.
            assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            started.add(intent.getAction() + " " + intent.getData());
        }
        // Two buttons carry the open_tts_settings label, hence the two TTS settings intents.
        assertEquals(List.of("com.android.settings.TTS_SETTINGS null", "com.android.settings.TTS_SETTINGS null",
                "android.settings.ACCESSIBILITY_SETTINGS null", "android.intent.action.VIEW https://speechapp.example"), started);

        // Without a TTS settings screen the general settings open; with neither, nothing throws.
        shadowOf(a.getApplication()).checkActivities(true);
        a.setDefault.performClick();
        assertNull(shadow.getNextStartedActivity());
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "Settings";
        // Registering an activity for the general settings action lets the fallback intent start.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent("android.settings.SETTINGS"), settings);
        a.setDefault.performClick();
        assertEquals("android.settings.SETTINGS", shadow.getNextStartedActivity().getAction());
    }

    @Test
    public void u9TheEnglishLoadReportIsShown() throws Exception {
        StandInVoice.install(RuntimeEnvironment.getApplication());
        // Set before the screen opens, so the screen can show the load report under its heading
        // line.
        VoiceRepository.loadError = "java.io.FileNotFoundException: en/model.onnx";
        SettingsActivity a = open();
        String expected = "English voice did not load:\njava.io.FileNotFoundException: en/model.onnx";
        // The report appears asynchronously, so the main looper is idled again and again, up to
        // 200 times with 25 ms pauses (about 5 seconds), until the text shows.
        for (int i = 0; i < 200 && find(a, TextView.class, expected).isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<TextView> shown = find(a, TextView.class, expected);
        assertEquals(1, shown.size());
        assertEquals(View.VISIBLE, shown.get(0).getVisibility());
    }
}
