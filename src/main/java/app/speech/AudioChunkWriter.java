/*
 * Converts a block of 16-bit PCM samples into bytes and feeds them to an Android SynthesisCallback
 * in pieces of at most bufferSize bytes. invoke returns true only when every byte was accepted. It
 * returns false as soon as the service's stopped flag is set or audioAvailable returns a nonzero
 * status.
 */
package app.speech;

import android.speech.tts.SynthesisCallback;

import com.cydero.voice.BadiniTtsService;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class AudioChunkWriter implements Function1 {
    public final BadiniTtsService service;
    public final SynthesisCallback callback;
    public final int bufferSize;

    public AudioChunkWriter(BadiniTtsService service, SynthesisCallback callback, int bufferSize) {
        this.service = service;
        this.callback = callback;
        this.bufferSize = bufferSize;
    }

    @Override
    public final Object invoke(Object samples) {
        BadiniTtsService service = this.service;
        SynthesisCallback callback = this.callback;
        int bufferSize = this.bufferSize;
        short[] pcm = (short[]) samples;
        Intrinsics.checkNotNullParameter(pcm, "pcm");
        service.getClass();
        // 16-bit samples to little-endian bytes
        byte[] buf = new byte[pcm.length * 2];
        int i = 0;
        for (short s : pcm) {
            // Each sample goes out low byte first: 0x1234 becomes 0x34 then 0x12, and -1 becomes
            // 0xFF, 0xFF.
            buf[i] = (byte) (s & 0xff);
            buf[i + 1] = (byte) ((s >> 8) & 0xff);
            i += 2;
        }
        // Hand the audio over in chunks; stop early if stopped or the callback fails
        int off = 0;
        boolean finish = true;
        while (off < buf.length) {
            if (!service.stopped) {
                // With 5000 bytes and a bufferSize of 2048, the calls carry 2048, 2048, then 904
                // bytes.
                int len = Math.min(bufferSize, buf.length - off);
                if (callback.audioAvailable(buf, off, len) == 0) {
                    off += len;
                    continue;
                }
            }
            finish = false;
            break;
        }
        return Boolean.valueOf(finish);
    }
}
