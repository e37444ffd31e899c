/*
 * Turns one regex match into its spoken replacement text, choosing among about thirty
 * normalization rules by the ruleId fixed at construction. The public entry invoke switches on ruleId;
 * each case casts its argument to RegexMatch, reads capture groups, and returns either a phrase
 * (mostly padded with single spaces) or the whole match unchanged when the surrounding context
 * rejects that reading. The longer rules 20, 25 and 28 live in spellSlashPair, spellClockTime and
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
   * Fixed per instance and never reassigned; values 0 to 28 select a case in invoke, and any other
   * value falls through to the default less-than/greater-than rule.
   */
  public final int ruleId;
  /**
   * Supplies flags and lookup tables to several rules; many cases only call verbalizer.getClass(), which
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
   * "card" among the nearby tokens yields the fifth entry of MONTHS followed by
   * spellYearValue(2027).
   */
  private final Object spellSlashPair(Object any) {
    RegexMatch match = (RegexMatch) any;
    Intrinsics.checkNotNullParameter(match, "it");
    verbalizer.getClass();
    MatchResult result = match.matchResult;
    String startText = result.group(1);
    Intrinsics.checkNotNull(startText);
    String endText = result.group(2);
    Intrinsics.checkNotNull(endText);
    String resolved = null;
    // Only parts of one or two code points can be a month, day or short year; longer parts skip
    // straight to the numeric fallback below, with resolved still null.
    if (StringUtilsKt.codePointLength(startText) <= 2
        && StringUtilsKt.codePointLength(endText) <= 2) {
      int start = StringUtilsKt.toBigInteger(startText).intValue();
      int end = StringUtilsKt.toBigInteger(endText).intValue();
      int matchStart = result.start(0);
      // Tokens collected around the match start, with a window size of 4, feed both the "card"
      // test and the keyword test through last.
      List tail = NumberSpeller.lastSentenceWords(match.input, matchStart, 4);
      // A card expiry needs a month from 1 to 12 and a two-digit year from 20 to 49, so 5 and 27
      // qualifies while 5 and 55 does not.
      boolean isCard = 1 <= start && start < 13 && 20 <= end && end < 50 && tail.contains("card");
      String last = !tail.isEmpty() ? (String) CollectionsKt.last(tail) : "";
      // When the second number is the larger one and appears in RATIO_DENOMINATORS, a date keyword
      // forces the date reading only when last is "on", and the skipWords flag does not force it
      // at all.
      boolean fractionLike = start < end && NumberSpeller.RATIO_DENOMINATORS.contains(end);

      // Any one clause is enough. Either part can be a two-digit value tested against "0"; the
      // first can fall in 13 to 31 with the second at most 12, so 25 and 12 reads as a date while
      // 24 and 7 is excluded; a date keyword can appear as last; or skipWords can be set for two
      // different values.
      boolean looksDate =
          (StringUtilsKt.codePointLength(startText) == 2 && StringsKt.startsWith(startText, "0", false))
              || (StringUtilsKt.codePointLength(endText) == 2
                  && StringsKt.startsWith(endText, "0", false))
              || (13 <= start
                  && start < 32
                  && end <= 12
                  && !(start == 24 && end == 7)) // a day > 12 can't be a month
              || (NumberSpeller.DATE_WORDS.contains(last)
                  && (!fractionLike || Intrinsics.areEqual(last, "on")))
              || (verbalizer.skipWords
                  && !fractionLike
                  && start != end);
      // start is at least 1 here, so start - 1 is a valid index into the month list. The two-digit
      // year is moved into the 2000s before it is spelled.
      if (isCard) {
        Object monthName = NumberSpeller.MONTHS.get(start - 1);
        String yearPhrase = NumberSpeller.spellYearValue(end + 2000L);
        resolved = " " + monthName + " " + yearPhrase + " ";
      } else if (looksDate) {
        // After the swap, start holds the month-position value passed first to ordinalPhrase. For
        // 25 and 12 the swap gives ordinalPhrase(12, 25, null, false). With dayFirst set, 3 and 5
        // also swaps, to (5, 3).
        if (start > 12 || (verbalizer.dayFirst && end <= 12)) { // put the month first
          int tmp = end;
          end = start;
          start = tmp;
        }
        BigInteger day = BigInteger.valueOf(end);
        Intrinsics.checkNotNullExpressionValue(day, "valueOf(...)");
        BigInteger month = BigInteger.valueOf(start);
        Intrinsics.checkNotNullExpressionValue(month, "valueOf(...)");
        resolved = TextExpander.ordinalPhrase(month, day, null, false);
      }
    }
    // Reached when no card or date reading applied or it produced an empty string. The groups are
    // parsed again as BigInteger so that parts longer than two digits are compared without int
    // overflow.
    if (resolved == null || resolved.length() == 0) {
      String firstText = result.group(1);
      Intrinsics.checkNotNull(firstText);
      BigInteger a = StringUtilsKt.toBigInteger(firstText);
      String secondText = result.group(2);
      Intrinsics.checkNotNull(secondText);
      BigInteger b = StringUtilsKt.toBigInteger(secondText);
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
   * are spelled as hours, minutes and seconds by durationPhrase.
   */
  private final Object spellClockTime(Object any) {
    RegexMatch match = (RegexMatch) any;
    Intrinsics.checkNotNullParameter(match, "it");
    this.verbalizer.getClass();
    MatchResult result = match.matchResult;
    String hourText = result.group(1);
    Intrinsics.checkNotNull(hourText);
    long hour = StringUtilsKt.toBigInteger(hourText).longValue();
    String minuteText = result.group(2);
    Intrinsics.checkNotNull(minuteText);
    long minute = StringUtilsKt.toBigInteger(minuteText).longValue();
    String seconds = result.group(3);
    String meridiem = result.group(4);
    // An empty group 4 counts as absent so that group 5 gets a chance. After this step meridiem is
    // either null or non-empty, which the tests below rely on.
    if (meridiem == null || meridiem.length() == 0) {
      meridiem = null;
    }
    if (meridiem == null) {
      String shortMeridiem = result.group(5);
      meridiem = shortMeridiem;
      if (shortMeridiem == null || shortMeridiem.length() == 0) {
        meridiem = null;
      }
    }
    int matchStart = result.start(0);
    List tail = NumberSpeller.lastSentenceWords(match.input, matchStart, 3);
    // A window of 3 tokens before the match is used for the "at" test, which lets a value with
    // seconds still read as a clock time.
    if (seconds == null
        || meridiem != null
        || (!tail.isEmpty() && Intrinsics.areEqual(CollectionsKt.last(tail), "at"))) {
      // Hours up to 24 always take the clock reading. An hour above 24 with seconds or a marker
      // returns the match unchanged, and an hour above 24 with neither goes to the duration branch
      // further down.
      if (hour <= 24 || seconds != null || meridiem != null) {
        if (hour > 24) {
          String whole = result.group(0);
          Intrinsics.checkNotNull(whole);
          return whole;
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
        if (seconds != null && seconds.length() != 0) {
          long secondPart = StringUtilsKt.toBigInteger(seconds).longValue();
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
      // durationWords gives a non-empty result, the value is spelled as durationPhrase(0, hour, minute).
      // Otherwise the word right after the match decides: a time word again selects durationPhrase, and
      // anything else reads the hour and minute as two numbers, with "oh" for minutes below 10.
      PythonRegex wordPattern = NumberSpeller.cachedRegex("\\s*([A-Za-z]+)", false);
      String after = match.input.substring(result.end(0));
      Intrinsics.checkNotNullExpressionValue(after, "substring(...)");
      RegexMatch nextMatch = wordPattern.matchPrefix(after);
      Set durationWords = NumberSpeller.DURATION_WORDS;
      if (CollectionsKt.intersect(CollectionsKt.toSet(tail), durationWords).isEmpty()) {
        if (nextMatch != null) {
          String nextWord = nextMatch.matchResult.group(1);
          Intrinsics.checkNotNull(nextWord);
          String nextLower = nextWord.toLowerCase(Locale.ROOT);
          Intrinsics.checkNotNullExpressionValue(nextLower, "toLowerCase(...)");
          if (durationWords.contains(nextLower)) {
            return StringConcat.concat(" ", NumberSpeller.durationPhrase(0L, hour, minute), " ");
          }
        }
        return " " + NumberSpeller.spellLong(hour) + " " + (minute < 10 ? "oh " : "") + NumberSpeller.spellLong(minute) + " ";
      }
      return StringConcat.concat(" ", NumberSpeller.durationPhrase(0L, hour, minute), " ");
    }
    // Reached only with seconds present, no marker, and no "at": all three parts go to durationPhrase,
    // and group 3 is known to be non-null here.
    return StringConcat.concat(
        " ", NumberSpeller.durationPhrase(hour, minute, StringUtilsKt.toBigInteger(seconds).longValue()), " ");
  }

  /**
   * Splits the whole match into runs of letters and runs of digits and speaks each run on its own,
   * then joins the results with spaces. For example, "B2B" becomes wrapMarker("B"), then the
   * number two, then wrapMarker("B").
   */
  private final Object spellWordTokens(Object any) {
    RegexMatch match = (RegexMatch) any;
    Intrinsics.checkNotNullParameter(match, "it");
    verbalizer.getClass();
    ArrayList out = new ArrayList<>();
    PythonRegex runPattern = NumberSpeller.cachedRegex("[A-Za-z]+|\\d+", false);
    String whole = match.matchResult.group(0);
    Intrinsics.checkNotNull(whole);
    Iterator<String> iterator = ((ArrayList<String>) runPattern.extractGroups(whole)).iterator();
    while (iterator.hasNext()) {
      String tok = iterator.next();
      // Digit runs that pass isRoundNumber are spelled as one number; other digit runs are read digit
      // by digit, with "zero" used for 0.
      if (StringUtilsKt.isDigitLike(tok)) {
        out.add(
            NumberSpeller.isRoundNumber(tok)
                ? NumberSpeller.spellBig(StringUtilsKt.toBigInteger(tok))
                : NumberSpeller.spellDigitsWith(tok, "zero"));
      } else if (StringUtilsKt.codePointLength(tok) == 1
          || ((StringUtilsKt.isUpperCase(tok) || StringUtilsKt.codePointLength(tok) <= 3)
              && !verbalizer.isInflectedWord(tok))) {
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
    // chatPhrase is returned by rule 14 when a chat entry is "-".
    String chatPhrase = " ";
    switch (this.ruleId) {
      // Rules 0 and 1 share one body: groups 2 and 3 are the two numbers, and group 1 is passed
      // through as the last argument to ordinalPhraseDefault.
      case 0: {
        RegexMatch match = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(match, "m");
        MatchResult dateMatch = match.matchResult;
        String monthText = dateMatch.group(2);
        Intrinsics.checkNotNull(monthText);
        BigInteger month = StringUtilsKt.toBigInteger(monthText);
        String dayText = dateMatch.group(3);
        Intrinsics.checkNotNull(dayText);
        String phrase =
            TextExpander.ordinalPhraseDefault(
                verbalizer, month, StringUtilsKt.toBigInteger(dayText), dateMatch.group(1));
        if (phrase == null) {
          phrase = dateMatch.group(0);
          Intrinsics.checkNotNull(phrase);
        }
        return phrase;
      }
      case 1: {
        RegexMatch match = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(match, "m");
        MatchResult dateMatch = match.matchResult;
        String monthText = dateMatch.group(2);
        Intrinsics.checkNotNull(monthText);
        BigInteger month = StringUtilsKt.toBigInteger(monthText);
        String dayText = dateMatch.group(3);
        Intrinsics.checkNotNull(dayText);
        String phrase =
            TextExpander.ordinalPhraseDefault(
                verbalizer, month, StringUtilsKt.toBigInteger(dayText), dateMatch.group(1));
        if (phrase == null) {
          phrase = dateMatch.group(0);
          Intrinsics.checkNotNull(phrase);
        }
        return phrase;
      }
      // Rule 2 swaps unless the second number is above 12 and the first is at most 12. So 3 and 14
      // stays as (3, 14), 14 and 3 becomes (3, 14), and 3 and 5 becomes (5, 3). When both are at
      // most 12, the second number is always taken first.
      case 2: {
        RegexMatch match = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(match, "it");
        verbalizer.getClass();
        MatchResult dateMatch = match.matchResult;
        String firstText = dateMatch.group(1);
        Intrinsics.checkNotNull(firstText);
        BigInteger a = StringUtilsKt.toBigInteger(firstText);
        String secondText = dateMatch.group(2);
        Intrinsics.checkNotNull(secondText);
        BigInteger b = StringUtilsKt.toBigInteger(secondText);
        BigInteger cutoff = BigInteger.valueOf(12L);
        if (b.compareTo(cutoff) <= 0 || cutoff.compareTo(a) < 0) {
          BigInteger tmp = b;
          b = a;
          a = tmp;
        }
        String phrase = TextExpander.ordinalPhrase(a, b, dateMatch.group(3), false);
        if (phrase == null) {
          phrase = dateMatch.group(0);
          Intrinsics.checkNotNull(phrase);
        }
        return phrase;
      }
      // Rule 3 keeps the written order by default and swaps only when the first number is above 12
      // and the second is at most 12, or when dayFirst is set and the second is at most 12. So 3
      // and 5 stays as (3, 5) unless dayFirst is set.
      case 3: {
        RegexMatch match = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(match, "it");
        verbalizer.getClass();
        MatchResult dateMatch = match.matchResult;
        String firstText = dateMatch.group(1);
        Intrinsics.checkNotNull(firstText);
        BigInteger a = StringUtilsKt.toBigInteger(firstText);
        String secondText = dateMatch.group(2);
        Intrinsics.checkNotNull(secondText);
        BigInteger b = StringUtilsKt.toBigInteger(secondText);
        BigInteger cutoff = BigInteger.valueOf(12L);
        if ((a.compareTo(cutoff) > 0 && cutoff.compareTo(b) >= 0)
            || (verbalizer.dayFirst && b.compareTo(cutoff) <= 0)) {
          BigInteger tmp = b;
          b = a;
          a = tmp;
        }
        String phrase = TextExpander.ordinalPhrase(a, b, dateMatch.group(3), false);
        if (phrase == null) {
          phrase = dateMatch.group(0);
          Intrinsics.checkNotNull(phrase);
        }
        return phrase;
      }
      // Rules 4 and 5 both delegate the whole match to ordinalRange.
      case 4: {
        RegexMatch match = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(match, "it");
        verbalizer.getClass();
        return TextExpander.ordinalRange(match);
      }
      case 5: {
        RegexMatch match = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(match, "it");
        verbalizer.getClass();
        return TextExpander.ordinalRange(match);
      }
      // Rule 6 reads a month name in group 1 followed by a day in group 2 and an optional year in
      // group 3. The first three lower-case letters of the name are the key into monthNumbers, so
      // group 1 needs at least three characters or substring throws.
      case 6: {
        RegexMatch match = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(match, "m");
        LinkedHashMap monthNumbers = NumberSpeller.MONTH_ABBREVS;
        MatchResult monthMatch = match.matchResult;
        String monthText = monthMatch.group(1);
        Intrinsics.checkNotNull(monthText);
        String lowerMonth = monthText.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerMonth, "toLowerCase(...)");
        String monthKey = lowerMonth.substring(0, 3);
        Intrinsics.checkNotNullExpressionValue(monthKey, "substring(...)");
        int monthNumber = ((Number) MapsKt.getValue(monthNumbers, monthKey)).intValue();
        String dayText = monthMatch.group(2);
        Intrinsics.checkNotNull(dayText);
        BigInteger day = StringUtilsKt.toBigInteger(dayText);
        String year = monthMatch.group(3);
        verbalizer.getClass();
        BigInteger month = BigInteger.valueOf(monthNumber);
        Intrinsics.checkNotNullExpressionValue(month, "valueOf(...)");
        String phrase = TextExpander.ordinalPhrase(month, day, year, false);
        if (phrase == null) {
          phrase = monthMatch.group(0);
          Intrinsics.checkNotNull(phrase);
        }
        return phrase;
      }
      // Rule 7 reads the day first, in group 1, then the month name in group 2 and the year in
      // group 4, and passes true to ordinalPhrase. A ". " is appended only when group 3 is
      // non-empty and the month text exactly as written, not lower-cased, appears in MONTHS.
      case 7: {
        RegexMatch match = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(match, "it");
        verbalizer.getClass();
        MatchResult monthMatch = match.matchResult;
        String monthText = monthMatch.group(2);
        Intrinsics.checkNotNull(monthText);
        LinkedHashMap monthNumbers = NumberSpeller.MONTH_ABBREVS;
        String lowerMonth = monthText.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerMonth, "toLowerCase(...)");
        String monthKey = lowerMonth.substring(0, 3);
        Intrinsics.checkNotNullExpressionValue(monthKey, "substring(...)");
        int monthNumber = ((Number) MapsKt.getValue(monthNumbers, monthKey)).intValue();
        String dayText = monthMatch.group(1);
        Intrinsics.checkNotNull(dayText);
        BigInteger day = StringUtilsKt.toBigInteger(dayText);
        String year = monthMatch.group(4);
        BigInteger month = BigInteger.valueOf(monthNumber);
        Intrinsics.checkNotNullExpressionValue(month, "valueOf(...)");
        String datePhrase = TextExpander.ordinalPhrase(month, day, year, true);
        String phrase;
        if (datePhrase == null) {
          phrase = monthMatch.group(0);
          Intrinsics.checkNotNull(phrase);
        } else {
          String period = monthMatch.group(3);
          phrase =
              datePhrase.concat(
                  period != null
                          && period.length() != 0
                          && NumberSpeller.MONTHS.contains(monthText)
                      ? ". "
                      : "");
        }
        return phrase;
      }
      case 8: {
        RegexMatch match = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(match, "it");
        verbalizer.getClass();
        return TextExpander.joinCaptures(match);
      }
      case 9: {
        RegexMatch match = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(match, "it");
        verbalizer.getClass();
        return TextExpander.joinCaptures(match);
      }
      // Rule 10 checks group 1 as a dotted quad. When parts has exactly four entries and none is
      // above 255, the whole match is kept as written. Otherwise the result is built from parts
      // with ",", then ".", then group 2, so three entries or an entry such as 300 take this path.
      case 10: {
        RegexMatch match = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(match, "it");
        verbalizer.getClass();
        MatchResult ipMatch = match.matchResult;
        String address = ipMatch.group(1);
        Intrinsics.checkNotNull(address);
        List parts = StringsKt.split(address, new String[] {"."}, false, 0);
        if (parts.size() == 4) {
          boolean allOctets = true;
          if (!parts.isEmpty()) {
            Iterator octetIterator = parts.iterator();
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
        return CollectionsKt.joinToString(parts, ",", "", "", -1, "...", null) + "." + ipMatch.group(2);
      }
      // Rule 11 speaks hyphenated codes. parts holds the pieces of group 2 around "-", and group
      // 1 marks a preceding number word. The labelled blocks set spoken: a break from resolved
      // keeps a phrase, while a break from notSpoken or noDigits ends with spoken = null, which
      // returns the match unchanged.
      case 11: {
        RegexMatch match = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(match, "it");
        verbalizer.getClass();
        MatchResult alnumMatch = match.matchResult;
        String code = alnumMatch.group(2);
        Intrinsics.checkNotNull(code);
        List parts = StringsKt.split(code, new String[] {"-"}, false, 0);
        String joined = CollectionsKt.joinToString(parts, "-", "", "", -1, "...", null);
        ArrayList codeChars = StringUtilsKt.splitCodePoints(joined);
        String spoken;
        resolved: {
          noDigits: {
            // A code without a single digit-like code point is never spoken and is left as
            // written.
            if (!codeChars.isEmpty()) {
              Iterator charIterator = codeChars.iterator();
              do {
                if (!charIterator.hasNext()) {
                  break noDigits;
                }
              } while (!StringUtilsKt.isDigitLike((String) charIterator.next()));
              // tag each part: d = digits, m = letters with digits, l = not upper case, u = upper case
              ArrayList tags = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(parts, 10));
              Iterator partIterator = parts.iterator();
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
                    if (parts.size() == 2
                        && Intrinsics.areEqual(tags.get(1), "d")
                        && CollectionsKt.listOf(new String[] {"u", "l"}).contains(tags.get(0))) {
                      String caseWord = (String) parts.get(0);
                      String numPart = (String) parts.get(1);
                      if (Intrinsics.areEqual(tags.get(0), "l") && StringUtilsKt.codePointLength(caseWord) > 1
                          || verbalizer.isInflectedWord(caseWord)) {
                        break notSpoken;
                      }
                      if (NumberSpeller.isRoundNumber(numPart)) {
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
                    if (parts.size() == 2 && Intrinsics.areEqual(tags.get(0), "d")) {
                      if (Intrinsics.areEqual(tags.get(1), "l")) {
                        break notSpoken;
                      }
                      if (StringUtilsKt.codePointLength((String) parts.get(1)) == 1
                          || NumberSpeller.cachedRegex("\\d+[A-Za-z]+", false)
                                  .fullMatch((String) parts.get(1))
                              != null) {
                        break notSpoken;
                      }
                    }
                    // Any lower-case part longer than two letters, or a mixed part shaped like an
                    // ordinal or a decade such as "3rd" or "90s", rejects the whole code.
                    List pairs = CollectionsKt.zip(tags, parts);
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
                        ArrayList caseChars = StringUtilsKt.splitCodePoints(joined);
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
                    for (Pair pair : (ArrayList<Pair>) CollectionsKt.zip(tags, parts)) {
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
                        String lowerWord = word.toLowerCase(Locale.ROOT);
                        Intrinsics.checkNotNullExpressionValue(lowerWord, "toLowerCase(...)");
                        if ((Boolean) verbalizer.dictionary.invoke(lowerWord)) {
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
                  if (parts.size() == 2) {
                    boolean allYears;
                    yearScan: {
                      if (!parts.isEmpty()) {
                        for (String yearPart : (List<String>) parts) {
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
                      if (!parts.isEmpty()) {
                        Iterator zeroIterator = parts.iterator();
                        while (zeroIterator.hasNext()) {
                          String zeroPart = (String) zeroIterator.next();
                          if (StringUtilsKt.codePointLength(zeroPart) > 1 && StringsKt.startsWith(zeroPart, "0", false)) {
                            break yearPair;
                          }
                        }
                      }
                      Iterator lengthIterator = parts.iterator();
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
                        if (!pinWords.contains(NumberSpeller.classifyNumberContext(match.input, start))) {
                          break notSpoken;
                        }
                      }
                    }
                  }
                }
                // Codes with one part or with three or more all-digit parts always reach
                // listPhrase, since the checks above apply only to two parts.
                spoken = TextExpander.listPhrase("zero", parts);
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
        RegexMatch match = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(match, "m");
        String numbers = match.matchResult.group(1);
        Intrinsics.checkNotNull(numbers);
        List parts = StringsKt.split(numbers, new String[] {"/"}, false, 0);
        verbalizer.getClass();
        return StringConcat.concat(" ", TextExpander.listPhrase("zero", parts), " ");
      }
      // Rule 13 speaks phone-like numbers. The lead group is held in leadLetters and the trail
      // group in trailLetters; core falls back to core2. When lead is one of UPPERCASE_WORDS, it and trail move
      // outside as literal text in lead and trailSfx, and both source variables are cleared so
      // they are not spelled again.
      case 13: {
        RegexMatch match = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(match, "it");
        verbalizer.getClass();
        String plus = match.group("plus");
        String leadLetters = match.group("lead");
        String trailLetters = match.group("trail");
        String core = match.group("core");
        if (core == null) {
          core = match.group("core2");
        }
        Intrinsics.checkNotNull(core);
        List splitCore = StringsKt.split(core, new String[] {" "}, false, 0);
        String lead = "";
        String trailSfx = "";
        if (leadLetters != null && NumberSpeller.UPPERCASE_WORDS.contains(leadLetters)) {
          lead = leadLetters.concat(" ");
          if (trailLetters != null && trailLetters.length() != 0) {
            trailSfx = " ".concat(trailLetters);
          }
          trailLetters = null;
          leadLetters = null;
        }
        MatchResult phoneMatch = match.matchResult;
        int matchStart = phoneMatch.start(0);
        String text = match.input;
        String precedingWord = NumberSpeller.classifyNumberContext(text, matchStart);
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
            && (leadLetters == null || leadLetters.length() == 0)) {
          String after = text.substring(phoneMatch.end(0));
          Intrinsics.checkNotNullExpressionValue(after, "substring(...)");
          boolean isUnitAt = verbalizer.followedByPlural(text, phoneMatch.end(0))
              || NumberSpeller.cachedRegex(
                  "\\s?(?:" + verbalizer.unitAlternatives + ")(?![A-Za-z])", true)
                  .matchPrefix(after) != null;
          // digit groups of three after a short head read as one grouped number
          grouped: {
            // Needs no preceding word, a head of at most three digits that fails the "0" test, and
            // every later group exactly three digits. Then a last group of "000", or a following
            // unit with more than two groups, returns the digits with "," between groups instead
            // of speaking them. For example, ["1", "000", "000"] qualifies through the "000" tail.
            if (precedingWord == null && !StringsKt.startsWith((String) splitCore.get(0), "0", false)) {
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
            && (leadLetters == null || leadLetters.length() == 0)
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
          spokenCore = CollectionsKt.joinToString(splitCore, " , ", "", "", -1, "...", new Expander(digitWord, verbalizer));
        }
        // Lead and trail letters are spelled and attached with " , " separators, while the literal
        // lead word and trailSfx stay outside the " plus " or " " prefix.
        if (leadLetters != null && leadLetters.length() != 0) {
          spokenCore = NumberSpeller.wrapMarker(leadLetters.toUpperCase(Locale.ROOT)) + " , " + spokenCore;
        }
        String withTrail =
            trailLetters != null && trailLetters.length() != 0
                ? spokenCore + " , " + NumberSpeller.wrapMarker(trailLetters.toUpperCase(Locale.ROOT))
                : spokenCore;
        return lead + (plus != null && plus.length() != 0 ? " plus " : " ") + withTrail + " " + trailSfx;
      }
      // Rule 14 looks up the lower-cased whole match in chatWords. A missing entry leaves the text
      // unchanged, and any other entry is split into words, each mapped through RewriteRule(25).
      case 14: {
        RegexMatch match = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(match, "it");
        LinkedHashMap chatWords = verbalizer.chatWords;
        MatchResult chatMatch = match.matchResult;
        String whole = chatMatch.group(0);
        Intrinsics.checkNotNull(whole);
        String key = whole.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(key, "toLowerCase(...)");
        String rep = (String) chatWords.get(key);
        if (rep == null) {
          chatPhrase = chatMatch.group(0);
          Intrinsics.checkNotNull(chatPhrase);
        } else if (!rep.equals("-")) {
          // an entry of "-" leaves a single space
          chatPhrase =
              StringConcat.concat(
                  " ",
                  CollectionsKt.joinToString(StringUtilsKt.splitWhitespace(rep), " ", "", "", -1, "...", new RewriteRule(25)),
                  " ");
        }
        return chatPhrase;
      }
      // Rule 15 applies NFKC to group 2, which turns a vulgar fraction such as "½" into "1⁄2" with
      // U+2044, and splits the result at that slash. At least two parts are required, or get(1)
      // throws.
      case 15: {
        RegexMatch match = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(match, "it");
        verbalizer.getClass();
        MatchResult fractionMatch = match.matchResult;
        String fractionText = fractionMatch.group(2);
        Intrinsics.checkNotNull(fractionText);
        String slashString = Normalizer.normalize(fractionText, Normalizer.Form.NFKC);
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
        String wholeText = fractionMatch.group(1);
        Intrinsics.checkNotNull(wholeText);
        return " " + NumberSpeller.spellBig(StringUtilsKt.toBigInteger(wholeText)) + " and " + NumberSpeller.spellCount(num, den, true) + " ";
      }
      // Rules 16 and 22 share moneyPhrase, and rules 17 and 21 share areaVolumeUnit.
      case 16: {
        RegexMatch match = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(match, "it");
        verbalizer.getClass();
        return TextExpander.moneyPhrase(match);
      }
      case 17: {
        RegexMatch match = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(match, "it");
        return verbalizer.areaVolumeUnit(match);
      }
      // Rule 18 looks up the unit in group 3 first by exact case and then in lower case. unitNames.first
      // is the singular form and unitNames.second the plural.
      case 18: {
        RegexMatch match = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(match, "it");
        verbalizer.getClass();
        MatchResult unitMatch = match.matchResult;
        String unit = unitMatch.group(3);
        Intrinsics.checkNotNull(unit);
        Pair unitNames = (Pair) verbalizer.exactUnits.get(unit);
        if (unitNames == null) {
          LinkedHashMap lowerUnits = verbalizer.lowerUnits;
          String lowerUnit = unit.toLowerCase(Locale.ROOT);
          Intrinsics.checkNotNullExpressionValue(lowerUnit, "toLowerCase(...)");
          unitNames = (Pair) lowerUnits.get(lowerUnit);
        }
        int pos = unitMatch.end(3);
        // A one-character unit directly followed by "-", "'" or "/" is not treated as a unit, and
        // the match is returned unchanged.
        if (unitNames != null
            && (StringUtilsKt.codePointLength(unit) != 1
            || !CollectionsKt.listOf(new String[] {"-", "'", "/"}).contains(
                StringUtilsKt.codePointStringAt(match.input, pos)))) {
          String singular = (String) unitNames.getFirst();
          String plural = (String) unitNames.getSecond();
          String fromText = unitMatch.group(1);
          Intrinsics.checkNotNull(fromText);
          String from = NumberSpeller.normalizeDecimalComma(fromText);
          String toText = unitMatch.group(2);
          String to =
              toText == null
                  ? null
                  : toText.length() != 0
                      ? NumberSpeller.normalizeDecimalComma(toText)
                      : toText;
          // A single value takes the singular form only when it normalizes to "1" or "1.0". A
          // range in group 2 always takes the plural, for example "2 to 3" followed by plural.
          if (to == null || to.length() == 0) {
            String name = (!from.equals("1") && !from.equals("1.0")) ? plural : singular;
            return " " + NumberSpeller.spellDecimal(from) + " " + name + " ";
          }
          return " " + NumberSpeller.spellDecimal(from) + " to " + NumberSpeller.spellDecimal(to) + " " + plural + " ";
        }
        String whole = unitMatch.group(0);
        Intrinsics.checkNotNull(whole);
        return whole;
      }
      // Rule 19 reads a whole number with a proper fraction. The numerator must be positive and
      // smaller than the denominator, so 3 4/3 and 3 0/4 stay unchanged.
      case 19: {
        RegexMatch match = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(match, "it");
        verbalizer.getClass();
        MatchResult fractionMatch = match.matchResult;
        String numText = fractionMatch.group(2);
        Intrinsics.checkNotNull(numText);
        int num = StringUtilsKt.toBigInteger(numText).intValue();
        String denText = fractionMatch.group(3);
        Intrinsics.checkNotNull(denText);
        int den = StringUtilsKt.toBigInteger(denText).intValue();
        if (num <= 0 || num >= den) {
          String whole = fractionMatch.group(0);
          Intrinsics.checkNotNull(whole);
          return whole;
        }
        String wholeText = fractionMatch.group(1);
        Intrinsics.checkNotNull(wholeText);
        return " " + NumberSpeller.spellDecimal(wholeText) + " and " + NumberSpeller.spellCount(num, den, true) + " ";
      }
      case 20:
        return spellSlashPair(any);
      case 21: {
        RegexMatch match = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(match, "it");
        return verbalizer.areaVolumeUnit(match);
      }
      case 22: {
        RegexMatch match = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(match, "it");
        verbalizer.getClass();
        return TextExpander.moneyPhrase(match);
      }
      // Rule 23 rewrites the match as group 1, ":", groups 2, 3 and 4, ":", group 5. This happens
      // only when groups 1 and 4 are at most 23, a word from TIME_WORDS is among the four
      // tokens around the match, and no percent, scale or unit word directly follows. Otherwise
      // the match is left as written.
      case 23: {
        RegexMatch match = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(match, "it");
        verbalizer.getClass();
        MatchResult clockMatch = match.matchResult;
        int end = clockMatch.end(0);
        String text = match.input;
        String after = text.substring(end);
        Intrinsics.checkNotNullExpressionValue(after, "substring(...)");
        String fromHour = clockMatch.group(1);
        Intrinsics.checkNotNull(fromHour);
        if (StringUtilsKt.toBigInteger(fromHour).longValue() <= 23) {
          String toHour = clockMatch.group(4);
          Intrinsics.checkNotNull(toHour);
          if (StringUtilsKt.toBigInteger(toHour).longValue() <= 23
              && !CollectionsKt.intersect(
                      CollectionsKt.toSet(NumberSpeller.lastSentenceWords(text, clockMatch.start(0), 4)),
                      NumberSpeller.TIME_WORDS)
                  .isEmpty()
              && NumberSpeller.cachedRegex(
                      "\\s?(?:%|percent|million|billion|" + verbalizer.unitAlternatives + ")(?![A-Za-z])",
                      true)
                  .matchPrefix(after) == null) {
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
        RegexMatch match = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(match, "it");
        verbalizer.getClass();
        MatchResult rangeMatch = match.matchResult;
        String first = rangeMatch.group(1);
        Intrinsics.checkNotNull(first);
        String second = rangeMatch.group(2);
        Intrinsics.checkNotNull(second);
        if (StringUtilsKt.codePointLength(first) <= 2
            && StringUtilsKt.codePointLength(second) == 2
            && StringsKt.contains("012345", second.charAt(0), false)) {
          PythonRegex wordPattern = NumberSpeller.cachedRegex("\\s*([A-Za-z]+)", false);
          int end = rangeMatch.end(0);
          String after = match.input.substring(end);
          Intrinsics.checkNotNullExpressionValue(after, "substring(...)");
          RegexMatch nextMatch = wordPattern.matchPrefix(after);
          Set nearbyWords = CollectionsKt.toSet(NumberSpeller.lastSentenceWords(match.input, rangeMatch.start(0), 3));
          Set clockWords = NumberSpeller.RATIO_WORDS;
          if (CollectionsKt.intersect(nearbyWords, clockWords).isEmpty()) {
            if (nextMatch == null) {
              String whole = rangeMatch.group(0);
              Intrinsics.checkNotNull(whole);
              return whole;
            }
            String nextWord = nextMatch.matchResult.group(1);
            Intrinsics.checkNotNull(nextWord);
            String nextLower = nextWord.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(nextLower, "toLowerCase(...)");
            if (!clockWords.contains(nextLower)) {
              String whole = rangeMatch.group(0);
              Intrinsics.checkNotNull(whole);
              return whole;
            }
          }
        }
        return " " + NumberSpeller.spellDecimal(first) + " to "
            + NumberSpeller.spellDecimal(second) + " ";
      }
      case 25:
        return spellClockTime(any);
      // Rule 26 spells the number in group 1 and lets markSymbol render groups 2 and 3.
      case 26: {
        RegexMatch match = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(match, "m");
        MatchResult symbolMatch = match.matchResult;
        String numberText = symbolMatch.group(1);
        Intrinsics.checkNotNull(numberText);
        String number = NumberSpeller.spellBig(StringUtilsKt.toBigInteger(numberText));
        String prefix = symbolMatch.group(2);
        String suffix = symbolMatch.group(3);
        verbalizer.getClass();
        return " " + number + " " + TextExpander.markSymbol(match, prefix, suffix);
      }
      // Rule 27 maps group 1 through wordValues and builds the result with copula.
      case 27: {
        RegexMatch match = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(match, "m");
        Object wordValues = MapsKt.plus((Map) NumberSpeller.COMPARISON_WORDS, (Map) NumberSpeller.SYMBOL_WORDS);
        String symbol = match.matchResult.group(1);
        Intrinsics.checkNotNull(symbol);
        String phrase = (String) MapsKt.getValue((Map) wordValues, symbol);
        verbalizer.getClass();
        return TextExpander.copula(match, phrase);
      }
      case 28:
        return spellWordTokens(any);
      // Any ruleId outside 0 to 28 lands here. "<" in the match selects "less than", and every
      // other match gets "greater than".
      default: {
        RegexMatch match = (RegexMatch) any;
        Intrinsics.checkNotNullParameter(match, "m");
        String whole = match.matchResult.group(0);
        Intrinsics.checkNotNull(whole);
        String phrase = StringsKt.contains(whole, "<", false) ? "less than" : "greater than";
        verbalizer.getClass();
        return TextExpander.copula(match, phrase);
      }
    }
  }
}
