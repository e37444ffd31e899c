/*
 * Immutable holder that pairs a voice with its speed, pitch and pitch level; the
 * constructor stores the four arguments unchanged.
 */
package app.text;

public final class ProsodyFrame {
    public final VoiceProfile voice;
    public final float speed;
    public final float pitch;
    public final float pitchLevel;

    public ProsodyFrame(VoiceProfile voice, float speed, float pitch, float pitchLevel) {
        this.voice = voice;
        this.speed = speed;
        this.pitch = pitch;
        this.pitchLevel = pitchLevel;
    }
}
