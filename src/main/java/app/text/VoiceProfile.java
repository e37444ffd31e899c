/*
 * One Badini voice, one entry of voices.json as TextUtilsKt.parseVoiceProfiles reads it. name is
 * the display name and the saved "voice" preference; getName is the id published to the system,
 * "ku-IQ-" plus the lower-cased name. kind holds the JSON "kind" (man, woman or character). The
 * code arrays and knobs are fed to the model; breakpoints and values are the pitch levels over
 * speed.
 */
package app.text;

import java.util.Locale;

public final class VoiceProfile {
    public final String name;
    public final String kind;
    public final String description;
    public final float[] voiceCode;
    public final float[] frameCode;
    public final float[] rhythmCode;
    public final float[] melodyCode;
    public final float melodyMix;
    public final float pitchOffset;
    public final float pitchRange;
    public final float speed;
    public final float body;
    public final float breath;
    public final float[] breakpoints;
    public final float[] values;

    public VoiceProfile(String name, String kind, String description, float[] voiceCode,
                        float[] frameCode, float[] rhythmCode, float[] melodyCode, float melodyMix,
                        float pitchOffset, float pitchRange, float speed, float body, float breath,
                        float[] breakpoints, float[] values) {
        this.name = name;
        this.kind = kind;
        this.description = description;
        this.voiceCode = voiceCode;
        this.frameCode = frameCode;
        this.rhythmCode = rhythmCode;
        this.melodyCode = melodyCode;
        this.melodyMix = melodyMix;
        this.pitchOffset = pitchOffset;
        this.pitchRange = pitchRange;
        this.speed = speed;
        this.body = body;
        this.breath = breath;
        this.breakpoints = breakpoints;
        this.values = values;
    }

    /** The published voice id, e.g. "ku-IQ-flint". */
    public String getName() {
        return alternateName();
    }

    public String alternateName() {
        return "ku-IQ-" + name.toLowerCase(Locale.ROOT);
    }
}
