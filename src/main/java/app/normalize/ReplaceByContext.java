/*
 * Turns one regex match into its spoken replacement text, choosing among about thirty
 * normalization rules by the ruleId fixed at construction. The public entry b switches on ruleId;
 * each case casts its argument to RegexMatch, reads capture groups, and returns either a phrase
 * (mostly padded with single spaces) or the whole match unchanged when the surrounding context
 * rejects that reading. The longer rules 20, 25 and 28 live in spellDateRange, spellTimeRange and
 * spellWordTokens. Results depend on the verbalizer's flags (dayFirst, skipWords), its tables
 * (chatWords, exactUnits, lowerUnits, dictionary) and the words near the match in match.input.
 */
package app.normalize;

import ai.onnxruntime.StringConcat;
import kotlin.Pair;

import app.text.RewriteRule;
import kotlin.jvm.functions.Function1;

import java.math.BigInteger;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.regex.MatchResult;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

/** Rewrites one regex match of a normalization rule; {@code ruleId} selects the rule. */
public final class ReplaceByContext implements Function1 {

  /**
   * Fixed per instance and never reassigned; values 0 to 28 select a case in b, and any other
   * value falls through to the default less-than/greater-than rule.
   */
  public final int ruleId;
  /**
   * Supplies flags and lookup tables to several rules; many cases only call v.getClass(), which
   * makes a null verbalizer fail at once with a NullPointerException, and then use static
   * TextExpander helpers.
   */
  public final TextExpander verbalizer;

  public ReplaceByContext(TextExpander verbalizer, int id) {
    this.ruleId = id;
    this.verbalizer = verbalizer;
  }

  /**
   * Reads groups 1 and 2 as two numbers and tries three readings in order: a card expiry month and
   * year, a month/day date, and otherwise a plain numeric reading. For example, 5 and 27 with
   * "card" among the nearby tokens yields the fifth entry of monthNames followed by
   * yearWords(2027).
   */
  private final Object spellDateRange(Object any) {
    RegexMatch match = (RegexMatch) any;
    Intrinsics.checkNotNullParameter(match, "it");
    TextExpander v = this.verbalizer;
    v.getClass();
    MatchResult result = match.matchResult;
    String startText = result.group(1);
    Intrinsics.checkNotNull(startText);
    String stringValue = result.group(2);
    Intrinsics.checkNotNull(stringValue);
    String resolved = null;
    // Only parts of one or two code points can be a month, day or short year; longer parts skip
    // straight to the numeric fallback below, with resolved still null.
    if (StringUtilsKt.codePointLength(startText) <= 2
        && StringUtilsKt.codePointLength(stringValue) <= 2) {
      int start = StringUtilsKt.toBigInteger(startText).intValue();
      int end = StringUtilsKt.toBigInteger(stringValue).intValue();
      int spos = result.start(0);
      // Tokens collected around the match start, with a window size of 4, feed both the "card"
      // test and the keyword test through last.
      List tail = NumberSpeller.lastSentenceWords(match.input, spos, 4);
      // A card expiry needs a month from 1 to 12 and a two-digit year from 20 to 49, so 5 and 27
      // qualifies while 5 and 55 does not.
      boolean isCard = 1 <= start && start < 13 && 20 <= end && end < 50 && tail.contains("card");
      String last = !tail.isEmpty() ? (String) CollectionsKt.last(tail) : "";
      // When the second number is the larger one and appears in centuryYears, a date keyword
      // forces the date reading only when last is "on", and the skipWords flag does not force it
      // at all.
      boolean centuryOk = start < end && NumberSpeller.RATIO_DENOMINATORS.contains(end);

      // Any one clause is enough. Either part can be a two-digit value tested against "0"; the
      // first can fall in 13 to 31 with the second at most 12, so 25 and 12 reads as a date while
      // 24 and 7 is excluded; a date keyword can appear as last; or skipWords can be set for two
      // different values.
      boolean looksDate =
          (StringUtilsKt.codePointLength(startText) == 2 && StringsKt.startsWith(startText, "0", false))
              || (StringUtilsKt.codePointLength(stringValue) == 2
                  && StringsKt.startsWith(stringValue, "0", false))
              || (13 <= start
                  && start < 32
                  && end <= 12
                  && !(start == 24 && end == 7)) // a day > 12 can't be a month
              || (NumberSpeller.DATE_WORDS.contains(last)
                  && (!centuryOk || Intrinsics.areEqual(last, "on")))
              || (v.skipWords
                  && !centuryOk
                  && start != end);
      // start is at least 1 here, so start - 1 is a valid index into the month list. The two-digit
      // year is moved into the 2000s before it is spelled.
      if (isCard) {
        Object get = NumberSpeller.MONTHS.get(start - 1);
        String yearPhrase = NumberSpeller.spellYearValue(end + 2000L);
        resolved = " " + get + " " + yearPhrase + " ";
      } else if (looksDate) {
        // After the swap, start holds the month-position value passed first to ordinalPhrase. For
        // 25 and 12 the swap gives ordinalPhrase(12, 25, null, false). With dayFirst set, 3 and 5
        // also swaps, to (5, 3).
        if (start > 12 || (v.dayFirst && end <= 12)) { // put the month first
          int tmp = end;
          end = start;
          start = tmp;
        }
        BigInteger bigInteger = BigInteger.valueOf(end);
        Intrinsics.checkNotNullExpressionValue(bigInteger, "valueOf(...)");
        BigInteger bigInteger2 = BigInteger.valueOf(start);
        Intrinsics.checkNotNullExpressionValue(bigInteger2, "valueOf(...)");
        resolved = TextExpander.ordinalPhrase(bigInteger2, bigInteger, null, false);
      }
    }
    // Reached when no card or date reading applied or it produced an empty string. The groups are
    // parsed again as BigInteger so that parts longer than two digits are compared without int
    // overflow.
    if (resolved == null || resolved.length() == 0) {
      String startText2 = result.group(1);
      Intrinsics.checkNotNull(startText2);
      BigInteger a = StringUtilsKt.toBigInteger(startText2);
      String stringValue2 = result.group(2);
      Intrinsics.checkNotNull(stringValue2);
      BigInteger b = StringUtilsKt.toBigInteger(stringValue2);
      // The pair 24 and 7, and any pair of equal numbers, is read as two separate spelled numbers
      // instead of a fraction.
      if (a.equals(BigInteger.valueOf(24L)) && b.equals(BigInteger.valueOf(7L))) {
        resolved =
            " " + NumberSpeller.spellBig(a) + " " + NumberSpeller.spellBig(b) + " ";
      } else if (a.equals(b)) {
        resolved =
            " " + NumberSpeller.spellBig(a) + " " + NumberSpeller.spellBig(b) + " ";
      } else if (a.signum() <= 0
          || a.compareTo(BigInteger.valueOf(100L)) >= 0
          || b.compareTo(BigInteger.ONE) <= 0
          || b.compareTo(BigInteger.valueOf(100L)) > 0) {
        resolved =
            " " + NumberSpeller.spellBig(a) + " over " + NumberSpeller.spellBig(b) + " ";
      } else {
        resolved =
            StringConcat.concat(
                " ", NumberSpeller.spellCount(a.intValue(), b.intValue(), false), " ");
      }
    }
    return resolved;
  }

