/*
 * Word token carrying display text, raw text, attach and spell flags and optional phones. The
 * six-argument constructor and copy stand in for default arguments, choosing per field through a
 * bit mask whether the given value or the default or source value is used.
 */
package app.normalize;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class EnWord implements SpeechToken {
    public final boolean spell;
    public final String text;
    public final boolean attach;
    public final String raw;
    public final List phones;

    /**
     * text and raw must be non-null; phones may be null.
     */
    public EnWord(final String text, final boolean attach, final String raw, final boolean spell, final List phones) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(raw, "raw");
        this.text = text;
        this.attach = attach;
        this.raw = raw;
        this.spell = spell;
        this.phones = phones;
    }

    /** Bits 2, 8 and 16 of {@code defaults} replace attach, spell and phones with their defaults. */
    public EnWord(String text, boolean attach, String raw, boolean spell, List phones, int defaults) {
        // Example: defaults 24 (8 plus 16) keeps the given attach but forces spell to false and
        // phones to null.
        this(text, (defaults & 2) != 0 ? false : attach, raw, (defaults & 8) != 0 ? false : spell, (defaults & 0x10) != 0 ? null : phones);
    }

    /** Copies {@code word}, taking text, attach, raw and phones from it where bits 1, 2, 4 and 16 of {@code defaults} are set. */
    public static EnWord copy(final EnWord word, String text, boolean attach, String raw, List phones, int defaults) {
        // Example: defaults 21 (1, 4 and 16) takes text, raw and phones from word and uses the
        // given attach.
        if ((defaults & 1) != 0) {
            text = word.text;
        }
        if ((defaults & 2) != 0) {
            attach = word.attach;
        }
        if ((defaults & 4) != 0) {
            raw = word.raw;
        }
        // spell always comes from word; copy has no parameter to change it.
        boolean spell = word.spell;
        if ((defaults & 16) != 0) {
            phones = word.phones;
        }
        // The checks run after the mask is applied, so a null text argument passes when bit 1
        // replaces it.
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(raw, "raw");
        return new EnWord(text, attach, raw, spell, phones);
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EnWord)) {
            return false;
        }
        EnWord other = (EnWord)o;
        return Intrinsics.areEqual(this.text, other.text) && this.attach == other.attach && Intrinsics.areEqual(this.raw, other.raw) && this.spell == other.spell && Intrinsics.areEqual(this.phones, other.phones);
    }

    @Override
    public final int hashCode() {
        // Hashes the fields in the same order equals compares them; a null phones adds 0.
        int result = this.text.hashCode() * 31;
        result = (result + Boolean.hashCode(this.attach)) * 31;
        result = (result + this.raw.hashCode()) * 31;
        result = (result + Boolean.hashCode(this.spell)) * 31;
        List phones = this.phones;
        return result + (phones == null ? 0 : phones.hashCode());
    }

    @Override
    public final String toString() {
        return "EnWord(text=" + this.text + ", attach=" + this.attach + ", raw=" + this.raw + ", spell=" + this.spell + ", phones=" + this.phones + ")";
    }
}
