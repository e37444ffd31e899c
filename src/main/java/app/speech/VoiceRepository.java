/*
 * Builds the single speech synthesizer the app shares and keeps it in a static volatile field.
 * getVoice uses double-checked locking, so after a successful build every caller gets the same
 * object. A failed build leaves the cache null, and the next call tries again. createVoice
 * decrypts the Badini model from voice.bin with a key bound to the app's signing certificate. It
 * then loads the English synthesizer, emoji index and letter-name lexicon, treating each of those
 * three as optional.
 */
package app.speech;

import app.text.EmojiSearchIndex;
import app.text.LexiconLoader;
import app.text.SpeechSynthesizer;
import app.text.TtsEngine;
import app.text.VoiceModelKey;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.Log;

import kotlin.Result;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class VoiceRepository {
    /**
     * Volatile, so a thread that skips the lock still sees a fully published synthesizer.
     */
    public static volatile SpeechSynthesizer cachedVoice;
    /**
     * Short text report of the last English-voice failure. It stays null while English loads, and
     * once set it is never cleared here.
     */
    public static volatile String loadError;
    public static final VoiceRepository INSTANCE = new VoiceRepository();

    public static SpeechSynthesizer createVoice(Context context) {
        try {
            TtsEngine badini;
            Object optionalPart;
            EmojiSearchIndex emoji = null;
            AssetManager assets = context.getAssets();
            byte[] modelId = VoiceModelKey.modelIdBytes;
            byte[] readAssetBytes = readAssetBytes(assets, "voice.bin");
            PackageManager packageManager = context.getPackageManager();
            Signature signature;
            // API 28 added SigningInfo. Both branches use only the first signer, and an empty
            // signer array would throw.
            if (Build.VERSION.SDK_INT >= 28) {
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                SigningInfo signingInfo = packageInfo.signingInfo;
                Intrinsics.checkNotNull(signingInfo);
                signature = signingInfo.getApkContentsSigners()[0];
            } else {
                PackageInfo packageInfo2 = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                Signature[] signatureArr = packageInfo2.signatures;
                Intrinsics.checkNotNull(signatureArr);
                signature = signatureArr[0];
            }
            // The model key is derived from the model id, the signing certificate and a fixed value
            byte[] d = MessageDigest.getInstance("SHA-256").digest(signature.toByteArray());
            Intrinsics.checkNotNullExpressionValue(d, "digest(...)");
            // The model id, then the certificate hash, then the eight big-endian bytes of a fixed
            // long are hashed in that order. Changing any part or the order gives a different key,
            // and decryption then fails.
            MessageDigest instance = MessageDigest.getInstance("SHA-256");
            byte[] bytes = VoiceModelKey.modelIdBytes;
            instance.update(bytes);
            instance.update(d);
            long j = 2147886423388559800L;
            instance.update(ByteBuffer.allocate(8).putLong(j).array());
            // SHA-256 yields 32 bytes, so the cipher runs as AES-256.
            byte[] digest = instance.digest();
            Intrinsics.checkNotNullExpressionValue(digest, "run(...)");
            // voice.bin holds a 12-byte IV followed by the AES-GCM ciphertext
            Cipher instance2 = Cipher.getInstance("AES/GCM/NoPadding");
            // Mode 2 is Cipher.DECRYPT_MODE. The tag is 128 bits and the IV is bytes 0 to 11 of
            // the file.
            instance2.init(2, new SecretKeySpec(digest, "AES"), new GCMParameterSpec(128, readAssetBytes, 0, 12));
            // The model id is also authenticated data, so doFinal throws AEADBadTagException
            // unless the id, key and file all match.
            instance2.updateAAD(bytes);
            // The key bytes are zeroed right after the cipher is initialised, before any
            // decryption.
            Arrays.fill(digest, 0, digest.length, (byte) 0);
            // For an N-byte file the plaintext is N - 12 - 16 bytes, since the last 16 bytes are
            // the tag; a 1000-byte file gives 972 bytes.
            byte[] doFinal = instance2.doFinal(readAssetBytes, 12, readAssetBytes.length - 12);
            Intrinsics.checkNotNullExpressionValue(doFinal, "doFinal(...)");
            try {
                badini = new TtsEngine(readAssetText(assets, "badini_rules.json"), readAssetText(assets, "badini_lexicon.json"), readAssetText(assets, "model_meta.json"), readAssetText(assets, "voices.json"), doFinal);
            } finally {
                // The decrypted model is wiped whether the TtsEngine constructor returns or
                // throws.
                Arrays.fill(doFinal, 0, doFinal.length, (byte) 0);
            }
            app.normalize.TtsEngine english;
            try {
                english = new app.normalize.TtsEngine(new PhonemizerAssets(assets, 1), readAssetBytes(assets, "en/model.onnx"));
            } catch (Throwable e) {
                // The English voice is optional: the failure is logged and recorded in loadError,
                // english becomes null and Badini loading continues.
                Log.e("SpeechApp", "English voice failed to load; Badini only", e);
                // Keep a short report of the failure for the settings screen
                StringBuilder sb = new StringBuilder();
                sb.append(e.toString());
                StackTraceElement[] stackTrace = e.getStackTrace();
                Intrinsics.checkNotNullExpressionValue(stackTrace, "getStackTrace(...)");
                // Only the first six frames are kept. A 20-frame trace gives six "at" lines, while
                // a trace of six or fewer is kept whole.
                int frameCount = stackTrace.length;
                List frames;
                if (6 >= frameCount) {
                    frames = ArraysKt.toList(stackTrace);
                } else {
                    frames = new ArrayList(6);
                    int i = 0;
                    int taken = 0;
                    for (; i < frameCount; i++) {
                        frames.add(stackTrace[i]);
                        taken++;
                        if (taken == 6) break;
                    }
                }
                for (StackTraceElement frame : (Iterable<StackTraceElement>) frames) {
                    sb.append("\n  at " + frame);
                }
                // Each nested cause is appended as its own line, without its stack frames.
                for (Throwable cause = e.getCause(); cause != null; cause = cause.getCause()) {
                    sb.append("\ncaused by " + cause);
                }
                String report = sb.toString();
                Intrinsics.checkNotNullExpressionValue(report, "toString(...)");
                loadError = report;
                english = null;
            }
            try {
                // The emoji and letter-name files are optional too. A failure becomes a
                // Result.Failure, and the synthesizer gets null for that part with nothing logged.
                optionalPart = new EmojiSearchIndex(readAssetText(assets, "badini_emoji_symbols.tsv"));
            } catch (Throwable e) {
                optionalPart = new Result.Failure(e);
            }
            if (!(optionalPart instanceof Result.Failure)) {
                emoji = (EmojiSearchIndex) optionalPart;
            }
            ServiceHolder serviceHolder = new ServiceHolder(assets, badini, context);
            try {
                optionalPart = new LexiconLoader(readAssetText(assets, "badini_letter_names.tsv"));
            } catch (Throwable e) {
                optionalPart = new Result.Failure(e);
            }
            return new SpeechSynthesizer(badini, english, emoji, serviceHolder, (optionalPart instanceof Result.Failure ? null : (LexiconLoader) optionalPart));
        } catch (Throwable thrown) {
            // Failures on the Badini path, such as a missing asset or a bad tag, reach getVoice
            // unwrapped and leave the cache empty.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Reads a whole asset into memory and closes the stream on both paths. On a read error the
     * error is passed to closeStreamFinally and then rethrown.
     */
    public static final byte[] readAssetBytes(AssetManager assetManager, String path) {
        try {
            InputStream stream = assetManager.open(path);
            byte[] bytes;
            try {
                Intrinsics.checkNotNull(stream);
                bytes = ByteStreamsKt.readBytes(stream);
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    CloseableKt.closeFinally(stream, th);
                }
            }
            CloseableKt.closeFinally(stream, null);
            return bytes;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static final String readAssetText(AssetManager assetManager, String path) {
        // Always decodes as UTF-8, regardless of the device locale.
        return new String(readAssetBytes(assetManager, path), Charsets.UTF_8);
    }

    public final SpeechSynthesizer getVoice(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SpeechSynthesizer voice = cachedVoice;
        if (voice == null) {
            synchronized (this) {
                // The second check under the lock lets a thread that waited while another built
                // the voice return that voice instead of building again.
                voice = cachedVoice;
                if (voice == null) {
                    // The application context is what gets stored in the cached synthesizer, not
                    // the caller's activity or service.
                    Context applicationContext = context.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                    voice = createVoice(applicationContext);
                    cachedVoice = voice;
                }
            }
        }
        return voice;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