  /**
   * Group 1 is the hour, group 2 the minute, group 3 optional seconds, and group 4 or 5 an
   * optional meridiem marker. A clock reading is chosen when there are no seconds, when there is a
   * marker, or when "at" is the word tested from the preceding tokens. Otherwise the three numbers
   * are spelled as hours, minutes and seconds by spellHms.
   */
  private final Object spellTimeRange(Object any) {
    RegexMatch match = (RegexMatch) any;
    Intrinsics.checkNotNullParameter(match, "it");
    this.verbalizer.getClass();
    HashSet superscriptDigits = StringUtilsKt.superscriptDigits;
    MatchResult result = match.matchResult;
    String hourText = result.group(1);
    Intrinsics.checkNotNull(hourText);
    long hour = StringUtilsKt.toBigInteger(hourText).longValue();
    String stringValue = result.group(2);
    Intrinsics.checkNotNull(stringValue);
    long minute = StringUtilsKt.toBigInteger(stringValue).longValue();
    String sec = result.group(3);
    String meridiem = result.group(4);
    // An empty group 4 counts as absent so that group 5 gets a chance. After this step meridiem is
    // either null or non-empty, which the tests below rely on.
    if (meridiem == null || meridiem.length() == 0) {
      meridiem = null;
    }
    if (meridiem == null) {
      String stringValue2 = result.group(5);
      meridiem = stringValue2;
      if (stringValue2 == null || stringValue2.length() == 0) {
        meridiem = null;
      }
    }
    int cpos = result.start(0);
    List tail = NumberSpeller.lastSentenceWords(match.input, cpos, 3);
    // A window of 3 tokens before the match is used for the "at" test, which lets a value with
    // seconds still read as a clock time.
    if (sec == null
        || meridiem != null
        || (!tail.isEmpty() && Intrinsics.areEqual(CollectionsKt.last(tail), "at"))) {
      // Hours up to 24 always take the clock reading. An hour above 24 with seconds or a marker
      // returns the match unchanged, and an hour above 24 with neither goes to the duration branch
      // further down.
      if (hour <= 24 || sec != null || meridiem != null) {
        if (hour > 24) {
          String stringValue3 = result.group(0);
          Intrinsics.checkNotNull(stringValue3);
          return stringValue3;
        }
        String word = NumberSpeller.spellLong(hour);
        // A whole hour without a marker gets a suffix: 0 becomes "midnight", 13 to 24 adds
        // "hundred", and 1 to 12 adds "o'clock". For example, 14 and 0 gives spellLong(14)
        // followed by " hundred". When a marker is present the bare hour word is used and
        // markSymbol supplies the marker afterwards.
        if (minute == 0) {
          if (meridiem == null) {
            word =
                hour == 0
                    ? "midnight"
                    : hour > 12 ? word + " hundred" : word + " o'clock";
          }
        } else {
          // Minutes below 10 get "oh", so 9 and 5 reads spellLong(9), " oh ", spellLong(5), while
          // 9 and 45 has no "oh".
          word = word + (minute < 10 ? " oh " : " ") + NumberSpeller.spellLong(minute);
        }
        // Only exactly 1 takes the singular "second"; 0 and all other values take "seconds".
        if (sec != null && sec.length() != 0) {
          long secondPart = StringUtilsKt.toBigInteger(sec).longValue();
          word =
              word
                  + " and "
                  + NumberSpeller.spellLong(secondPart)
                  + (secondPart == 1 ? " second" : " seconds");
        }
        return " "
            + word
            + " "
            + TextExpander.markSymbol(match, result.group(4), result.group(5));
      }
      // Duration branch for an hour above 24 with no seconds and no marker. If tail tested against
      // timeWords gives a non-empty result, the value is spelled as spellHms(0, hour, minute).
      // Otherwise the word right after the match decides: a time word again selects spellHms, and
      // anything else reads the hour and minute as two numbers, with "oh" for minutes below 10.
      PythonRegex pythonRegex = NumberSpeller.cachedRegex("\\s*([A-Za-z]+)", false);
      String substring = match.input.substring(result.end(0));
      Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
      RegexMatch match2 = pythonRegex.matchPrefix(substring);
      Set timeWords = NumberSpeller.DURATION_WORDS;
      if (CollectionsKt.intersect(CollectionsKt.toSet(tail), timeWords).isEmpty()) {
        if (match2 != null) {
          String stringValue4 = match2.matchResult.group(1);
          Intrinsics.checkNotNull(stringValue4);
          String lowerCase = stringValue4.toLowerCase(Locale.ROOT);
          Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
          if (timeWords.contains(lowerCase)) {
            return StringConcat.concat(" ", NumberSpeller.durationPhrase(0L, hour, minute), " ");
          }
        }
        return " " + NumberSpeller.spellLong(hour) + " " + (minute < 10 ? "oh " : "") + NumberSpeller.spellLong(minute) + " ";
      }
      return StringConcat.concat(" ", NumberSpeller.durationPhrase(0L, hour, minute), " ");
    }
    // Reached only with seconds present, no marker, and no "at": all three parts go to spellHms,
    // and group 3 is known to be non-null here.
    return StringConcat.concat(
        " ", NumberSpeller.durationPhrase(hour, minute, StringUtilsKt.toBigInteger(sec).longValue()), " ");
  }

  /**
   * Splits the whole match into runs of letters and runs of digits and speaks each run on its own,
   * then joins the results with spaces. For example, "B2B" becomes spellLetters("B"), then the
   * number two, then spellLetters("B").
   */
  private final Object spellWordTokens(Object any) {
    RegexMatch match = (RegexMatch) any;
    Intrinsics.checkNotNullParameter(match, "it");
    TextExpander v = this.verbalizer;
    v.getClass();
    ArrayList out = new ArrayList<>();
    PythonRegex pythonRegex = NumberSpeller.cachedRegex("[A-Za-z]+|\\d+", false);
    String stringValue = match.matchResult.group(0);
    Intrinsics.checkNotNull(stringValue);
    Iterator<String> iterator = ((ArrayList<String>) pythonRegex.extractGroups(stringValue)).iterator();
    while (iterator.hasNext()) {
      String tok = iterator.next();
      // Digit runs that pass isNumeric are spelled as one number; other digit runs are read digit
      // by digit, with "zero" used for 0.
      if (StringUtilsKt.isDigitLike(tok)) {
        out.add(
            NumberSpeller.isYearLike(tok)
                ? NumberSpeller.spellBig(StringUtilsKt.toBigInteger(tok))
                : NumberSpeller.spellDigitsWith(tok, "zero"));
      } else if (StringUtilsKt.codePointLength(tok) == 1
          || ((StringUtilsKt.isUpperCase(tok) || StringUtilsKt.codePointLength(tok) <= 3)
              && !v.isInflectedWord(tok))) {
        out.add(NumberSpeller.wrapMarker(tok.toUpperCase(Locale.ROOT)));
      } else {
        out.add(tok);
      }
    }
    return StringConcat.concat(" ", CollectionsKt.joinToString(out, " ", "", "", -1, "...", null), " ");
  }

