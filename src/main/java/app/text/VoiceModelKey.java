/*
 * Holds the byte form of a fixed model identifier string, computed once when the class loads.
 */
package app.text;

import app.core.Intrinsics;
import app.strings.TextCharsets;

public abstract class VoiceModelKey {

    public static final byte[] modelIdBytes;

    static {
        byte[] bytes = "cydero-voice-model-v2".getBytes(TextCharsets.b);
        Intrinsics.d(bytes, "getBytes(...)");
        modelIdBytes = bytes;
    }
}
