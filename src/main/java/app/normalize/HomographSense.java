/*
 * One sense of a homograph as listed in homographs.json: its id, its role (such as "n" or "v",
 * which the noun-verb model reads) and its pronunciation as IPA text. HomographResolver picks one
 * of these and EnglishPhonemizer reads its pronunciation.
 */
package app.normalize;

import kotlin.jvm.internal.Intrinsics;

/**
 * A homograph sense built from the JSON fields "id", "role" and "phones".
 */
public final class HomographSense {
    public final String id;
    public final String role;
    public final String pronunciation;

    public HomographSense(String id, String role, String pronunciation) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(role, "role");
        Intrinsics.checkNotNullParameter(pronunciation, "pronunciation");
        this.id = id;
        this.role = role;
        this.pronunciation = pronunciation;
    }
}
