/*
 * Holds text substitution rules and applies them in one left-to-right pass. The constructor trims
 * the given pairs, drops empty sources and sorts longest source first. applyReplacements then
 * tries the rules in that order at each position, so a longer source wins over a shorter one
 * starting at the same place.
 */
package app.text;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Replacement rules, tried longest source first. A rule whose source starts or ends with a word
 * character only matches where that end is not joined to another word character.
 *
 * @constructor Takes (from, to) pairs; both sides are trimmed and rules with an empty source are dropped.
 */
public final class ReplacementTable {
  /**
   * Trimmed (from, to) pairs with a nonempty from, longest first; ties keep their input order
   * because sortedWith is stable.
   */
  public final List replacements;

  public ReplacementTable(List rules) {

    ArrayList parsedPairs = new ArrayList(CollectionsKt.collectionSizeOrDefault(rules, 10));
    Iterator pIt = rules.iterator();

    while (pIt.hasNext()) {
      Pair inputPair = (Pair) pIt.next();
      String rawFromStr = (String) inputPair.getFirst();
      String rawToStr = (String) inputPair.getSecond();
      // Trimming ignores surrounding spaces in a rule; a source of only spaces becomes empty and
      // is dropped below.
      CharSequence trimmedFrom = StringsKt.trim(rawFromStr);
      String from = trimmedFrom.toString();
      CharSequence trimmedTo = StringsKt.trim(rawToStr);
      String to = trimmedTo.toString();
      parsedPairs.add(new Pair(from, to));
    }

    ArrayList preSorted = new ArrayList();
    Iterator pfIt = parsedPairs.iterator();

    while (pfIt.hasNext()) {
      Object element = pfIt.next();
      Pair pair = (Pair) element;
      String fromPart = (String) pair.getFirst();
      int fromLen = fromPart.length();

      if (fromLen > 0) {
        preSorted.add(element);
      }
    }

    this.replacements = CollectionsKt.sortedWith(preSorted, new PairLengthComparator());
  }

  /**
   * Returns the text with each matched rule source (case-insensitive) replaced by its target,
   * padded with a space on each side.
   */
  public final String applyReplacements(String text) {
    boolean isEmpty = this.replacements.isEmpty();

    // An empty table or empty text returns the input unchanged.
    if (!isEmpty && text.length() != 0) {
      StringBuilder sb = new StringBuilder(text.length() + 16);
      int index = 0;

      while (index < text.length()) {
        Iterator iterator = this.replacements.iterator();
        boolean replacedThis = false;

        while (iterator.hasNext()) {
          Pair inputPair = (Pair) iterator.next();

          String fromStr = (String) inputPair.getFirst();
          String toStr = (String) inputPair.getSecond();

          // Matching ignores case char by char. The first rule that matches and passes the
          // boundary test is used; a rule failing that test lets shorter rules try at the same
          // index.
          if (StringsKt.regionMatches(text, index, fromStr, 0, fromStr.length(), true)) {

            boolean flankingInvalid = false;
            boolean isFirstWordChar = TokenUtils.isWordChar(fromStr.codePointAt(0));
            boolean isLastWordChar = TokenUtils.isWordChar(fromStr.codePointBefore(fromStr.length()));

            // Only ends that are word chars are checked: a source starting with one must not
            // follow a word char, and a source ending with one must not precede one. Example: rule
            // (cat, dog) on "concat cat" skips the "cat" after "n" and turns the last one into "
            // dog ", giving "concat  dog ".
            if (isFirstWordChar || isLastWordChar) {

              int prevChar = -1;
              if (index > 0) {
                prevChar = text.codePointBefore(index);
              }

              int nextChar = -1;
              int endPos = index + fromStr.length();
              if (endPos < text.length()) {
                nextChar = text.codePointAt(endPos);
              }

              if (prevChar != -1 && TokenUtils.isWordChar(prevChar) && TokenUtils.isWordChar(fromStr.codePointAt(0))) {
                flankingInvalid = true;
              } else if (nextChar != -1 && TokenUtils.isWordChar(nextChar) && TokenUtils.isWordChar(fromStr.codePointBefore(fromStr.length()))) {
                flankingInvalid = true;
              }
            }

            // The target is padded with spaces and the scan resumes after the source, so replaced
            // text is never matched again.
            if (!flankingInvalid) {
              sb.append(' ');
              sb.append(toStr);
              sb.append(' ');
              index += fromStr.length();
              replacedThis = true;
              break;
            }
          }
        }

        // An unmatched position copies one char and advances by one, so both halves of a surrogate
        // pair are copied in two steps.
        if (!replacedThis) {
          sb.append(text.charAt(index));
          index++;
        }
      }
      text = sb.toString();
    }

    return text;
  }
}
