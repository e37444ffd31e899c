/*
 * Holds a string and a boolean; the constructor rejects a null string through the Kotlin parameter
 * check.
 */
package app.arabic;

import n.Intrinsics;

public final class Token {
    public final boolean flag;

    public final String p;

    public Token(String p, boolean flag) {
        Intrinsics.checkNotNullParameter(p, "p");
        this.p = p;
        this.flag = flag;
    }
}
