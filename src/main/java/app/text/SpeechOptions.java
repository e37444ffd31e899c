/*
 * The settings of one synthesis request, as BadiniTtsService.onSynthesizeText gathers them for
 * SpeechSynthesizer.speak: the Badini voice, the English voice code (M2 or F2), the language
 * switches, the speed factor (rate / 100) and the pitch in semitones.
 */
package app.text;

public final class SpeechOptions {
    public final VoiceProfile voice;
    public final String voiceName;
    public final boolean useEnglish;
    /** Pref read_latin: Latin letters in Badini pieces are spelled by the Badini engine. */
    public final boolean forceKurmanji;
    /** The request language is English. */
    public final boolean preferEnglish;
    public final boolean detectArabic;
    public final boolean detectKurmanji;
    public final float speed;
    public final float pitch;

    public SpeechOptions(VoiceProfile voice, String voiceName, boolean useEnglish,
                         boolean forceKurmanji, boolean preferEnglish, boolean detectArabic,
                         boolean detectKurmanji, float speed, float pitch) {
        this.voice = voice;
        this.voiceName = voiceName;
        this.useEnglish = useEnglish;
        this.forceKurmanji = forceKurmanji;
        this.preferEnglish = preferEnglish;
        this.detectArabic = detectArabic;
        this.detectKurmanji = detectKurmanji;
        this.speed = speed;
        this.pitch = pitch;
    }
}
