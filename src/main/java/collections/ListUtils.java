/*
 * Static helpers of kotlin.collections.CollectionsKt, under the name the callers use.
 */
package collections;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class ListUtils {
    /** withIndex; raw, so callers may declare Iterable<IndexedValue> or Iterable<IndexedValue<T>>. */
    public static Iterable withIndex(Iterable items) {
        return CollectionsKt.withIndex(items);
    }

    /** joinToString$default as R8 left it (limit and truncated dropped); mask bit 1/2/4/32 = separator/prefix/postfix/transform take their default. */
    public static String joinToString(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix, Function1 transform, int mask) {
        return CollectionsKt.joinToString(items, (mask & 1) != 0 ? ", " : separator, (mask & 2) != 0 ? "" : prefix, (mask & 4) != 0 ? "" : postfix, -1, "...", (mask & 32) != 0 ? null : transform);
    }

    /** joinToString$default as R8 left it (limit and truncated dropped); mask bit 1/2/4/32 = separator/prefix/postfix/transform take their default. */
    public static String joinToText(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix, Function1 transform, int mask) {
        return CollectionsKt.joinToString(items, (mask & 1) != 0 ? ", " : separator, (mask & 2) != 0 ? "" : prefix, (mask & 4) != 0 ? "" : postfix, -1, "...", (mask & 32) != 0 ? null : transform);
    }

    public static <T> List<T> toList(Iterable<? extends T> items) {
        return CollectionsKt.toList(items);
    }

    public static <T> List<T> plus(Collection<? extends T> list, T element) {
        return CollectionsKt.plus(list, element);
    }

    public static <T> List<T> plus(Collection<? extends T> list, Iterable<? extends T> elements) {
        return CollectionsKt.plus(list, elements);
    }

    public static <T> HashSet<T> toHashSet(Iterable<? extends T> items) {
        return CollectionsKt.toHashSet(items);
    }

    public static <T> Set<T> toSet(Iterable<? extends T> items) {
        return CollectionsKt.toSet(items);
    }
}
