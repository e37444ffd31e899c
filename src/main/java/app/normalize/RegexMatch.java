/*
 * Holds one finished match: the searched text, a snapshot of the java.util.regex match, and the
 * name-to-number map of the PythonRegex that produced it. The whole-match offsets come from the
 * static start and end helpers, and named or numbered groups are read from the snapshot.
 */
package app.normalize;

import kotlin.collections.CollectionsKt;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.MatchResult;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;

public final class RegexMatch
{
   public final String input;
   public final HashMap groupIndexes;

   public final MatchResult matchResult;

   public RegexMatch(String input, MatchResult matchResult, HashMap groupIndexes)
   {
      Intrinsics.checkNotNullParameter(input, "string");
      Intrinsics.checkNotNullParameter(groupIndexes, "names");
      this.input = input;
      this.matchResult = matchResult;
      this.groupIndexes = groupIndexes;
   }

   public static int end(RegexMatch match)
   {
      return match.matchResult.end(0);
   }

   public static int start(RegexMatch match)
   {
      return match.matchResult.start(0);
   }

   /**
    * Returns null both when the name is not in the map and when the named group took no part in
    * the match.
    */
   public final String group(String name)
   {
      Number number = (Integer)groupIndexes.get(name);
      String result;
      if (number != null)
      {
         int index = number.intValue();
         result = matchResult.group(index);
      }
      else
      {
         result = null;
      }
      return result;
   }

   // Values of groups 1..groupCount.
   public final ArrayList groups()
   {
      // IntRange(1, 0) is empty, so a pattern without groups gives an empty list; groups that took
      // no part appear as null entries.
      IntRange range = new IntRange(1, matchResult.groupCount());
      ArrayList list = new ArrayList(CollectionsKt.collectionSizeOrDefault(range, 10));
      Iterator iterator = range.iterator();
      while (iterator.hasNext())
      {
         list.add(matchResult.group(((IntIterator)iterator).nextInt()));
      }
      return list;
   }
}