  /**
   * Single entry point for all rules. It never returns null by its own steps: when a helper yields
   * null, the case falls back to the text of group 0.
   */
  @Override
  public final Object invoke(Object any) {
    // str is the empty suffix used by rule 7. space is returned by rule 14 when a chat entry is
    // "-".
    String str = "";
    String space = " ";
    TextExpander v = this.verbalizer;
    switch (this.ruleId) {
      // Rules 0 and 1 share one body: groups 2 and 3 are the two numbers, and group 1 is passed
      // through as the last argument to ordinalPhraseDefault.
      case 0: {
        RegexMatch match = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(match, "m");
        HashSet superscriptDigits = StringUtilsKt.superscriptDigits;
        MatchResult fraction = match.matchResult;
        String stringValue = fraction.group(2);
        Intrinsics.checkNotNull(stringValue);
        BigInteger bigInteger = StringUtilsKt.toBigInteger(stringValue);
        String stringValue2 = fraction.group(3);
        Intrinsics.checkNotNull(stringValue2);
        String ordinalPhrase =
            TextExpander.ordinalPhraseDefault(
                v, bigInteger, StringUtilsKt.toBigInteger(stringValue2), fraction.group(1));
        if (ordinalPhrase == null) {
          ordinalPhrase = fraction.group(0);
          Intrinsics.checkNotNull(ordinalPhrase);
        }
        return ordinalPhrase;
      }
      case 1: {
        RegexMatch match2 = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(match2, "m");
        HashSet superscriptDigits2 = StringUtilsKt.superscriptDigits;
        MatchResult fraction = match2.matchResult;
        String stringValue3 = fraction.group(2);
        Intrinsics.checkNotNull(stringValue3);
        BigInteger bigInteger2 = StringUtilsKt.toBigInteger(stringValue3);
        String stringValue4 = fraction.group(3);
        Intrinsics.checkNotNull(stringValue4);
        String ordinalPhrase2 =
            TextExpander.ordinalPhraseDefault(
                v, bigInteger2, StringUtilsKt.toBigInteger(stringValue4), fraction.group(1));
        if (ordinalPhrase2 == null) {
          ordinalPhrase2 = fraction.group(0);
          Intrinsics.checkNotNull(ordinalPhrase2);
        }
        return ordinalPhrase2;
      }
      // Rule 2 swaps unless the second number is above 12 and the first is at most 12. So 3 and 14
      // stays as (3, 14), 14 and 3 becomes (3, 14), and 3 and 5 becomes (5, 3). When both are at
      // most 12, the second number is always taken first.
      case 2: {
        RegexMatch match3 = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(match3, "it");
        v.getClass();
        HashSet superscriptDigits3 = StringUtilsKt.superscriptDigits;
        MatchResult dateMatch = match3.matchResult;
        String stringValue5 = dateMatch.group(1);
        Intrinsics.checkNotNull(stringValue5);
        BigInteger a = StringUtilsKt.toBigInteger(stringValue5);
        String stringValue6 = dateMatch.group(2);
        Intrinsics.checkNotNull(stringValue6);
        BigInteger b = StringUtilsKt.toBigInteger(stringValue6);
        BigInteger cutoff = BigInteger.valueOf(12L);
        if (b.compareTo(cutoff) <= 0 || cutoff.compareTo(a) < 0) {
          BigInteger tmp = b;
          b = a;
          a = tmp;
        }
        String ordinalPhrase3 = TextExpander.ordinalPhrase(a, b, dateMatch.group(3), false);
        if (ordinalPhrase3 == null) {
          ordinalPhrase3 = dateMatch.group(0);
          Intrinsics.checkNotNull(ordinalPhrase3);
        }
        return ordinalPhrase3;
      }
      // Rule 3 keeps the written order by default and swaps only when the first number is above 12
      // and the second is at most 12, or when dayFirst is set and the second is at most 12. So 3
      // and 5 stays as (3, 5) unless dayFirst is set.
      case 3: {
        RegexMatch match4 = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(match4, "it");
        v.getClass();
        HashSet superscriptDigits4 = StringUtilsKt.superscriptDigits;
        MatchResult dateMatch = match4.matchResult;
        String stringValue7 = dateMatch.group(1);
        Intrinsics.checkNotNull(stringValue7);
        BigInteger a2 = StringUtilsKt.toBigInteger(stringValue7);
        String stringValue8 = dateMatch.group(2);
        Intrinsics.checkNotNull(stringValue8);
        BigInteger b2 = StringUtilsKt.toBigInteger(stringValue8);
        BigInteger cutoff2 = BigInteger.valueOf(12L);
        if ((a2.compareTo(cutoff2) > 0 && cutoff2.compareTo(b2) >= 0)
            || (v.dayFirst && b2.compareTo(cutoff2) <= 0)) {
          BigInteger tmp2 = b2;
          b2 = a2;
          a2 = tmp2;
        }
        String ordinalPhrase4 = TextExpander.ordinalPhrase(a2, b2, dateMatch.group(3), false);
        if (ordinalPhrase4 == null) {
          ordinalPhrase4 = dateMatch.group(0);
          Intrinsics.checkNotNull(ordinalPhrase4);
        }
        return ordinalPhrase4;
      }
      // Rules 4 and 5 both delegate the whole match to ordinalRange.
      case 4: {
        RegexMatch it = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(it, "it");
        v.getClass();
        return TextExpander.ordinalRange(it);
      }
      case 5: {
        RegexMatch it2 = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(it2, "it");
        v.getClass();
        return TextExpander.ordinalRange(it2);
      }
      // Rule 6 reads a month name in group 1 followed by a day in group 2 and an optional year in
      // group 3. The first three lower-case letters of the name are the key into monthNumbers, so
      // group 1 needs at least three characters or substring throws.
      case 6: {
        RegexMatch match5 = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(match5, "m");
        LinkedHashMap monthNumbers = NumberSpeller.MONTH_ABBREVS;
        MatchResult monthMatch = match5.matchResult;
        String stringValue9 = monthMatch.group(1);
        Intrinsics.checkNotNull(stringValue9);
        String lowerCase = stringValue9.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        String substring = lowerCase.substring(0, 3);
        Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
        int intValue = ((Number) MapsKt.getValue(monthNumbers, substring)).intValue();
        HashSet superscriptDigits5 = StringUtilsKt.superscriptDigits;
        String stringValue10 = monthMatch.group(2);
        Intrinsics.checkNotNull(stringValue10);
        BigInteger other = StringUtilsKt.toBigInteger(stringValue10);
        String year = monthMatch.group(3);
        v.getClass();
        BigInteger bigInteger4 = BigInteger.valueOf(intValue);
        Intrinsics.checkNotNullExpressionValue(bigInteger4, "valueOf(...)");
        String ordinalPhrase5 = TextExpander.ordinalPhrase(bigInteger4, other, year, false);
        if (ordinalPhrase5 == null) {
          ordinalPhrase5 = monthMatch.group(0);
          Intrinsics.checkNotNull(ordinalPhrase5);
        }
        return ordinalPhrase5;
      }
      // Rule 7 reads the day first, in group 1, then the month name in group 2 and the year in
      // group 4, and passes true to ordinalPhrase. A ". " is appended only when group 3 is
      // non-empty and the month text exactly as written, not lower-cased, appears in monthNames.
      case 7: {
        RegexMatch it3 = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(it3, "it");
        v.getClass();
        MatchResult monthMatch = it3.matchResult;
        String stringValue11 = monthMatch.group(2);
        Intrinsics.checkNotNull(stringValue11);
        LinkedHashMap monthNumbers2 = NumberSpeller.MONTH_ABBREVS;
        String lowerCase2 = stringValue11.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase2, "toLowerCase(...)");
        String substring2 = lowerCase2.substring(0, 3);
        Intrinsics.checkNotNullExpressionValue(substring2, "substring(...)");
        int intValue2 = ((Number) MapsKt.getValue(monthNumbers2, substring2)).intValue();
        HashSet superscriptDigits6 = StringUtilsKt.superscriptDigits;
        String stringValue12 = monthMatch.group(1);
        Intrinsics.checkNotNull(stringValue12);
        BigInteger a3 = StringUtilsKt.toBigInteger(stringValue12);
        String year2 = monthMatch.group(4);
        BigInteger bigInteger6 = BigInteger.valueOf(intValue2);
        Intrinsics.checkNotNullExpressionValue(bigInteger6, "valueOf(...)");
        String ordinalPhrase6 = TextExpander.ordinalPhrase(bigInteger6, a3, year2, true);
        String phrase;
        if (ordinalPhrase6 == null) {
          phrase = monthMatch.group(0);
          Intrinsics.checkNotNull(phrase);
        } else {
          String str2 = monthMatch.group(3);
          phrase =
              ordinalPhrase6.concat(
                  str2 != null
                          && str2.length() != 0
                          && NumberSpeller.MONTHS.contains(stringValue11)
                      ? ". "
                      : str);
        }
        return phrase;
      }
      case 8: {
        RegexMatch it4 = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(it4, "it");
        v.getClass();
        return TextExpander.joinCaptures(it4);
      }
      case 9: {
        RegexMatch it5 = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(it5, "it");
        v.getClass();
        return TextExpander.joinCaptures(it5);
      }
      // Rule 10 checks group 1 as a dotted quad. When groups has exactly four entries and none is
      // above 255, the whole match is kept as written. Otherwise the result is built from groups
      // with ",", then ".", then group 2, so three entries or an entry such as 300 take this path.
      case 10: {
        RegexMatch it6 = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(it6, "it");
        v.getClass();
        MatchResult ipMatch = it6.matchResult;
        String stringValue13 = ipMatch.group(1);
        Intrinsics.checkNotNull(stringValue13);
        List groups = StringsKt.split(stringValue13, new String[] {"."}, false, 0);
        if (groups.size() == 4) {
          boolean allOctets = true;
          if (!groups.isEmpty()) {
            Iterator octetIterator = groups.iterator();
            while (octetIterator.hasNext()) {
              if (StringUtilsKt.toBigInteger((String) octetIterator.next())
                      .compareTo(BigInteger.valueOf(255L))
                  > 0) {
                allOctets = false;
                break;
              }
            }
          }
          if (allOctets) {
            String whole = ipMatch.group(0);
            Intrinsics.checkNotNull(whole);
            return whole;
          }
        }
        return CollectionsKt.joinToString(groups, ",", "", "", -1, "...", null) + "." + ipMatch.group(2);
      }
      // Rule 11 speaks hyphenated codes. groups2 holds the parts of group 2 around "-", and group
      // 1 marks a preceding number word. The labelled blocks set spoken: a break from resolved
      // keeps a phrase, while a break from notSpoken or noDigits ends with spoken = null, which
      // returns the match unchanged.
      case 11: {
        RegexMatch it9 = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(it9, "it");
        v.getClass();
        MatchResult alnumMatch = it9.matchResult;
        String stringValue14 = alnumMatch.group(2);
        Intrinsics.checkNotNull(stringValue14);
        List groups2 = StringsKt.split(stringValue14, new String[] {"-"}, false, 0);
        String str4 = CollectionsKt.joinToString(groups2, "-", "", "", -1, "...", null);
        ArrayList splitCodePoints = StringUtilsKt.splitCodePoints(str4);
        String spoken;
        resolved: {
          noDigits: {
            // A code without a single digit-like code point is never spoken and is left as
            // written.
            if (!splitCodePoints.isEmpty()) {
              Iterator charIterator = splitCodePoints.iterator();
              do {
                if (!charIterator.hasNext()) {
                  break noDigits;
                }
              } while (!StringUtilsKt.isDigitLike((String) charIterator.next()));
              // tag each part: d = digits, m = letters with digits, l = not upper case, u = upper case
              ArrayList tags = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(groups2, 10));
              Iterator partIterator = groups2.iterator();
              while (partIterator.hasNext()) {
                String part = (String) partIterator.next();
                String tag = "u";
                if (StringUtilsKt.isDigitLike(part)) {
                  tag = "d";
                } else {
                  boolean mixed = false;
                  Iterator partChars = StringUtilsKt.splitCodePoints(part).iterator();
                  while (partChars.hasNext()) {
                    if (StringUtilsKt.isDigitLike((String) partChars.next())) {
                      mixed = true;
                      break;
                    }
                  }
                  if (mixed) {
                    tag = "m";
                  } else if (!StringUtilsKt.isUpperCase(part)) {
                    tag = "l";
                  }
                }
                tags.add(tag);
              }
              notSpoken: {
                allDigitTags: {
                  // This loop leaves allDigitTags only when every tag is "d"; the first non-"d"
                  // tag falls into the mixed-code rules below.
                  if (!tags.isEmpty()) {
                    Iterator tagIterator = tags.iterator();
                    do {
                      if (!tagIterator.hasNext()) {
                        break allDigitTags;
                      }
                    } while (Intrinsics.areEqual((String) tagIterator.next(), "d"));
                    // A letter part followed by a digit part, such as "A-12", is spelled as
                    // letters followed by the number, or by digit-by-digit reading with " , " when
                    // numPart is not numeric. The && binds tighter than ||, so a lower-case part
                    // longer than one letter, or any part accepted by isInflectedWord, leaves the
                    // match unchanged.
                    if (groups2.size() == 2
                        && Intrinsics.areEqual(tags.get(1), "d")
                        && CollectionsKt.listOf(new String[] {"u", "l"}).contains(tags.get(0))) {
                      String caseWord = (String) groups2.get(0);
                      String numPart = (String) groups2.get(1);
                      if (Intrinsics.areEqual(tags.get(0), "l") && StringUtilsKt.codePointLength(caseWord) > 1
                          || v.isInflectedWord(caseWord)) {
                        break notSpoken;
                      }
                      if (NumberSpeller.isYearLike(numPart)) {
                        spoken =
                            NumberSpeller.wrapMarker(caseWord.toUpperCase(Locale.ROOT))
                                + " "
                                + NumberSpeller.spellBig(StringUtilsKt.toBigInteger(numPart));
                        break resolved;
                      }
                      spoken =
                          NumberSpeller.wrapMarker(caseWord.toUpperCase(Locale.ROOT))
                              + " , "
                              + NumberSpeller.spellDigitsWith(numPart, "zero");
                      break resolved;
                    }
                    // A digit part followed by a lower-case part, a single character, or a
                    // digits-then-letters part is left unchanged, so something like "5-10th" is
                    // not spelled.
                    if (groups2.size() == 2 && Intrinsics.areEqual(tags.get(0), "d")) {
                      if (Intrinsics.areEqual(tags.get(1), "l")) {
                        break notSpoken;
                      }
                      HashSet superscriptDigits = StringUtilsKt.superscriptDigits;
                      if (StringUtilsKt.codePointLength((String) groups2.get(1)) == 1
                          || NumberSpeller.cachedRegex("\\d+[A-Za-z]+", false)
                                  .fullMatch((String) groups2.get(1))
                              != null) {
                        break notSpoken;
                      }
                    }
                    // Any lower-case part longer than two letters, or a mixed part shaped like an
                    // ordinal or a decade such as "3rd" or "90s", rejects the whole code.
                    List pairs = CollectionsKt.zip(tags, groups2);
                    if (!pairs.isEmpty()) {
                      Iterator pairIterator = pairs.iterator();
                      while (pairIterator.hasNext()) {
                        Pair pair = (Pair) pairIterator.next();
                        String kind = (String) pair.getFirst();
                        String word = (String) pair.getSecond();
                        if (Intrinsics.areEqual(kind, "l") && StringUtilsKt.codePointLength(word) > 2
                            || Intrinsics.areEqual(kind, "m")
                                && NumberSpeller.cachedRegex("\\d+(?:s|st|nd|rd|th)", false)
                                        .fullMatch(word)
                                    != null) {
                          break notSpoken;
                        }
                      }
                    }
                    // When the code contains at least one upper-case code point these checks are
                    // skipped. Without any upper case, a single "l" or "m" tag leaves the match
                    // unchanged.
                    checkCase: {
                      noUpper: {
                        ArrayList caseChars = StringUtilsKt.splitCodePoints(str4);
                        if (!caseChars.isEmpty()) {
                          Iterator upperIterator = caseChars.iterator();
                          do {
                            if (!upperIterator.hasNext()) {
                              break noUpper;
                            }
                          } while (!StringUtilsKt.isUpperCase((String) upperIterator.next()));
                          break checkCase;
                        }
                      }
                      if (tags.contains("l")) {
                        break notSpoken;
                      }
                      if (!tags.isEmpty()) {
                        Iterator mixedIterator = tags.iterator();
                        do {
                          if (!mixedIterator.hasNext()) {
                            break checkCase;
                          }
                        } while (!Intrinsics.areEqual((String) mixedIterator.next(), "m"));
                        break notSpoken;
                      }
                    }
                    // Digit parts are read digit by digit and mixed parts go to mapWords. Parts
                    // longer than three letters that the dictionary accepts in lower case are
                    // kept. Other parts of up to five letters are spelled letter by letter, and
                    // longer ones are kept as written.
                    ArrayList spans = new ArrayList<>();
                    for (Pair pair : (ArrayList<Pair>) CollectionsKt.zip(tags, groups2)) {
                      String kind = (String) pair.getFirst();
                      String word = (String) pair.getSecond();
                      if (Intrinsics.areEqual(kind, "d")) {
                        spans.add(NumberSpeller.spellDigitsWith(word, "zero"));
                        continue;
                      }
                      if (Intrinsics.areEqual(kind, "m")) {
                        spans.add(TextExpander.mapWords(word, "zero"));
                        continue;
                      }
                      if (StringUtilsKt.codePointLength(word) > 3) {
                        String lowerCase3 = word.toLowerCase(Locale.ROOT);
                        Intrinsics.checkNotNullExpressionValue(lowerCase3, "toLowerCase(...)");
                        if ((Boolean) v.dictionary.invoke(lowerCase3)) {
                          spans.add(word);
                          continue;
                        }
                      }
                      if (StringUtilsKt.codePointLength(word) <= 5) {
                        word = NumberSpeller.wrapMarker(word.toUpperCase(Locale.ROOT));
                      }
                      spans.add(word);
                    }
                    spoken = CollectionsKt.joinToString(spans, " , ", "", "", -1, "...", null);
                    break resolved;
                  }
                }
                yearPair: {
                  // All-digit codes of exactly two parts need extra evidence to be read out.
                  // allYears is true only when both parts are four digits from 1000 to 2100, so
                  // "2019-2020" qualifies.
                  if (groups2.size() == 2) {
                    boolean allYears;
                    yearScan: {
                      if (!groups2.isEmpty()) {
                        for (String yearPart : (List<String>) groups2) {
                          if (StringUtilsKt.codePointLength(yearPart) == 4) {
                            long yearValue = StringUtilsKt.toBigInteger(yearPart).longValue();
                            if (1000L <= yearValue && yearValue < 2101L) {
                              continue;
                            }
                          }
                          allYears = false;
                          break yearScan;
                        }
                      }
                      allYears = true;
                    }
                    String numberWord = alnumMatch.group(1);
                    // With a number word in group 1 the code is always spoken. Without one, a part
                    // longer than one digit that passes the "0" test also forces reading.
                    // Otherwise, a shortest part under four digits or a year pair stays unchanged
                    // unless the word before the match is "strong" or "pin". For example, "12-34"
                    // is kept, while "12345-67890" is spoken.
                    if (numberWord == null || numberWord.length() == 0) {
                      if (!groups2.isEmpty()) {
                        Iterator zeroIterator = groups2.iterator();
                        while (zeroIterator.hasNext()) {
                          String zeroPart = (String) zeroIterator.next();
                          if (StringUtilsKt.codePointLength(zeroPart) > 1 && StringsKt.startsWith(zeroPart, "0", false)) {
                            break yearPair;
                          }
                        }
                      }
                      Iterator lengthIterator = groups2.iterator();
                      if (!lengthIterator.hasNext()) {
                        throw new NoSuchElementException();
                      }
                      int minLength = StringUtilsKt.codePointLength((String) lengthIterator.next());
                      while (lengthIterator.hasNext()) {
                        int length = StringUtilsKt.codePointLength((String) lengthIterator.next());
                        if (minLength > length) {
                          minLength = length;
                        }
                      }
                      if (minLength < 4 || allYears) {
                        Collection pinWords = CollectionsKt.listOf(new String[] {"strong", "pin"});
                        int start = alnumMatch.start(0);
                        if (!pinWords.contains(NumberSpeller.classifyNumberContext(it9.input, start))) {
                          break notSpoken;
                        }
                      }
                    }
                  }
                }
                // Codes with one part or with three or more all-digit parts always reach
                // listPhrase, since the checks above apply only to two parts.
                spoken = TextExpander.listPhrase("zero", groups2);
                break resolved;
              }
            }
          }
          spoken = null;
        }
        String replacement;
        if (spoken == null) {
          replacement = alnumMatch.group(0);
          Intrinsics.checkNotNull(replacement);
        } else {
          // The number word itself is replaced by the word "number" in front of the spoken code.
          String numberWord = alnumMatch.group(1);
          replacement =
              (numberWord != null && numberWord.length() != 0 ? " number " : " ") + spoken + " ";
        }
        return replacement;
      }
      // Rule 12 reads the parts of group 1 around "/" through listPhrase, with "zero" used for 0.
      case 12: {
        RegexMatch it32 = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(it32, "m");
        String stringValue = it32.matchResult.group(1);
        Intrinsics.checkNotNull(stringValue);
        List phoneString = StringsKt.split(stringValue, new String[] {"/"}, false, 0);
        v.getClass();
        return StringConcat.concat(" ", TextExpander.listPhrase("zero", phoneString), " ");
      }
      // Rule 13 speaks phone-like numbers. The lead group is held in unitSuffix and the trail
      // group in group; core falls back to core2. When lead is one of leadWords, it and trail move
      // outside as literal text in lead and trailSfx, and both source variables are cleared so
      // they are not spelled again.
      case 13: {
        RegexMatch match6 = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(match6, "it");
        v.getClass();
        String plus = match6.group("plus");
        String unitSuffix = match6.group("lead");
        String group = match6.group("trail");
        String core = match6.group("core");
        if (core == null) {
          core = match6.group("core2");
        }
        Intrinsics.checkNotNull(core);
        List splitCore = StringsKt.split(core, new String[] {" "}, false, 0);
        String lead = "";
        String trailSfx = "";
        if (unitSuffix != null && NumberSpeller.UPPERCASE_WORDS.contains(unitSuffix)) {
          lead = unitSuffix.concat(" ");
          if (group != null && group.length() != 0) {
            trailSfx = " ".concat(group);
          }
          group = null;
          unitSuffix = null;
        }
        MatchResult phoneMatch = match6.matchResult;
        int start2 = phoneMatch.start(0);
        String text = match6.input;
        String precedingWord = NumberSpeller.classifyNumberContext(text, start2);
        boolean allDigits = true;
        if (!splitCore.isEmpty()) {
          Iterator digitIterator = splitCore.iterator();
          while (digitIterator.hasNext()) {
            if (!StringUtilsKt.isDigitLike((String) digitIterator.next())) {
              allDigits = false;
              break;
            }
          }
        }
        // The all-digit path applies only without "+" and without lead letters. isUnitAt is true
        // when a plural word or one of the unit alternatives directly follows the match.
        if (allDigits
            && (plus == null || plus.length() == 0)
            && (unitSuffix == null || unitSuffix.length() == 0)) {
          String substring2 = text.substring(phoneMatch.end(0));
          Intrinsics.checkNotNullExpressionValue(substring2, "substring(...)");
          boolean isUnitAt = v.followedByPlural(text, phoneMatch.end(0))
              || NumberSpeller.cachedRegex(
                  "\\s?(?:" + v.unitAlternatives + ")(?![A-Za-z])", true)
                  .matchPrefix(substring2) != null;
          // digit groups of three after a short head read as one grouped number
          grouped: {
            // Needs no preceding word, a head of at most three digits that fails the "0" test, and
            // every later group exactly three digits. Then a last group of "000", or a following
            // unit with more than two groups, returns the digits with "," between groups instead
            // of speaking them. For example, ["1", "000", "000"] qualifies through the "000" tail.
            if (precedingWord == null && !StringsKt.startsWith((String) splitCore.get(0), "0", false)) {
              HashSet superscriptDigits = StringUtilsKt.superscriptDigits;
              if (StringUtilsKt.codePointLength((String) splitCore.get(0)) <= 3) {
                List rest = CollectionsKt.drop(splitCore, 1);
                if (!rest.isEmpty()) {
                  Iterator restIterator = rest.iterator();
                  while (restIterator.hasNext()) {
                    if (StringUtilsKt.codePointLength((String) restIterator.next()) != 3) {
                      break grouped;
                    }
                  }
                }
                if (Intrinsics.areEqual(CollectionsKt.last(splitCore), "000") || isUnitAt && splitCore.size() > 2) {
                  return lead + CollectionsKt.joinToString(splitCore, ",", "", "", -1, "...", null) + trailSfx;
                }
              }
            }
          }
          // Without a preceding word, short all-digit sequences stay unchanged: two groups or
          // fewer, or groups that are all at most two digits. For example, "12 34" is kept, while
          // "555 1234" is spoken.
          if (precedingWord == null) {
            HashSet superscriptDigits = StringUtilsKt.superscriptDigits;
            if (StringUtilsKt.codePointLength((String) splitCore.get(0)) <= 1
                || !StringsKt.startsWith((String) splitCore.get(0), "0", false)) {
              if (splitCore.size() <= 2 || splitCore.isEmpty()) {
                String whole = phoneMatch.group(0);
                Intrinsics.checkNotNull(whole);
                return whole;
              }
              boolean hasLongPart = false;
              Iterator lengthIterator = splitCore.iterator();
              while (lengthIterator.hasNext()) {
                if (StringUtilsKt.codePointLength((String) lengthIterator.next()) > 2) {
                  hasLongPart = true;
                  break;
                }
              }
              if (!hasLongPart) {
                String whole = phoneMatch.group(0);
                Intrinsics.checkNotNull(whole);
                return whole;
              }
            }
          }
        } else if (!allDigits
            && (unitSuffix == null || unitSuffix.length() == 0)
            && (plus == null || plus.length() == 0)
            && precedingWord == null) {
          String whole = phoneMatch.group(0);
          Intrinsics.checkNotNull(whole);
          return whole;
        }
        // word spoken for the digit 0
        String digitWord;
        // A "+" or the preceding word "phone" selects "oh". So does an all-digit number whose
        // first group passes the "0" test and whose groups add up to at least 10 digits. Every
        // other case uses "zero". For example, groups of 3, 4 and 4 digits total 11, which gives
        // "oh".
        if ((plus == null || plus.length() == 0) && !Intrinsics.areEqual(precedingWord, "phone")) {
          if (allDigits && StringsKt.startsWith((String) splitCore.get(0), "0", false)) {
            int digitCount = 0;
            Iterator countIterator = splitCore.iterator();
            while (countIterator.hasNext()) {
              digitCount += StringUtilsKt.codePointLength((String) countIterator.next());
            }
            if (digitCount >= 10) {
              digitWord = "oh";
            } else {
              digitWord = "zero";
            }
          } else {
            digitWord = "zero";
          }
        } else {
          digitWord = "oh";
        }
        String spokenCore;
        // Pure digit groups go through listPhrase. Mixed groups are each mapped through Expander
        // and joined with " , ".
        if (allDigits) {
          spokenCore = TextExpander.listPhrase(digitWord, splitCore);
        } else {
          spokenCore = CollectionsKt.joinToString(splitCore, " , ", "", "", -1, "...", new Expander(digitWord, v));
        }
        // Lead and trail letters are spelled and attached with " , " separators, while the literal
        // lead word and trailSfx stay outside the " plus " or " " prefix.
        if (unitSuffix != null && unitSuffix.length() != 0) {
          spokenCore = NumberSpeller.wrapMarker(unitSuffix.toUpperCase(Locale.ROOT)) + " , " + spokenCore;
        }
        String withTrail =
            group != null && group.length() != 0
                ? spokenCore + " , " + NumberSpeller.wrapMarker(group.toUpperCase(Locale.ROOT))
                : spokenCore;
        return lead + (plus != null && plus.length() != 0 ? " plus " : " ") + withTrail + " " + trailSfx;
      }
      // Rule 14 looks up the lower-cased whole match in chatWords. A missing entry leaves the text
      // unchanged, and any other entry is split into words, each mapped through RewriteRule(25).
      case 14: {
        RegexMatch match7 = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(match7, "it");
        LinkedHashMap chatWords = v.chatWords;
        MatchResult chatMatch = match7.matchResult;
        String stringValue15 = chatMatch.group(0);
        Intrinsics.checkNotNull(stringValue15);
        String lowerCase4 = stringValue15.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase4, "toLowerCase(...)");
        String rep = (String) chatWords.get(lowerCase4);
        if (rep == null) {
          space = chatMatch.group(0);
          Intrinsics.checkNotNull(space);
        } else if (!rep.equals("-")) {
          // an entry of "-" leaves a single space
          space =
              StringConcat.concat(
                  " ",
                  CollectionsKt.joinToString(StringUtilsKt.splitWhitespace(rep), " ", "", "", -1, "...", new RewriteRule(25)),
                  " ");
        }
        return space;
      }
      // Rule 15 applies NFKC to group 2, which turns a vulgar fraction such as "½" into "1⁄2" with
      // U+2044, and splits the result at that slash. At least two parts are required, or get(1)
      // throws.
      case 15: {
        RegexMatch match8 = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(match8, "it");
        v.getClass();
        MatchResult fractionMatch = match8.matchResult;
        String stringValue16 = fractionMatch.group(2);
        Intrinsics.checkNotNull(stringValue16);
        String slashString = Normalizer.normalize(stringValue16, Normalizer.Form.NFKC);
        Intrinsics.checkNotNullExpressionValue(slashString, "normalize(...)");
        Iterable parts = StringsKt.split(slashString, new String[] {"\u2044"}, false, 0);
        ArrayList nums = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(parts, 10));
        for (String part : (Iterable<String>) parts) {
          nums.add(Integer.valueOf(StringUtilsKt.toBigInteger(part).intValue()));
        }
        int num = ((Number) nums.get(0)).intValue();
        int den = ((Number) nums.get(1)).intValue();
        // Without a whole-number part the fraction is rewritten with an ASCII slash, so "½"
        // becomes " 1/2 ". With group 1 it is read as the whole number, then "and", then the
        // fraction.
        if (fractionMatch.group(1) == null) {
          return " " + num + "/" + den + " ";
        }
        HashSet superscriptDigits7 = StringUtilsKt.superscriptDigits;
        String stringValue17 = fractionMatch.group(1);
        Intrinsics.checkNotNull(stringValue17);
        return " " + NumberSpeller.spellBig(StringUtilsKt.toBigInteger(stringValue17)) + " and " + NumberSpeller.spellCount(num, den, true) + " ";
      }
      // Rules 16 and 22 share moneyPhrase, and rules 17 and 21 share areaVolumeUnit.
      case 16: {
        RegexMatch match9 = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(match9, "it");
        v.getClass();
        return TextExpander.moneyPhrase(match9);
      }
      case 17: {
        RegexMatch it41 = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(it41, "it");
        return v.areaVolumeUnit(it41);
      }
      // Rule 18 looks up the unit in group 3 first by exact case and then in lower case. triple.a
      // is the singular form and triple.b the plural.
      case 18: {
        RegexMatch match10 = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(match10, "it");
        v.getClass();
        MatchResult unitMatch = match10.matchResult;
        String unit = unitMatch.group(3);
        Intrinsics.checkNotNull(unit);
        Pair triple = (Pair) v.exactUnits.get(unit);
        if (triple == null) {
          LinkedHashMap lowerUnits = v.lowerUnits;
          String lowerCase6 = unit.toLowerCase(Locale.ROOT);
          Intrinsics.checkNotNullExpressionValue(lowerCase6, "toLowerCase(...)");
          triple = (Pair) lowerUnits.get(lowerCase6);
        }
        int pos = unitMatch.end(3);
        // A one-character unit directly followed by "-", "'" or "/" is not treated as a unit, and
        // the match is returned unchanged.
        if (triple != null
            && (StringUtilsKt.codePointLength(unit) != 1
            || !CollectionsKt.listOf(new String[] {"-", "'", "/"}).contains(
                StringUtilsKt.codePointStringAt(match10.input, pos)))) {
          String sing = (String) triple.getFirst();
          String plur = (String) triple.getSecond();
          String stringValue19 = unitMatch.group(1);
          Intrinsics.checkNotNull(stringValue19);
          String val1 = NumberSpeller.normalizeDecimalComma(stringValue19);
          String stringValue20 = unitMatch.group(2);
          String val2 =
              stringValue20 == null
                  ? null
                  : stringValue20.length() != 0
                      ? NumberSpeller.normalizeDecimalComma(stringValue20)
                      : stringValue20;
          // A single value takes the singular form only when it normalizes to "1" or "1.0". A
          // range in group 2 always takes the plural, for example "2 to 3" followed by plur.
          if (val2 == null || val2.length() == 0) {
            String str11 = (!val1.equals("1") && !val1.equals("1.0")) ? plur : sing;
            return " " + NumberSpeller.spellDecimal(val1) + " " + str11 + " ";
          }
          return " " + NumberSpeller.spellDecimal(val1) + " to " + NumberSpeller.spellDecimal(val2) + " " + plur + " ";
        }
        String stringValue21 = unitMatch.group(0);
        Intrinsics.checkNotNull(stringValue21);
        return stringValue21;
      }
      // Rule 19 reads a whole number with a proper fraction. The numerator must be positive and
      // smaller than the denominator, so 3 4/3 and 3 0/4 stay unchanged.
      case 19: {
        RegexMatch match11 = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(match11, "it");
        v.getClass();
        HashSet superscriptDigits8 = StringUtilsKt.superscriptDigits;
        MatchResult fracPair = match11.matchResult;
        String stringValue22 = fracPair.group(2);
        Intrinsics.checkNotNull(stringValue22);
        int num2 = StringUtilsKt.toBigInteger(stringValue22).intValue();
        String stringValue23 = fracPair.group(3);
        Intrinsics.checkNotNull(stringValue23);
        int den2 = StringUtilsKt.toBigInteger(stringValue23).intValue();
        if (num2 <= 0 || num2 >= den2) {
          String stringValue24 = fracPair.group(0);
          Intrinsics.checkNotNull(stringValue24);
          return stringValue24;
        }
        String stringValue25 = fracPair.group(1);
        Intrinsics.checkNotNull(stringValue25);
        return " " + NumberSpeller.spellDecimal(stringValue25) + " and " + NumberSpeller.spellCount(num2, den2, true) + " ";
      }
      case 20:
        return spellDateRange(any);
      case 21: {
        RegexMatch it42 = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(it42, "it");
        return v.areaVolumeUnit(it42);
      }
      case 22: {
        RegexMatch match12 = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(match12, "it");
        v.getClass();
        return TextExpander.moneyPhrase(match12);
      }
      // Rule 23 rewrites the match as group 1, ":", groups 2, 3 and 4, ":", group 5. This happens
      // only when groups 1 and 4 are at most 23, a word from timeContextWords is among the four
      // tokens around the match, and no percent, scale or unit word directly follows. Otherwise
      // the match is left as written.
      case 23: {
        RegexMatch match13 = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(match13, "it");
        v.getClass();
        MatchResult clockMatch = match13.matchResult;
        int end = clockMatch.end(0);
        String text = match13.input;
        String substring3 = text.substring(end);
        Intrinsics.checkNotNullExpressionValue(substring3, "substring(...)");
        HashSet superscriptDigits9 = StringUtilsKt.superscriptDigits;
        String stringValue26 = clockMatch.group(1);
        Intrinsics.checkNotNull(stringValue26);
        if (StringUtilsKt.toBigInteger(stringValue26).longValue() <= 23) {
          String stringValue27 = clockMatch.group(4);
          Intrinsics.checkNotNull(stringValue27);
          if (StringUtilsKt.toBigInteger(stringValue27).longValue() <= 23
              && !CollectionsKt.intersect(
                      CollectionsKt.toSet(NumberSpeller.lastSentenceWords(text, clockMatch.start(0), 4)),
                      NumberSpeller.TIME_WORDS)
                  .isEmpty()
              && NumberSpeller.cachedRegex(
                      "\\s?(?:%|percent|million|billion|" + v.unitAlternatives + ")(?![A-Za-z])",
                      true)
                  .matchPrefix(substring3) == null) {
            return clockMatch.group(1) + ":" + clockMatch.group(2) + clockMatch.group(3) + clockMatch.group(4) + ":" + clockMatch.group(5);
          }
        }
        String whole = clockMatch.group(0);
        Intrinsics.checkNotNull(whole);
        return whole;
      }
      // Rule 24 treats a short first number followed by a two-digit second number starting with 0
      // to 5 as a possible clock time. That pair is kept unchanged unless a clock word is nearby
      // or directly follows. Any other pair, for example 5 and 100, is always read as a range with
      // "to".
      case 24: {
        RegexMatch match14 = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(match14, "it");
        v.getClass();
        MatchResult rangeMatch = match14.matchResult;
        String stringValue28 = rangeMatch.group(1);
        Intrinsics.checkNotNull(stringValue28);
        String stringValue29 = rangeMatch.group(2);
        Intrinsics.checkNotNull(stringValue29);
        if (StringUtilsKt.codePointLength(stringValue28) <= 2
            && StringUtilsKt.codePointLength(stringValue29) == 2
            && StringsKt.contains("012345", stringValue29.charAt(0), false)) {
          PythonRegex pythonRegex4 = NumberSpeller.cachedRegex("\\s*([A-Za-z]+)", false);
          int end = rangeMatch.end(0);
          String substring4 = match14.input.substring(end);
          Intrinsics.checkNotNullExpressionValue(substring4, "substring(...)");
          RegexMatch match15 = pythonRegex4.matchPrefix(substring4);
          Set nearbyWords2 = CollectionsKt.toSet(NumberSpeller.lastSentenceWords(match14.input, rangeMatch.start(0), 3));
          Set clockWords = NumberSpeller.RATIO_WORDS;
          if (CollectionsKt.intersect(nearbyWords2, clockWords).isEmpty()) {
            if (match15 == null) {
              String whole = rangeMatch.group(0);
              Intrinsics.checkNotNull(whole);
              return whole;
            }
            String stringValue30 = match15.matchResult.group(1);
            Intrinsics.checkNotNull(stringValue30);
            String lowerCase7 = stringValue30.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(lowerCase7, "toLowerCase(...)");
            if (!clockWords.contains(lowerCase7)) {
              String whole = rangeMatch.group(0);
              Intrinsics.checkNotNull(whole);
              return whole;
            }
          }
        }
        return " " + NumberSpeller.spellDecimal(stringValue28) + " to "
            + NumberSpeller.spellDecimal(stringValue29) + " ";
      }
      case 25:
        return spellTimeRange(any);
      // Rule 26 spells the number in group 1 and lets markSymbol render groups 2 and 3.
      case 26: {
        RegexMatch match16 = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(match16, "m");
        HashSet superscriptDigits10 = StringUtilsKt.superscriptDigits;
        MatchResult symbolMatch = match16.matchResult;
        String stringValue31 = symbolMatch.group(1);
        Intrinsics.checkNotNull(stringValue31);
        String number = NumberSpeller.spellBig(StringUtilsKt.toBigInteger(stringValue31));
        String symbol = symbolMatch.group(2);
        String symbol2 = symbolMatch.group(3);
        v.getClass();
        return " " + number + " " + TextExpander.markSymbol(match16, symbol, symbol2);
      }
      // Rule 27 maps group 1 through wordValues and builds the result with copula.
      case 27: {
        RegexMatch match17 = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(match17, "m");
        Object wordValues = kotlin.collections.MapsKt.plus((Map) NumberSpeller.COMPARISON_WORDS, (Map) NumberSpeller.SYMBOL_WORDS);
        String stringValue32 = match17.matchResult.group(1);
        Intrinsics.checkNotNull(stringValue32);
        String valWord = (String) MapsKt.getValue((Map) wordValues, stringValue32);
        v.getClass();
        return TextExpander.copula(match17, valWord);
      }
      case 28:
        return spellWordTokens(any);
      // Any ruleId outside 0 to 28 lands here. "<" in the match selects "less than", and every
      // other match gets "greater than".
      default: {
        RegexMatch match18 = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(match18, "m");
        String stringValue33 = match18.matchResult.group(0);
        Intrinsics.checkNotNull(stringValue33);
        String word4 = StringsKt.contains(stringValue33, "<", false) ? "less than" : "greater than";
        v.getClass();
        return TextExpander.copula(match18, word4);
      }
    }
  }
}
