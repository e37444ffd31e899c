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
   public final HashMap groupNames;
   public static final Regex emptyRegex;
   public final Pattern pattern;

   static
   {
      emptyRegex = new Regex("\\{(\\d*)(,?)(\\d*)\\}");
   }

   // Translates a Python regular expression into a Java pattern, recording named group indexes.
   public PythonRegex(String pythonPattern, boolean ignoreCase)
   {
      Intrinsics.checkNotNullParameter(pythonPattern, "pythonPattern");
      groupNames = new HashMap();
      int[] cps = pythonPattern.codePoints().toArray();
      StringBuilder builder = new StringBuilder();
      int index = 0;
      int inClass = 0;
      int justOpened = 0;
      int groupCount = 0;
      while (index < cps.length)
      {
         int cp = cps[index];
         if (cp == 92)
         {
            int nextIdx = index + 1;
            int escaped;
            if (nextIdx < cps.length)
            {
               escaped = cps[nextIdx];
            }
            else
            {
               escaped = -1;
            }
            index += 2;
            if (inClass != 0)
            {
               if (escaped != 68)
               {
                  if (escaped != 83)
                  {
                     if (escaped != 87)
                     {
                        if (escaped != 98)
                        {
                           if (escaped != 100)
                           {
                              if (escaped != 115)
                              {
                                 if (escaped != 119)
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
            else if (escaped != 66)
            {
               if (escaped != 68)
               {
                  if (escaped != 83)
                  {
                     if (escaped != 87)
                     {
                        if (escaped != 90)
                        {
                           if (escaped != 98)
                           {
                              if (escaped != 100)
                              {
                                 if (escaped != 115)
                                 {
                                    if (escaped != 119)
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
                              builder.append("(?:(?<=[\\p{L}\\p{N}_])(?![\\p{L}\\p{N}_])|(?<![\\p{L}\\p{N}_])(?=[\\p{L}\\p{N}_]))");
                           }
                        }
                        else
                        {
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
               builder.append("(?:(?<=[\\p{L}\\p{N}_])(?=[\\p{L}\\p{N}_])|(?<![\\p{L}\\p{N}_])(?![\\p{L}\\p{N}_]))");
            }
         }
         else
         {
            if (inClass == 0)
            {
               int advance = 0;
               if (cp != 40)
               {
                  if (cp == 91)
                  {
                     builder.append('[');
                     int nextIdx = index + 1;
                     if ((nextIdx < cps.length ? cps[nextIdx] : -1) == 94)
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
                     continue;
                  }
                  if (cp != 123)
                  {
                     if (cp != 125)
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
                  Regex emptyHolder = emptyRegex;
                  emptyHolder.getClass();
                  Matcher matcher = emptyHolder.toPattern().matcher(head).useAnchoringBounds(false).useTransparentBounds(true).region(0, head.length());
                  kotlin.text.MatchResult match;
                  if (matcher.lookingAt())
                  {
                     match = emptyHolder.matchAt(head, 0);
                  }
                  else
                  {
                     match = null;
                  }
                  if (match == null || ((CharSequence)match.getGroupValues().get(1)).length() <= 0 && ((CharSequence)match.getGroupValues().get(3)).length() <= 0)
                  {
                     builder.append("\\{");
                     index++;
                     continue;
                  }
                  CharSequence sequence = (CharSequence)match.getGroupValues().get(1);
                  if (sequence.length() == 0)
                  {
                     sequence = "0";
                  }
                  String lower = (String)sequence;
                  builder.append('{');
                  builder.append(lower);
                  builder.append((String)match.getGroupValues().get(2));
                  builder.append((String)match.getGroupValues().get(3));
                  builder.append('}');
                  String matched = match.getValue();
                  Intrinsics.checkNotNullExpressionValue(matched, "group(...)");
                  advance = matched.length();
               }
               else
               {
                  int nextIdx = index + 1;
                  groupSyntax:
                  {
                     if ((nextIdx < cps.length ? cps[nextIdx] : -1) == 63)
                     {
                        int thirdIdx = index + 2;
                        if ((thirdIdx < cps.length ? cps[thirdIdx] : -1) == 80)
                        {
                           int fourthIdx = index + 3;
                           if ((fourthIdx < cps.length ? cps[fourthIdx] : -1) == 60)
                           {
                              int nameStart = index + 4;
                              int nameEnd = StringsKt.indexOf(pythonPattern, '>', pythonPattern.offsetByCodePoints(0, nameStart), false);
                              String name = pythonPattern.substring(pythonPattern.offsetByCodePoints(0, nameStart), nameEnd);
                              Intrinsics.checkNotNullExpressionValue(name, "substring(...)");
                              groupCount++;
                              groupNames.put(name, groupCount);
                              builder.append("(?<");
                              builder.append(name);
                              builder.append('>');
                              advance = name.codePointCount(0, name.length());
                              break groupSyntax;
                           }
                        }
                     }
                     if ((nextIdx < cps.length ? cps[nextIdx] : -1) == 63)
                     {
                        int thirdIdx = index + 2;
                        if ((thirdIdx < cps.length ? cps[thirdIdx] : -1) == 80)
                        {
                           int fourthIdx = index + 3;
                           if ((fourthIdx < cps.length ? cps[fourthIdx] : -1) == 61)
                           {
                              int offsetByCodePoints = pythonPattern.offsetByCodePoints(0, index + 4);
                              String ref = pythonPattern.substring(offsetByCodePoints, StringsKt.indexOf(pythonPattern, ')', offsetByCodePoints, false));
                              Intrinsics.checkNotNullExpressionValue(ref, "substring(...)");
                              builder.append("\\k<");
                              builder.append(ref);
                              builder.append('>');
                              advance = ref.codePointCount(0, ref.length());
                              break groupSyntax;
                           }
                        }
                     }
                     if ((nextIdx < cps.length ? cps[nextIdx] : -1) == 63)
                     {
                        int thirdIdx = index + 2;
                        if ((thirdIdx < cps.length ? cps[thirdIdx] : -1) == 60)
                        {
                           index += 3;
                           if ((index < cps.length ? cps[index] : -1) != 61 && (index < cps.length ? cps[index] : -1) != 33)
                           {
                              throw new IllegalArgumentException("Java-style named group in a Python pattern: ".concat(pythonPattern));
                           }
                        }
                     }
                     if ((nextIdx < cps.length ? cps[nextIdx] : -1) != 63)
                     {
                        groupCount++;
                     }
                     builder.append('(');
                     index = nextIdx;
                     continue;
                  }
                  // Skip the 4-code-point group prefix and its closing character.
                  advance += 5;
               }
               index += advance;
               continue;
            }
            if (cp == 93 && justOpened == 0)
            {
               builder.append(']');
               inClass = 0;
            }
            else if (cp == 91 || cp == 38 || cp == 93)
            {
               builder.append('\\');
               builder.appendCodePoint(cp);
            }
            else
            {
               builder.appendCodePoint(cp);
            }
            index++;
         }
         justOpened = 0;
      }
      String source = builder.toString();
      Intrinsics.checkNotNullExpressionValue(source, "toString(...)");
      PatternSourceRegistry.sources.add(source);
      Pattern compiled = Pattern.compile(source, (ignoreCase ? 0x42 : 0) | 1);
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
         String group = match.matchResult.group(empty ? 0 : 1);
         if (group == null)
         {
            group = "";
         }
         result.add(group);
      }
      return result;
   }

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
      return matcher.matches() ? toResult(matcher, text) : null;
   }

   public final RegexMatch matchPrefix(String text)
   {
      Intrinsics.checkNotNullParameter(text, "text");
      Matcher matcher = pattern.matcher(text);
      return matcher.lookingAt() ? toResult(matcher, text) : null;
   }

   public final RegexMatch search(String text)
   {
      Intrinsics.checkNotNullParameter(text, "text");
      Matcher matcher = pattern.matcher(text);
      return matcher.find() ? toResult(matcher, text) : null;
   }

   public final String replaceWith(String text, Function1 sink)
   {
      Intrinsics.checkNotNullParameter(text, "text");
      ArrayList matches = findAllMatches(text);
      if (matches.isEmpty())
      {
         return text;
      }
      StringBuilder builder = new StringBuilder();
      int last = 0;
      for (RegexMatch match : (ArrayList<RegexMatch>)matches)
      {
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
      return replaceWith(text, new Replacer(template, 4));
   }

   public final RegexMatch toResult(Matcher matcher, String text)
   {
      MatchResult result = matcher.toMatchResult();
      Intrinsics.checkNotNullExpressionValue(result, "toMatchResult(...)");
      HashMap names = groupNames;
      return new RegexMatch(text, result, names);
   }
}
