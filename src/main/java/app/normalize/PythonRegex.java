/*
 * Translates Python regular-expression syntax into java.util.regex and runs Python-style matching
 * with it. The constructor walks the pattern one code point at a time and tracks whether it is
 * inside a character class. It rewrites escapes, brace quantifiers and Python group syntax, and
 * numbers capturing groups so that each (?P<name>...) maps to its Java group index in groupNames.
 * The result is recorded in PatternSourceRegistry and compiled once. Each matching method runs a
 * fresh Matcher and wraps results through toResult into RegexMatch objects that share groupNames;
 * replaceWith, extractGroups and replaceTemplate build on findAllMatches.
 */
package app.normalize;

import kotlin.jvm.functions.Function1;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class PythonRegex
{
   /**
    * Maps each Python group name to its Java group number; for "(a)(?P<y>b)" it holds y=2. Only
    * the constructor writes it, and toResult hands the same map to every RegexMatch.
    */
   public final HashMap groupNames;
   /**
    * Matches a brace quantifier at the start of the text: group 1 is the lower-bound digits, group
    * 2 an optional comma, group 3 the upper-bound digits, and any of the three may be empty.
    */
   public static final Regex quantifierRegex;
   public final Pattern pattern;

   static
   {
      quantifierRegex = new Regex("\\{(\\d*)(,?)(\\d*)\\}");
   }

   // Translates a Python regular expression into a Java pattern, recording named group indexes.
   public PythonRegex(String pythonPattern, boolean ignoreCase)
   {
      Intrinsics.checkNotNullParameter(pythonPattern, "pythonPattern");
      groupNames = new HashMap();
      // Stepping by code point keeps a surrogate pair as one step; index counts code points, so
      // each substring call first turns it into a char offset with offsetByCodePoints.
      int[] cps = pythonPattern.codePoints().toArray();
      StringBuilder builder = new StringBuilder();
      int index = 0;
      // inClass is 1 from an opening '[' to its closing ']'; justOpened is 1 only for the first
      // code point after '[' or '[^', where a ']' is taken literally.
      int inClass = 0;
      int justOpened = 0;
      // Counts capturing groups in opening order, which is the order Java numbers them, so stored
      // name indexes match the compiled pattern.
      int groupCount = 0;
      while (index < cps.length)
      {
         int cp = cps[index];
         // An escape is consumed whole here, so an escaped bracket, brace or parenthesis never
         // reaches the class, quantifier or group handling below.
         if (cp == '\\')
         {
            int nextIdx = index + 1;
            int escaped;
            if (nextIdx < cps.length)
            {
               escaped = cps[nextIdx];
            }
            else
            {
               // A lone trailing backslash leaves -1, which falls to the default branch, where
               // appendCodePoint throws IllegalArgumentException.
               escaped = -1;
            }
            index += 2;
            // Inside a class, shorthands are written as bare properties or ranges, and negated
            // ones as nested classes, which Java unions with the rest of the enclosing class.
            if (inClass != 0)
            {
               if (escaped != 'D')
               {
                  if (escaped != 'S')
                  {
                     if (escaped != 'W')
                     {
                        if (escaped != 'b')
                        {
                           if (escaped != 'd')
                           {
                              if (escaped != 's')
                              {
                                 if (escaped != 'w')
                                 {
                                    builder.append('\\');
                                    builder.appendCodePoint(escaped);
                                 }
                                 else
                                 {
                                    builder.append("\\p{L}\\p{N}_");
                                 }
                              }
                              else
                              {
                                 // These are the same code points as StringUtilsKt.WHITESPACE,
                                 // with consecutive runs written as ranges.
                                 builder.append(" \\t\\n\\r\\x0B\\f\\x1C-\\x1F\\x85\\xA0\\u1680\\u2000-\\u200A\\u2028\\u2029\\u202F\\u205F\\u3000");
                              }
                           }
                           else
                           {
                              builder.append("\\p{Nd}");
                           }
                        }
                        else
                        {
                           // Within a class, \b stands for the backspace character, not a word
                           // boundary.
                           builder.append("\\x08");
                        }
                     }
                     else
                     {
                        builder.append("[^\\p{L}\\p{N}_]");
                     }
                  }
                  else
                  {
                     builder.append("[^\\p{L}\\p{N}_ \\t\\n\\r\\x0B\\f\\x1C-\\x1F\\x85\\xA0\\u1680\\u2000-\\u200A\\u2028\\u2029\\u202F\\u205F\\u3000]");
                  }
               }
               else
               {
                  builder.append("\\P{Nd}");
               }
            }
            else if (escaped != 'B')
            {
               // Outside a class, word and whitespace shorthands become bracketed Unicode-aware
               // classes and digits become the Nd property. Boundary escapes become lookarounds
               // over the same word characters.
               if (escaped != 'D')
               {
                  if (escaped != 'S')
                  {
                     if (escaped != 'W')
                     {
                        if (escaped != 'Z')
                        {
                           if (escaped != 'b')
                           {
                              if (escaped != 'd')
                              {
                                 if (escaped != 's')
                                 {
                                    if (escaped != 'w')
                                    {
                                       builder.append('\\');
                                       builder.appendCodePoint(escaped);
                                    }
                                    else
                                    {
                                       builder.append("[\\p{L}\\p{N}_]");
                                    }
                                 }
                                 else
                                 {
                                    builder.append("[ \\t\\n\\r\\x0B\\f\\x1C-\\x1F\\x85\\xA0\\u1680\\u2000-\\u200A\\u2028\\u2029\\u202F\\u205F\\u3000]");
                                 }
                              }
                              else
                              {
                                 builder.append("\\p{Nd}");
                              }
                           }
                           else
                           {
                              // A boundary holds where a word character is followed by a non-word
                              // one, or the reverse; in "ab c" it holds at offsets 0, 2, 3 and 4.
                              builder.append("(?:(?<=[\\p{L}\\p{N}_])(?![\\p{L}\\p{N}_])|(?<![\\p{L}\\p{N}_])(?=[\\p{L}\\p{N}_]))");
                           }
                        }
                        else
                        {
                           // Java's \z matches only at the very end of the input, while its \Z
                           // would also match before a final line terminator.
                           builder.append("\\z");
                        }
                     }
                     else
                     {
                        builder.append("[^\\p{L}\\p{N}_]");
                     }
                  }
                  else
                  {
                     builder.append("[^\\p{L}\\p{N}_ \\t\\n\\r\\x0B\\f\\x1C-\\x1F\\x85\\xA0\\u1680\\u2000-\\u200A\\u2028\\u2029\\u202F\\u205F\\u3000]");
                  }
               }
               else
               {
                  builder.append("\\P{Nd}");
               }
            }
            else
            {
               // Not a boundary: both neighbours are word characters or both are not, and a text
               // edge counts as a non-word side.
               builder.append("(?:(?<=[\\p{L}\\p{N}_])(?=[\\p{L}\\p{N}_])|(?<![\\p{L}\\p{N}_])(?![\\p{L}\\p{N}_]))");
            }
         }
         else
         {
            if (inClass == 0)
            {
               int advance = 0;
               if (cp != '(')
               {
                  // A '^' right after '[' is copied with it so it stays the negation marker, and
                  // justOpened then applies to the code point after it.
                  if (cp == '[')
                  {
                     builder.append('[');
                     int nextIdx = index + 1;
                     if ((nextIdx < cps.length ? cps[nextIdx] : -1) == '^')
                     {
                        builder.append('^');
                        index += 2;
                     }
                     else
                     {
                        index = nextIdx;
                     }
                     inClass = 1;
                     justOpened = 1;
                     // continue skips the justOpened reset at the end of the loop body, so the
                     // flag survives for exactly the next code point.
                     continue;
                  }
                  if (cp != '{')
                  {
                     // A '}' that ends a valid quantifier is consumed by the '{' branch, so any
                     // '}' reaching here is emitted escaped.
                     if (cp != '}')
                     {
                        builder.appendCodePoint(cp);
                     }
                     else
                     {
                        builder.append("\\}");
                     }
                     index++;
                     continue;
                  }
                  // A '{' is kept as a quantifier only when it parses as one; otherwise it is escaped.
                  String head = pythonPattern.substring(pythonPattern.offsetByCodePoints(0, index));
                  Intrinsics.checkNotNullExpressionValue(head, "substring(...)");
                  Regex quantifier = quantifierRegex;
                  quantifier.getClass();
                  // lookingAt anchors the test at the '{' itself; matchAt then repeats the match
                  // only to get Kotlin's group values.
                  Matcher matcher = quantifier.toPattern().matcher(head).useAnchoringBounds(false).useTransparentBounds(true).region(0, head.length());
                  kotlin.text.MatchResult match;
                  if (matcher.lookingAt())
                  {
                     match = quantifier.matchAt(head, 0);
                  }
                  else
                  {
                     match = null;
                  }
                  // Braces with no digits on either side, such as "{}" or "{,}", and text such as
                  // "{x}" that does not parse, give a literal escaped '{'; the later '}' is
                  // escaped on its own.
                  if (match == null || match.getGroupValues().get(1).length() <= 0 && match.getGroupValues().get(3).length() <= 0)
                  {
                     builder.append("\\{");
                     index++;
                     continue;
                  }
                  CharSequence sequence = match.getGroupValues().get(1);
                  // An empty lower bound becomes 0, so "{,3}" is emitted as "{0,3}", while "{2,}"
                  // and "{2}" pass through unchanged.
                  if (sequence.length() == 0)
                  {
                     sequence = "0";
                  }
                  String lower = (String)sequence;
                  builder.append('{');
                  builder.append(lower);
                  builder.append(match.getGroupValues().get(2));
                  builder.append(match.getGroupValues().get(3));
                  builder.append('}');
                  String matched = match.getValue();
                  Intrinsics.checkNotNullExpressionValue(matched, "group(...)");
                  // Quantifier text is ASCII, so its char length equals the code points to skip;
                  // "{,3}" advances 4.
                  advance = matched.length();
               }
               else
               {
                  // An opening parenthesis: the checks below look ahead up to four code points,
                  // reading -1 past the end, to separate named groups, named backreferences,
                  // lookbehinds and all other groups.
                  int nextIdx = index + 1;
                  groupSyntax:
                  {
                     if ((nextIdx < cps.length ? cps[nextIdx] : -1) == '?')
                     {
                        int thirdIdx = index + 2;
                        if ((thirdIdx < cps.length ? cps[thirdIdx] : -1) == 'P')
                        {
                           int fourthIdx = index + 3;
                           if ((fourthIdx < cps.length ? cps[fourthIdx] : -1) == '<')
                           {
                              int nameStart = index + 4;
                              // The name runs to the first '>' after "(?P<"; if there is none,
                              // indexOf returns -1 and substring throws
                              // StringIndexOutOfBoundsException.
                              int nameEnd = StringsKt.indexOf(pythonPattern, '>', pythonPattern.offsetByCodePoints(0, nameStart), false);
                              String name = pythonPattern.substring(pythonPattern.offsetByCodePoints(0, nameStart), nameEnd);
                              Intrinsics.checkNotNullExpressionValue(name, "substring(...)");
                              // The counter is raised before the name is stored, so the name gets
                              // this group's 1-based Java number; a repeated name overwrites the
                              // earlier entry.
                              groupCount++;
                              groupNames.put(name, groupCount);
                              builder.append("(?<");
                              builder.append(name);
                              builder.append('>');
                              // With the 5 added after the block, "(?P<yr>" gives 2 + 5 = 7 code
                              // points and lands on the group's first inner code point.
                              advance = name.codePointCount(0, name.length());
                              break groupSyntax;
                           }
                        }
                     }
                     if ((nextIdx < cps.length ? cps[nextIdx] : -1) == '?')
                     {
                        int thirdIdx = index + 2;
                        if ((thirdIdx < cps.length ? cps[thirdIdx] : -1) == 'P')
                        {
                           int fourthIdx = index + 3;
                           if ((fourthIdx < cps.length ? cps[fourthIdx] : -1) == '=')
                           {
                              // "(?P=name)" becomes "\k<name>"; it is complete in itself, so its
                              // ')' is consumed by the same 5-code-point skip and groupCount does
                              // not change.
                              int refStart = pythonPattern.offsetByCodePoints(0, index + 4);
                              String ref = pythonPattern.substring(refStart, StringsKt.indexOf(pythonPattern, ')', refStart, false));
                              Intrinsics.checkNotNullExpressionValue(ref, "substring(...)");
                              builder.append("\\k<");
                              builder.append(ref);
                              builder.append('>');
                              advance = ref.codePointCount(0, ref.length());
                              break groupSyntax;
                           }
                        }
                     }
                     if ((nextIdx < cps.length ? cps[nextIdx] : -1) == '?')
                     {
                        int thirdIdx = index + 2;
                        if ((thirdIdx < cps.length ? cps[thirdIdx] : -1) == '<')
                        {
                           // After "(?<" only '=' or '!' (a lookbehind) is accepted, and anything
                           // else is rejected. index moves here only for this check and is
                           // overwritten from nextIdx below.
                           index += 3;
                           if ((index < cps.length ? cps[index] : -1) != '=' && (index < cps.length ? cps[index] : -1) != '!')
                           {
                              throw new IllegalArgumentException("Java-style named group in a Python pattern: ".concat(pythonPattern));
                           }
                        }
                     }
                     // Only a '(' not followed by '?' captures; "(?:", lookarounds and inline
                     // flags get no group number.
                     if ((nextIdx < cps.length ? cps[nextIdx] : -1) != '?')
                     {
                        groupCount++;
                     }
                     builder.append('(');
                     // Only the '(' is consumed; a following "?:", "?=" or "?<!" is copied code
                     // point by code point by the ordinary path.
                     index = nextIdx;
                     continue;
                  }
                  // Skip the 4-code-point group prefix and its closing character.
                  advance += 5;
               }
               index += advance;
               continue;
            }
            // ']' closes the class unless it comes right after '[' or '[^'; "[]a]" becomes
            // "[\]a]".
            if (cp == ']' && justOpened == 0)
            {
               builder.append(']');
               inClass = 0;
            }
            else if (cp == '[' || cp == '&' || cp == ']')
            {
               // Inside a class, Java reads '[' as a nested class and "&&" as intersection, so
               // these are escaped to stay literal members.
               builder.append('\\');
               builder.appendCodePoint(cp);
            }
            else
            {
               builder.appendCodePoint(cp);
            }
            index++;
         }
         // Every path except a class opening clears justOpened after one code point.
         justOpened = 0;
      }
      String source = builder.toString();
      Intrinsics.checkNotNullExpressionValue(source, "toString(...)");
      // The source is recorded before compiling, so it stays in the registry even if
      // Pattern.compile throws PatternSyntaxException.
      PatternSourceRegistry.sources.add(source);
      // UNIX_LINES makes '\n' the only line terminator for '.', '^' and '$'; ignoreCase adds
      // UNICODE_CASE so that case folding also covers non-ASCII letters.
      Pattern compiled = Pattern.compile(source, (ignoreCase ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0) | Pattern.UNIX_LINES);
      Intrinsics.checkNotNullExpressionValue(compiled, "compile(...)");
      pattern = compiled;
   }

   // Group 1 of each match, or the whole match when the pattern has no groups.
   public final ArrayList extractGroups(String text)
   {
      Intrinsics.checkNotNullParameter(text, "text");
      ArrayList matches = findAllMatches(text);
      ArrayList result = new ArrayList(CollectionsKt.collectionSizeOrDefault(matches, 10));
      for (RegexMatch match : (ArrayList<RegexMatch>)matches)
      {
         boolean empty = match.groups().isEmpty();
         // A pattern with no groups yields group 0; otherwise only group 1 is taken, even when
         // there are more groups. A group that took no part gives null, which becomes an empty
         // string.
         String group = match.matchResult.group(empty ? 0 : 1);
         if (group == null)
         {
            group = "";
         }
         result.add(group);
      }
      return result;
   }

   /**
    * Collects the non-overlapping matches from left to right; Matcher.find moves past an empty
    * match by itself, so the loop always ends.
    */
   public final ArrayList findAllMatches(String text)
   {
      Intrinsics.checkNotNullParameter(text, "text");
      Matcher matcher = pattern.matcher(text);
      ArrayList list = new ArrayList();
      while (matcher.find())
      {
         list.add(toResult(matcher, text));
      }
      return list;
   }

   public final RegexMatch fullMatch(String text)
   {
      Intrinsics.checkNotNullParameter(text, "text");
      Matcher matcher = pattern.matcher(text);
      // Null unless the pattern covers the whole text.
      return matcher.matches() ? toResult(matcher, text) : null;
   }

   public final RegexMatch matchPrefix(String text)
   {
      Intrinsics.checkNotNullParameter(text, "text");
      Matcher matcher = pattern.matcher(text);
      // Null unless a match starts at offset 0; that match may end before the text does.
      return matcher.lookingAt() ? toResult(matcher, text) : null;
   }

   public final RegexMatch search(String text)
   {
      Intrinsics.checkNotNullParameter(text, "text");
      Matcher matcher = pattern.matcher(text);
      // The first match anywhere in the text, or null if there is none.
      return matcher.find() ? toResult(matcher, text) : null;
   }

   public final String replaceWith(String text, Function1 sink)
   {
      Intrinsics.checkNotNullParameter(text, "text");
      ArrayList matches = findAllMatches(text);
      // With no match, the same text instance is returned.
      if (matches.isEmpty())
      {
         return text;
      }
      StringBuilder builder = new StringBuilder();
      int last = 0;
      for (RegexMatch match : (ArrayList<RegexMatch>)matches)
      {
         // Appends the text from the previous match end to this match start, then the sink's
         // string; "\d+" on "a1b22" with a sink returning "#" gives "a#b#".
         builder.append(text, last, RegexMatch.start(match));
         builder.append((String)sink.invoke(match));
         last = match.matchResult.end(0);
      }
      String result = builder.append(text, last, text.length()).toString();
      Intrinsics.checkNotNullExpressionValue(result, "toString(...)");
      return result;
   }

   public final String replaceTemplate(String text, String template)
   {
      Intrinsics.checkNotNullParameter(template, "template");
      // Delegates to replaceWith, using a Replacer built from the template as the sink that maps
      // each match to a string.
      return replaceWith(text, new Replacer(template, 4));
   }

   public final RegexMatch toResult(Matcher matcher, String text)
   {
      // toMatchResult snapshots the current match, so later find calls on the same Matcher leave
      // stored results unchanged.
      MatchResult result = matcher.toMatchResult();
      Intrinsics.checkNotNullExpressionValue(result, "toMatchResult(...)");
      return new RegexMatch(text, result, groupNames);
   }
}
