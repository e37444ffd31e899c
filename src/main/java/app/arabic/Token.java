/*
 * Holds a string and a boolean; the constructor rejects a null string through the Kotlin parameter
 * check.
 */
package app.arabic;

import kotlin.jvm.internal.Intrinsics;

public final class Token {
    public final boolean flag;

    public final String text;

    public Token(String p, boolean flag) {
        Intrinsics.checkNotNullParameter(p, "p");
        this.text = p;
        this.flag = flag;
    }
}
