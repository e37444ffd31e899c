/*
 * Static helpers of kotlin.collections.CollectionsKt, under the name the callers use.
 */
package f;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class i_2 {
    public static <T> Set<T> U(Iterable<? extends T> items) {
        return CollectionsKt.toSet(items);
    }

    public static <T> List<T> R(Iterable<? extends T> items) {
        return CollectionsKt.toList(items);
    }

    /** plus; the List it returns is an ArrayList. */
    public static <T> ArrayList<T> L(Collection<? extends T> list, Iterable<? extends T> elements) {
        return (ArrayList<T>) CollectionsKt.plus(list, elements);
    }

    /** withIndex; raw, so callers may declare Iterable<IndexedValue> or Iterable<IndexedValue<T>>. */
    public static Iterable V(Iterable items) {
        return CollectionsKt.withIndex(items);
    }

    /** joinToString$default as R8 left it (limit and truncated dropped); mask bit 1/2/4/32 = separator/prefix/postfix/transform take their default. */
    public static String J(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix, Function1 transform, int mask) {
        return CollectionsKt.joinToString(items, (mask & 1) != 0 ? ", " : separator, (mask & 2) != 0 ? "" : prefix, (mask & 4) != 0 ? "" : postfix, -1, "...", (mask & 32) != 0 ? null : transform);
    }

    public static <T> T K(List<? extends T> list) {
        return CollectionsKt.last(list);
    }

    public static <T> HashSet<T> Q(Iterable<? extends T> items) {
        return CollectionsKt.toHashSet(items);
    }

    public static <T> List<T> O(Iterable<? extends T> items, Comparator<? super T> comparator) {
        return CollectionsKt.sortedWith(items, comparator);
    }

    /** dropLast(list, 1): R8 folded the constant count. */
    public static <T> List<T> H(List<? extends T> list) {
        return CollectionsKt.dropLast(list, 1);
    }

    public static <T> List<T> G(Iterable<? extends T> items, int n) {
        return CollectionsKt.drop(items, n);
    }

    public static <T> ArrayList<T> S(Iterable<? extends T> items) {
        return (ArrayList<T>) CollectionsKt.toMutableList(items);
    }

    public static <T> Set<T> I(Iterable<? extends T> items, Iterable<? extends T> other) {
        return CollectionsKt.intersect(items, other);
    }

    /** zip; the List it returns is an ArrayList of kotlin.Pair. */
    public static ArrayList W(Iterable items, Iterable other) {
        return (ArrayList) CollectionsKt.zip(items, other);
    }

    public static <T> List<T> M(Collection<? extends T> list, T element) {
        return CollectionsKt.plus(list, element);
    }
}
