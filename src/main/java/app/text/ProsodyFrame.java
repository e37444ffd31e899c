/*
 * Immutable holder that pairs an alphabet letter with its pitch, duration and energy; the
 * constructor stores the four arguments unchanged.
 */
package app.text;

public final class ProsodyFrame {
    public final VoiceProfile alphabetLetter;
    public final float pitch;
    public final float duration;
    public final float energy;

    public ProsodyFrame(VoiceProfile v, float pitch, float duration, float energy) {
        this.alphabetLetter = v;
        this.pitch = pitch;
        this.duration = duration;
        this.energy = energy;
    }
}
