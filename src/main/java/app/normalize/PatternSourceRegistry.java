/*
 * Collects, in a synchronized set that keeps insertion order, the Java source of each pattern
 * PythonRegex builds; a repeated source is kept once.
 */
package app.normalize;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import kotlin.jvm.internal.Intrinsics;

public abstract class PatternSourceRegistry
{
   // Java sources of every translated pattern.
   public static final Set sources;

   static
   {
      Set set = Collections.synchronizedSet(new LinkedHashSet());
      Intrinsics.checkNotNullExpressionValue(set, "synchronizedSet(...)");
      sources = set;
   }
}
