/*
 * Forces the shared voice to be built through VoiceRepository.getVoice, which caches it on
 * success. Any throwable from loading is wrapped as a Result.Failure and only logged, so run never
 * rethrows it.
 */
package app.speech;

import android.util.Log;

import com.cydero.voice.BadiniTtsService;

import java.util.List;

import kotlin.Result;

public final class ModelLoadTask implements Runnable {
    public final BadiniTtsService service;

    public ModelLoadTask(BadiniTtsService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        BadiniTtsService service = this.service;
        List list = BadiniTtsService.voices;
        Object obj;
        Throwable th;
        try {
            obj = VoiceRepository.INSTANCE.getVoice(service);
        } catch (Throwable th2) {
            obj = new Result.Failure(th2);
        }
        if (obj instanceof Result.Failure) {
            th = ((Result.Failure) obj).exception;
        } else {
            th = null;
        }
        if (th != null) {
            Log.e("SpeechApp", "model load failed", th);
        }
    }
}
