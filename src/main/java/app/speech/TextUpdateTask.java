/*
 * Does one of two jobs, chosen by the constructor used. Mode 0 shows an English-voice load error
 * in a TextView and makes the view visible. Mode 1 builds or fetches the shared voice, and if
 * VoiceRepository recorded an English load error, it posts a mode 0 task through runOnUiThread.
 * Only the view change goes through runOnUiThread.
 */
package app.speech;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cydero.voice.SettingsActivity;

public final class TextUpdateTask implements Runnable {
    public final int mode;
    public final TextView view;
    public final Object value;

    public TextUpdateTask(TextView textView, String report) {
        this.mode = 0;
        this.view = textView;
        this.value = report;
    }

    public TextUpdateTask(SettingsActivity settingsActivity, TextView textView) {
        this.mode = 1;
        this.value = settingsActivity;
        this.view = textView;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: 
                // The view gets a fixed heading line followed by the stored report, for example
                // the exception text and up to six "at" lines.
                String message = "English voice did not load:\n" + value;
                TextView view = this.view;
                view.setText(message);
                view.setVisibility(View.VISIBLE);
                return;
            default: 
                Activity activity = (SettingsActivity) value;
                TextView textView = this.view;
                try {
                    // Any exception is ignored here; only loadError decides whether a message
                    // appears.
                    VoiceRepository.INSTANCE.getVoice(activity);
                } catch (Throwable unused) {
                }
                String error = VoiceRepository.loadError;
                if (error != null) {
                    activity.runOnUiThread(new TextUpdateTask(textView, error));
                    return;
                }
                return;
        }
    }
}
