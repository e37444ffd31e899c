/*
 * Mutable pairing of a phone symbol with an integer stress; both fields can be reassigned after
 * construction.
 */
package app.normalize;

import kotlin.jvm.internal.Intrinsics;

public final class PhoneStress {

    public String phone;

    public int stress;

    public PhoneStress(String phone, int stress) {
        Intrinsics.checkNotNullParameter(phone, "phone");
        this.phone = phone;
        this.stress = stress;
    }
}
