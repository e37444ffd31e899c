/*
 * Holds a string and a boolean; the constructor rejects a null string through the Kotlin parameter
 * check.
 */
package app.arabic;

import kotlin.jvm.internal.Intrinsics;

public final class Token {
    public final boolean flag;

    public final String text;

    public Token(String text, boolean flag) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.text = text;
        this.flag = flag;
    }
}
