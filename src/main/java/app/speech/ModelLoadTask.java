/*
 * Forces the shared voice to be built through VoiceRepository.getVoice, which caches it on
 * success. Any throwable from loading is wrapped as a Result.Failure and only logged, so run never
 * rethrows it.
 */
package app.speech;

import android.util.Log;

import com.cydero.voice.BadiniTtsService;

import kotlin.Result;

public final class ModelLoadTask implements Runnable {
    public final BadiniTtsService service;

    public ModelLoadTask(BadiniTtsService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        BadiniTtsService service = this.service;
        Object result;
        Throwable failure;
        try {
            result = VoiceRepository.INSTANCE.getVoice(service);
        } catch (Throwable th) {
            result = new Result.Failure(th);
        }
        if (result instanceof Result.Failure) {
            failure = ((Result.Failure) result).exception;
        } else {
            failure = null;
        }
        if (failure != null) {
            Log.e("SpeechApp", "model load failed", failure);
        }
    }
}
