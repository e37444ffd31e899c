package app.normalize;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import kotlin.jvm.internal.Intrinsics;
import ai.onnxruntime.StringConcat;
import kotlin.ranges.IntRange;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public abstract class StringUtilsKt
{
   // Python's whitespace (str.isspace), used for trimming and splitting.
   public static final String WHITESPACE = " \t\n\r\u000B\f\u001C\u001D\u001E\u001F\u0085\u00A0\u1680\u2000\u2001\u2002\u2003\u2004\u2005\u2006\u2007\u2008\u2009\u200A\u2028\u2029\u202F\u205F\u3000";
   // The characters that Python's re.escape escapes.
   public static final String REGEX_SPECIAL = "()[]{}?*+-|^$\\.&~# \t\n\r\u000B\f";

   // Code points that count as digits in addition to decimal digits.
   public static final HashSet superscriptDigits;

   static
   {
      superscriptDigits = CollectionsKt.toHashSet(CollectionsKt.plus(CollectionsKt.plus(CollectionsKt.plus(CollectionsKt.plus(CollectionsKt.plus(CollectionsKt.plus(CollectionsKt.plus(CollectionsKt.plus(CollectionsKt.plus(CollectionsKt.plus(CollectionsKt.plus(CollectionsKt.plus(CollectionsKt.plus(CollectionsKt.plus(CollectionsKt.listOf(new Integer[] {178, 179, 185, 6618, 8304, 9450, 9471}), new IntRange(4969, 4977)), new IntRange(8308, 8313)), new IntRange(8320, 8329)), new IntRange(9312, 9320)), new IntRange(9332, 9340)), new IntRange(9352, 9360)), new IntRange(9461, 9469)), new IntRange(10102, 10110)), new IntRange(10112, 10120)), new IntRange(10122, 10130)), new IntRange(68160, 68163)), new IntRange(69216, 69224)), new IntRange(69714, 69722)), new IntRange(127232, 127242)));
   }

   public static String codePointStringAt(String text, int index)
   {
      Intrinsics.checkNotNullParameter(text, "text");
      String result;
      if (index >= 0 && index < text.length())
      {
         char[] cs = Character.toChars(text.codePointAt(index));
         Intrinsics.checkNotNullExpressionValue(cs, "toChars(...)");
         result = new String(cs);
      }
      else
      {
         result = "";
      }
      return result;
   }

   public static String codePointStringBefore(String text, int index)
   {
      String result;
      if (1 <= index && index <= text.length())
      {
         char[] cs = Character.toChars(text.codePointBefore(index));
         Intrinsics.checkNotNullExpressionValue(cs, "toChars(...)");
         result = new String(cs);
      }
      else
      {
         result = "";
      }
      return result;
   }

   public static ArrayList splitCodePoints(String text)
   {
      Intrinsics.checkNotNullParameter(text, "text");
      ArrayList list = new ArrayList(text.length());
      int end;
      for (int start = 0; start < text.length(); start = end)
      {
         end = Character.charCount(text.codePointAt(start)) + start;
         String part = text.substring(start, end);
         Intrinsics.checkNotNullExpressionValue(part, "substring(...)");
         list.add(part);
      }
      return list;
   }

   public static String escape(String text)
   {
      StringBuilder builder = new StringBuilder();
      int length = text.length();
      for (int i = 0; i < length; i++)
      {
         char charAt = text.charAt(i);
         if (StringsKt.contains(REGEX_SPECIAL, charAt, false))
         {
            builder.append('\\');
         }
         builder.append(charAt);
      }
      String result = builder.toString();
      Intrinsics.checkNotNullExpressionValue(result, "toString(...)");
      return result;
   }

   public static String firstCodePoint(String text)
   {
      Intrinsics.checkNotNullParameter(text, "text");
      String result;
      if (text.length() == 0)
      {
         result = "";
      }
      else
      {
         char[] cs = Character.toChars(text.codePointAt(0));
         Intrinsics.checkNotNullExpressionValue(cs, "toChars(...)");
         result = new String(cs);
      }
      return result;
   }

   // Parses like Python's int(): any Unicode decimal digits, optional sign, surrounding whitespace trimmed.
   public static BigInteger toBigInteger(String text)
   {
      Intrinsics.checkNotNullParameter(text, "text0");
      String digits = trimStart(trimEnd(text));
      boolean hasSign = StringsKt.startsWith(digits, "-", false);
      int index = 0;
      int sign;
      if (!hasSign && !StringsKt.startsWith(digits, "+", false))
      {
         sign = 0;
      }
      else
      {
         sign = digits.charAt(0) == '-' ? 1 : 0;
         digits = digits.substring(1);
         Intrinsics.checkNotNullExpressionValue(digits, "substring(...)");
      }
      if (digits.length() == 0)
      {
         throw new NumberFormatException(StringConcat.concat("invalid literal for int() with base 10: '", text, "'"));
      }
      StringBuilder builder = new StringBuilder();
      int[] codePoints = digits.codePoints().toArray();
      int length = codePoints.length;
      for (; index < length; index++)
      {
         int codePoint = codePoints[index];
         int digit = Character.digit(codePoint, 10);
         if (digit < 0 || Character.getType(codePoint) != Character.DECIMAL_DIGIT_NUMBER)
         {
            throw new NumberFormatException(StringConcat.concat("invalid literal for int() with base 10: '", text, "'"));
         }
         // Map the digit value to its ASCII character.
         digit += 48;
         builder.append((char) digit);
      }
      BigInteger integer = new BigInteger(builder.toString());
      if (sign != 0)
      {
         integer = integer.negate();
         Intrinsics.checkNotNullExpressionValue(integer, "negate(...)");
      }
      return integer;
   }

   public static boolean isWordLike(String text)
   {
      int length = text.length();
      boolean result = false;
      if (length > 0)
      {
         int[] codePoints = text.codePoints().toArray();
         Intrinsics.checkNotNullExpressionValue(codePoints, "codes(...)");
         for (int codePoint : codePoints)
         {
            if (!Character.isLetter(codePoint))
            {
               int type = Character.getType(codePoint);
               if (type != Character.DECIMAL_DIGIT_NUMBER && type != Character.LETTER_NUMBER && type != Character.OTHER_NUMBER)
               {
                  return result;
               }
            }
         }
         result = true;
      }
      return result;
   }

   public static boolean isAllLetters(String text)
   {
      Intrinsics.checkNotNullParameter(text, "text");
      int length = text.length();
      boolean result = false;
      if (length > 0)
      {
         int[] codePoints = text.codePoints().toArray();
         Intrinsics.checkNotNullExpressionValue(codePoints, "codes(...)");
         for (int codePoint : codePoints)
         {
            if (!Character.isLetter(codePoint))
            {
               return result;
            }
         }
         return true;
      }
      else
      {
         return result;
      }
   }

   public static boolean isAscii(String text)
   {
      Intrinsics.checkNotNullParameter(text, "text");
      boolean result = false;
      for (int index = 0; index < text.length(); index++)
      {
         if (text.charAt(index) >= 128)
         {
            return result;
         }
      }
      result = true;
      return result;
   }

   public static boolean isDigitLike(String text)
   {
      Intrinsics.checkNotNullParameter(text, "text");
      int length = text.length();
      boolean result = false;
      if (length > 0)
      {
         int[] codePoints = text.codePoints().toArray();
         Intrinsics.checkNotNullExpressionValue(codePoints, "codes(...)");
         for (int codePoint : codePoints)
         {
            if (Character.getType(codePoint) != Character.DECIMAL_DIGIT_NUMBER && !superscriptDigits.contains(codePoint))
            {
               return result;
            }
         }
         return true;
      }
      else
      {
         return result;
      }
   }

   public static boolean isLowerCase(String text)
   {
      int[] codePoints = text.codePoints().toArray();
      boolean result = false;
      for (int codePoint : codePoints)
      {
         if (Character.isUpperCase(codePoint) || Character.isTitleCase(codePoint))
         {
            return false;
         }
         if (Character.isLowerCase(codePoint))
         {
            result = true;
         }
      }
      return result;
   }

   public static boolean isBlank(String text)
   {
      int length = text.length();
      boolean result = false;
      if (length > 0)
      {
         for (int index = 0; index < text.length(); index++)
         {
            if (!StringsKt.contains(WHITESPACE, text.charAt(index), false))
            {
               return result;
            }
         }
         return true;
      }
      else
      {
         return result;
      }
   }

   public static boolean isUpperCase(String text)
   {
      Intrinsics.checkNotNullParameter(text, "text");
      int[] codePoints = text.codePoints().toArray();
      boolean result = false;
      for (int codePoint : codePoints)
      {
         if (Character.isLowerCase(codePoint) || Character.isTitleCase(codePoint))
         {
            return false;
         }
         if (Character.isUpperCase(codePoint))
         {
            result = true;
         }
      }
      return result;
   }

   public static int codePointLength(String text)
   {
      Intrinsics.checkNotNullParameter(text, "text");
      return text.codePointCount(0, text.length());
   }

   public static String trimStart(String text)
   {
      Intrinsics.checkNotNullParameter(text, "text");
      int length = text.length();
      int index = 0;
      while (true)
      {
         CharSequence sequence;
         if (index < length)
         {
            if (StringsKt.contains(WHITESPACE, text.charAt(index), false))
            {
               index++;
               continue;
            }
            sequence = text.subSequence(index, text.length());
         }
         else
         {
            sequence = "";
         }
         return sequence.toString();
      }
   }

   public static String trimEnd(String text)
   {
      Intrinsics.checkNotNullParameter(text, "text");
      int end = text.length() - 1;
      CharSequence sequence;
      if (end >= 0)
      {
         while (true)
         {
            int prev = end - 1;
            if (!StringsKt.contains(WHITESPACE, text.charAt(end), false))
            {
               end++;
               sequence = text.subSequence(0, end);
               return sequence.toString();
            }
            if (prev < 0)
            {
               break;
            }
            end = prev;
         }
      }
      sequence = "";
      return sequence.toString();
   }

   // Strips trailing code points that occur in chars.
   public static String trimEndChars(String text, String chars)
   {
      Set set = CollectionsKt.toSet(splitCodePoints(chars));
      int length;
      for (length = text.length(); length > 0 && set.contains(codePointStringBefore(text, length)); length -= codePointStringBefore(text, length).length()) {}
      String result = text.substring(0, length);
      Intrinsics.checkNotNullExpressionValue(result, "substring(...)");
      return result;
   }

   public static ArrayList splitWhitespace(String text)
   {
      Intrinsics.checkNotNullParameter(text, "text");
      ArrayList list = new ArrayList();
      StringBuilder builder = new StringBuilder();
      int length = text.length();
      for (int i = 0; i < length; i++)
      {
         char charAt = text.charAt(i);
         if (StringsKt.contains(WHITESPACE, charAt, false))
         {
            if (builder.length() > 0)
            {
               list.add(builder.toString());
               builder.setLength(0);
            }
         }
         else
         {
            builder.append(charAt);
         }
      }
      if (builder.length() > 0)
      {
         list.add(builder.toString());
      }
      return list;
   }
}
