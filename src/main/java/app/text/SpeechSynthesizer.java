/*
 * Turns one text into audio by routing its parts to up to three engines: the Badini TtsEngine,
 * the optional English TtsEngine and the Arabic model kept in ServiceHolder. speak first rewrites
 * the text with the dictionary's replacement table. It then either reads a lone character from the
 * lexicon or splits the text into sentences and scores each sentence as Arabic or Kurmanji. Code
 * points are grouped into language pieces, blank pieces are dropped and neighbours of one language
 * are merged. Each piece then goes to its engine, in text order, through the same
 * AudioChunkWriter, while the shared cancelled flag is polled between pieces and segments.
 */
package app.text;

import android.content.res.AssetManager;
import android.util.Log;

import app.arabic.AudioChunkTask;
import app.arabic.Phonemizer;
import app.arabic.PhonemizerKt;
import app.arabic.TtsModel;
import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import kotlin.text.Regex;
import kotlin.text.StringsKt;
import kotlin.ranges.RangesKt;
import kotlin.text.CharsKt;
import app.normalize.DeferredValue;
import app.speech.AudioChunkWriter;
import app.speech.PhonemizerAssets;
import app.speech.ServiceHolder;
import app.speech.VoiceSettings;
import app.speech.VoiceRepository;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.stream.IntStream;

/**
 * Speaks text by splitting it into language-tagged pieces (Badini, English, Arabic, Kurmanji) and
 * handing each piece to the matching voice.
 */
public final class SpeechSynthesizer {
  /**
   * Speaks Badini and Kurmanji pieces, plus any single-character lexicon entry.
   */
  public final TtsEngine badiniVoice;
  /**
   * May be null; Latin letters are then never labelled English, and emoji-name segments report no
   * audio.
   */
  public final app.normalize.TtsEngine englishVoice;
  /**
   * May be null; when present it drives both the replacement pass on spaced text and the keyword
   * and emoji naming inside Badini pieces.
   */
  public final EmojiSearchIndex dictionary;
  /**
   * Holds the lazily loaded Arabic model and its failure flag; both are read and written only
   * while synchronized on the holder itself.
   */
  public final ServiceHolder arabicVoice;
  public final LexiconLoader pronunciations;  // optional pronunciations for single characters

  public SpeechSynthesizer(TtsEngine badiniVoice, app.normalize.TtsEngine englishVoice,
                           EmojiSearchIndex dictionary, ServiceHolder arabicVoice,
                           LexiconLoader pronunciations) {
    this.badiniVoice = badiniVoice;
    this.englishVoice = englishVoice;
    this.dictionary = dictionary;
    this.arabicVoice = arabicVoice;
    this.pronunciations = pronunciations;
  }

  /**
   * Returns once every piece is spoken, cancelled reads true, or a piece's done flag is set; the
   * declared IOException can come from the engine calls.
   */
  public final void speak(String text, SpeechOptions options, DeferredValue cancelled,
                          AudioChunkWriter writer) throws IOException {
    String prepared = text;

    if (dictionary != null) {
      // The replacement table is only applied when the text contains a space.
      boolean hasSpace = false;
      // The scan stops at the first plain space; text without one, such as a single word, skips
      // both the skin-tone strip and the table.
      int pos = 0;
      while (pos < prepared.length()) {
        if (prepared.charAt(pos) == ' ') {
          hasSpace = true;
          break;
        } else {
          pos++;
        }
      }
      if (hasSpace) {
        // Skin-tone matches are stripped first, so the table sees the text without them.
        String stripped = EmojiSearchIndex.SKIN_TONE_PATTERN.replace(prepared, "");
        prepared = dictionary.index.applyReplacements(stripped);
      }
    }
    // A text that reduces to a single character may have its own pronunciation.
    if (pronunciations != null) {
      StringBuilder flatBuilder = new StringBuilder();
      int count = prepared.length();
      int i = 0;
      while (i < count) {
        char c = prepared.charAt(i);
        boolean isSpaceOrWS = false;
        if (CharsKt.isWhitespace(c)) {
            isSpaceOrWS = true;
        }
        if (!isSpaceOrWS && ('\u064B' > c || c >= '\u0653') && c != 1600 && c != 8204 && c != 8207) {
          flatBuilder.append(c);
        }
        i++;
      }
      String flat = flatBuilder.toString();
      String lexiconWord = null;
      // codePointCount lets a surrogate pair count as one character, and an empty flat text never
      // looks anything up. Example: " x " flattens to "x" and "x" is looked up as is.
      if (flat.length() != 0 && flat.codePointCount(0, flat.length()) == 1) {
          lexiconWord = (String) pronunciations.entries.get(flat);
      }
      if (lexiconWord != null) {
        // A lexicon hit replaces all further processing: no sentence split, language detection or
        // emoji naming runs.
        badiniVoice.streamSpeech(lexiconWord, options.voice, options.speed,
                options.pitch, options.forceKurmanji, cancelled, writer);
        return;
      }
    }

    boolean hasEn;
    // English is usable only when the engine exists and the options allow it; otherwise Latin
    // letters fall to Kurmanji or Badini.
    if (englishVoice != null && options.useEnglish) {
        hasEn = true;
    } else {
        hasEn = false;
    }

    Language fallback;
    // fallback labels a segment whose characters never chose a language, such as digits or
    // punctuation only, when that segment is not Arabic.
    if (hasEn && options.preferEnglish) {
      fallback = Language.ENGLISH;
    } else {
      fallback = Language.BADINI;
    }

    boolean detectAr = options.detectArabic;
    boolean detectKu = options.detectKurmanji;

    ArrayList rawPieces = new ArrayList();
    Iterator segmentsIterator;
    // Sentences are split only when some detection is on, because scores are per sentence;
    // otherwise the whole text is one segment and both flags stay false. Regex.split drops the
    // matched boundary text.
    if (detectAr || detectKu) {
      List segments = SentenceSplitter.SENTENCE_BOUNDARY.split(prepared, 0);
      segmentsIterator = segments.iterator();
    } else {
      segmentsIterator = CollectionsKt.listOf(prepared).iterator();
    }

    while (segmentsIterator.hasNext()) {
      String segment = (String) segmentsIterator.next();
      boolean segIsAr = false;
      if (detectAr) {
        // A code point passing ArabicCharFilter(0) rules the segment out of Arabic scoring
        // entirely, so segIsAr stays false.
        boolean hasAnyMatch = segment.codePoints().anyMatch(new ArabicCharFilter(0));
        if (!hasAnyMatch) {
          // Words split on whitespace, punctuation and the listed extra marks; an empty word
          // yields no stats because it holds no letter.
          Regex wordSplitter = new Regex("[\\s\\p{P}،؛؟«»…“”]+");
          List words = wordSplitter.split(segment, 0);
          ArrayList arabicWordStats = new ArrayList();

          Iterator stringsIterator = words.iterator();
          while (stringsIterator.hasNext()) {
            String word = (String) stringsIterator.next();
            IntStream codePointsStream = word.codePoints();
            IntStream filteredStream = codePointsStream.filter(new ArabicCharFilter(1));
            // Only code points passing ArabicCharFilter(1) are scored; a word adds one BoolPair
            // only if one of them is an Arabic letter, and the break below scores it once.
            int[] wordCps = filteredStream.toArray();

            BoolPair wordStats = null;
            int cpsLen = wordCps.length;
            int cpsIndex = 0;
            while (cpsIndex < cpsLen) {
              int cp = wordCps[cpsIndex];
              boolean isLetter = ArabicChars.isArabicLetter(cp);
              if (isLetter) {
                // bare is the filtered word with harakat removed; the prefix, stopword and tail
                // checks use it, while the hamza, harakat and teh checks use the filtered code
                // points.
                ArrayList bareCpsList = new ArrayList();
                for (int cpItem : wordCps) {
                  if (!ArabicChars.isHarakat(cpItem)) {
                    bareCpsList.add(Integer.valueOf(cpItem));
                  }
                }
                int[] bareCpsArray = new int[bareCpsList.size()];
                Iterator bareIter = bareCpsList.iterator();
                int bareIdx = 0;
                while (bareIter.hasNext()) {
                  bareCpsArray[bareIdx] = ((Number) bareIter.next()).intValue();
                  bareIdx++;
                }

                int bareSize = 0;
                for (int cpItem : wordCps) {
                  if (!ArabicChars.isHarakat(cpItem)) {
                    bareSize++;
                  }
                }
                String bare = new String(bareCpsArray, 0, bareSize);

                // The article counts only for the four listed prefixes, on a bare word of at least
                // four chars that does not start with either of the two excluded spellings.
                boolean hasPrefix = StringsKt.startsWith(bare, "ال", false)
                    || StringsKt.startsWith(bare, "لل", false)
                    || StringsKt.startsWith(bare, "وال", false)
                    || StringsKt.startsWith(bare, "بال", false);

                boolean hasArticle = false;
                if (hasPrefix) {
                  if (bare.length() >= 4) {
                    boolean isAllah1 = StringsKt.startsWith(bare, "الله", false);
                    if (!isAllah1) {
                      boolean isAllah2 = StringsKt.startsWith(bare, "اللە", false);
                      if (!isAllah2) {
                        hasArticle = true;
                      }
                    }
                  }
                }

                // Article, hamza, harakat, teh and stopword each add at most one signal, so
                // arabicSignals ranges from 0 to 5.
                int arabicSignals = 0;
                if (hasArticle) {
                  arabicSignals = 1;
                }

                int hamzaSignal = 0;
                int hamzaIdx = 0;
                int cpsLenInner = wordCps.length;
                while (hamzaIdx < cpsLenInner) {
                  Integer cpItem = Integer.valueOf(wordCps[hamzaIdx]);
                  boolean hasHamza = ArabicChars.hamzaLetters.contains(cpItem);
                  if (hasHamza) {
                    hamzaSignal = 1;
                    break;
                  }
                  hamzaIdx++;
                }
                arabicSignals += hamzaSignal;

                boolean hasHarakat = false;
                for (int cpItem : wordCps) {
                  boolean isHarakat = ArabicChars.isHarakat(cpItem);
                  if (isHarakat) {
                    hasHarakat = true;
                    break;
                  }
                }
                if (hasHarakat) {
                  arabicSignals++;
                }

                boolean hasTeh = false;
                for (int cpItem : wordCps) {
                  Integer cpIntItem = Integer.valueOf(cpItem);
                  boolean isTeh = ArabicChars.tehLetters.contains(cpIntItem);
                  if (isTeh) {
                    hasTeh = true;
                    break;
                  }
                }
                if (hasTeh) {
                  arabicSignals++;
                }

                boolean isStopWord = ArabicChars.stopWords.contains(bare);
                if (isStopWord) {
                  arabicSignals++;
                }

                // tailSignal (0 to 2) counts the char 1577 anywhere and a final ى; it is added
                // only when some other signal exists.
                int tailSignal = 0;
                boolean containsTailChar = StringsKt.contains(bare, (char) 1577, false);
                if (containsTailChar) {
                  tailSignal = 1;
                }
                boolean endsWithYaa = StringsKt.endsWith(bare, "ى", false);
                if (endsWithYaa) {
                  tailSignal++;
                }

                boolean strongSignal = false;
                boolean hasAnySignal = arabicSignals > 0;
                boolean isArabicWord;
                // A stopword or article makes the word strongly Arabic outright; otherwise it
                // needs two points. Example: hamza plus a final ى gives 1 + 1 = 2, which is
                // strong. A final ى alone gives 0 signals, so the tail is ignored and the word
                // counts as neither.
                if (!isStopWord && !hasArticle) {
                  int threshold = 0;
                  if (arabicSignals > 0) {
                    threshold = tailSignal;
                  }
                  if ((arabicSignals + threshold) >= 2) {
                    strongSignal = true;
                  }
                  isArabicWord = strongSignal;
                } else {
                  isArabicWord = true;
                }
                // first marks a word with any signal and second a strongly Arabic word; the
                // segment vote below counts each.
                wordStats = new BoolPair(hasAnySignal, isArabicWord);
                break;
              }
              cpsIndex++;
            }
            if (wordStats != null) {
              arabicWordStats.add(wordStats);
            }
          }

          // seenCount counts only words holding an Arabic letter, so Latin words in the same
          // sentence do not dilute the ratio.
          int seenCount = arabicWordStats.size();
          if (seenCount != 0) {
            int arabicWordsCount = 0;
            if (arabicWordStats.isEmpty()) {
              arabicWordsCount = 0;
            } else {
              for (Object pairObj : arabicWordStats) {
                BoolPair pair = (BoolPair) pairObj;
                if (pair.first) {
                  arabicWordsCount++;
                  if (arabicWordsCount < 0) {
                    throw new ArithmeticException("Count overflow has happened.");
                  }
                }
              }
            }

            int strongArabicWordsCount = 0;
            if (arabicWordStats.isEmpty()) {
              strongArabicWordsCount = 0;
            } else {
              for (Object pairObj : arabicWordStats) {
                BoolPair pair = (BoolPair) pairObj;
                if (pair.second) {
                  strongArabicWordsCount++;
                  if (strongArabicWordsCount < 0) {
                    throw new ArithmeticException("Count overflow has happened.");
                  }
                }
              }
            }

            // ratio uses words with any signal, not only strong ones. Example: 5 Arabic-letter
            // words, 2 with signals and 1 strong give ratio 0.4; cond1 holds because 2 words reach
            // 0.4, so the segment is Arabic. A one-word segment is Arabic only if that word is
            // strong.
            double ratio = (double) arabicWordsCount / (double) seenCount;
            boolean cond1 = false;
            if (seenCount != 1) {
              cond1 = false;
              if (arabicWordsCount >= 2) {
                cond1 = (ratio > 0.4 || ratio == 0.4);
              }
            } else {
              cond1 = (strongArabicWordsCount == 1);
            }
            // cond2 and cond3 trade strength for share: one strong word needs half the words
            // signalled, while two strong words need a quarter.
            boolean cond2 = (strongArabicWordsCount >= 1 && (ratio > 0.5 || ratio == 0.5));
            boolean cond3 = (strongArabicWordsCount >= 2 && (ratio > 0.25 || ratio == 0.25));

            if (cond1 || cond2 || cond3) {
              segIsAr = true;
            }
          }
        }
      }

      boolean segIsKu = false;
      if (detectKu) {
        // Kurmanji is tested only for segments not already judged Arabic, so a segment is never
        // both.
        if (!segIsAr) {
          // Lowercasing with Locale.ROOT keeps the set lookups independent of the device locale;
          // only nonempty words made entirely of Latin letters are kept.
          String lower = segment.toLowerCase(Locale.ROOT);
          Regex splitter = StopWords.NON_LETTER_PATTERN;
          List kuWordsList = splitter.split(lower, 0);

          ArrayList kuWordsFiltered = new ArrayList();
          Iterator kuIterator = kuWordsList.iterator();
          while (kuIterator.hasNext()) {
            String lowerItem = (String) kuIterator.next();
            boolean isValidWord = true;
            if (lowerItem.length() > 0) {
              int i = 0;
              while (i < lowerItem.length()) {
                char chAt = lowerItem.charAt(i);
                boolean isLatin = TextNormalizer.isLatinLetter(chAt);
                if (!isLatin) {
                  isValidWord = false;
                  break;
                }
                i++;
              }
              if (isValidWord) {
                kuWordsFiltered.add(lowerItem);
              }
            }
          }

          // noTurkish ends true when every word was read without a Turkish letter; a Turkish letter
          // ends the loop with it false, and the segment stays non-Kurmanji.
          boolean isKuSegment = false;
          if (!kuWordsFiltered.isEmpty()) {
            Iterator wordsIter = kuWordsFiltered.iterator();
            int englishHits = 0;
            int hits = 0;
            int hitCount = 0;
            int longSignals = 0;
            boolean noTurkish = false;
            while (true) {
              if (!wordsIter.hasNext()) {
                noTurkish = true;
                break;
              }
              String word = (String) wordsIter.next();
              boolean hasTurkish = false;
              int l = 0;
              while (l < word.length()) {
                char chAt = word.charAt(l);
                Character boxed = Character.valueOf(chAt);
                boolean isTurkish = StopWords.TURKISH_LETTERS.contains(boxed);
                if (isTurkish) {
                  hasTurkish = true;
                  break;
                } else {
                  l++;
                }
              }
              // A Turkish letter rules Kurmanji out for the whole segment.
              if (hasTurkish) {
                noTurkish = false;
                break;
              }

              boolean hasVowel = false;
              int m = 0;
              while (m < word.length()) {
                char chAt = word.charAt(m);
                Character boxed = Character.valueOf(chAt);
                boolean isVowel = StopWords.KURMANJI_VOWELS.contains(boxed);
                if (isVowel) {
                  hasVowel = true;
                  break;
                } else {
                  m++;
                }
              }

              // Each word scores in the first matching class only. A Kurmanji vowel or common word
              // adds to hits and hitCount, a stopword to hits only, a short word or sibilant to
              // longSignals, and an English stopword to englishHits.
              if (hasVowel) {
                hits++;
                hitCount++;
              } else {
                boolean isCommon = StopWords.KURMANJI_COMMON_WORDS.contains(word);
                if (isCommon) {
                  hits++;
                  hitCount++;
                } else {
                  boolean isStopword = StopWords.KURMANJI_STOPWORDS.contains(word);
                  if (isStopword) {
                    hits++;
                  } else {
                    boolean isShort = StopWords.KURMANJI_SHORT_WORDS.contains(word);
                    if (isShort) {
                      longSignals++;
                    } else {
                      boolean hasSibilant = false;
                      int n = 0;
                      while (n < word.length()) {
                        char chAt = word.charAt(n);
                        Character boxed = Character.valueOf(chAt);
                        boolean isSibilant = StopWords.KURMANJI_SIBILANTS.contains(boxed);
                        if (isSibilant) {
                          hasSibilant = true;
                          break;
                        } else {
                          n++;
                        }
                      }

                      if (hasSibilant) {
                        longSignals++;
                      } else {
                        boolean isEnglishStop = StopWords.ENGLISH_STOPWORDS.contains(word);
                        if (isEnglishStop) {
                          englishHits++;
                        }
                      }
                    }
                  }
                }
              }
            }

            if (noTurkish) {
              int totalWords = kuWordsFiltered.size();
              boolean isKurmanji;
              // A one-word segment skips the counts: it is Kurmanji when the word has a Kurmanji
              // vowel or is in KURMANJI_GREETINGS.
              if (totalWords == 1) {
                CharSequence singleWord = (CharSequence) kuWordsFiltered.get(0);
                boolean singleHasVowel = false;
                int i = 0;
                while (i < singleWord.length()) {
                  char chAt = singleWord.charAt(i);
                  Character boxed = Character.valueOf(chAt);
                  boolean isVowel = StopWords.KURMANJI_VOWELS.contains(boxed);
                  if (isVowel) {
                    singleHasVowel = true;
                    break;
                  } else {
                    i++;
                  }
                }
                if (singleHasVowel || StopWords.KURMANJI_GREETINGS.contains(kuWordsFiltered.get(0))) {
                  isKurmanji = true;
                } else {
                  isKurmanji = false;
                }
              } else {
                // Each English stopword weighs double; once they reach half the words, the segment
                // is not Kurmanji.
                int englishProb = englishHits * 2;
                if (englishProb < totalWords) {
                  // hits is never below hitCount, so this means no hits at all; long signals alone
                  // then cannot make the segment Kurmanji.
                  if (hits <= 0 && hitCount <= 0) {
                    longSignals = 0;
                  }
                  // Example: 6 words with one vowel word, one stopword and one English stopword
                  // give englishProb 2, hits 2, hitCount 1 and score 2. Neither condition holds,
                  // since score is not above 2. One extra sibilant word makes score 3, and cond1
                  // becomes true.
                  int score = hits + longSignals;
                  boolean cond1 = hitCount >= 1 && score >= 2 && score > englishProb;
                  boolean cond2 = score >= 3 && score * 2 >= totalWords && score > englishProb;
                  isKurmanji = cond1 || cond2;
                } else {
                  isKurmanji = false;
                }
              }
              if (isKurmanji) {
                isKuSegment = true;
              }
            }
          }
          segIsKu = isKuSegment;
        }
      }

      // Code points are walked in order and each gets a language or null. Null marks punctuation,
      // digits, regional indicators, non-Latin letters outside Arabic script, and Arabic
      // non-letters in an Arabic segment; such characters join whichever piece is open.
      ArrayList segPieces = new ArrayList();
      StringBuilder currentText = new StringBuilder();
      Language currentLang = null;

      int i = 0;
      while (i < segment.length()) {
        int cp = segment.codePointAt(i);
        int cpCount = Character.charCount(cp);

        // Regional indicator symbols (flag halves) take no language of their own.
        Language language;
        if (127462 <= cp && cp < 127488) {
          language = null;
        } else {
          boolean isEmoji = TextUtilsKt.isEmojiCodePoint(cp);
          // Emoji always go to the Badini path, where the dictionary may name them.
          if (isEmoji) {
            language = Language.BADINI;
          } else {
            boolean isArabicScript = false;
            if (1536 <= cp && cp < 1792) {
              isArabicScript = true;
            } else if (1872 <= cp && cp < 1920) {
              isArabicScript = true;
            } else if (64336 <= cp && cp < 65024) {
              isArabicScript = true;
            } else if (65136 <= cp && cp < 65280) {
              isArabicScript = true;
            }

            // Arabic-script characters go to the Arabic voice only in segments scored Arabic;
            // elsewhere they are Badini.
            if (isArabicScript) {
              if (segIsAr) {
                boolean isLetter = Character.isLetter(cp);
                language = isLetter ? Language.ARABIC : null;
              } else {
                language = Language.BADINI;
              }
            } else {
              boolean isLetter = Character.isLetter(cp);
              if (isLetter) {
                boolean isLatin = TextNormalizer.isLatinLetter(cp);
                if (isLatin) {
                  // Latin letters prefer Kurmanji, then English, then Badini.
                  if (segIsKu) {
                    language = Language.KURMANJI;
                  } else if (hasEn) {
                    language = Language.ENGLISH;
                  } else {
                    language = Language.BADINI;
                  }
                } else {
                  language = null;
                }
              } else {
                language = null;
              }
            }
          }
        }

        if (language != null) {
          if (currentLang != null) {
            if (language != currentLang) {
              // Trailing spaces and opening quotes/brackets move on to the next piece.
              int cutIndex = currentText.length();
              // Example: with current text "hello (" before an Arabic letter, the loop trims "("
              // and the space. That closes piece "hello" and starts the new piece with " (".
              while (cutIndex > 0) {
                char trailing = currentText.charAt(cutIndex - 1);
                boolean isTrim = CharsKt.isWhitespace(trailing);
                if (!isTrim) {
                  boolean isOpening = StringsKt.contains("(\u00AB\"'\u201C", trailing, false);
                  if (!isOpening) {
                    break;
                  }
                }
                cutIndex--;
              }
              String carry = currentText.substring(cutIndex);

              String content = currentText.substring(0, cutIndex);
              // content can be blank when the old piece held only trimmed characters; the later
              // merge drops blank pieces.
              segPieces.add(new Piece(currentLang, content));

              currentText.setLength(0);
              currentText.append(carry);
            }
          }

          if (language != null) {
            currentLang = language;
          }
        }
        currentText.appendCodePoint(cp);
        i += cpCount;
      }

      if (currentText.length() > 0) {
        Language finalLang = currentLang;
        // A segment whose characters never picked a language takes Arabic if it was scored Arabic,
        // else the fallback.
        if (finalLang == null) {
          if (segIsAr) {
            finalLang = Language.ARABIC;
          } else {
            finalLang = fallback;
          }
        }
        String content = currentText.toString();
        segPieces.add(new Piece(finalLang, content));
      }

      rawPieces.addAll(segPieces);
    }

    // Blank pieces are dropped, and a piece joins the previous kept piece when both share a
    // language, even across sentence segments; their texts are joined directly, with nothing
    // inserted.
    ArrayList pieces = new ArrayList();
    Iterator pieceIter = rawPieces.iterator();
    while (pieceIter.hasNext()) {
      Piece p = (Piece) pieceIter.next();
      String pieceText = p.text;
      boolean isPieceBlank = StringsKt.isBlank(pieceText);
      if (!isPieceBlank) {
        if (!pieces.isEmpty()
            && ((Piece) CollectionsKt.last(pieces)).language == p.language) {
          int lastIdx = pieces.size() - 1;
          String lastPartText = ((Piece) CollectionsKt.last(pieces)).text;
          String combinedText = lastPartText + pieceText;
          pieces.set(lastIdx, new Piece(p.language, combinedText));
        } else {
          pieces.add(p);
        }
      }
    }

    boolean emittedAny = false;
    Iterator pieceIterator = pieces.iterator();
    while (pieceIterator.hasNext()) {
      Piece piece = (Piece) pieceIterator.next();
      // Cancellation is checked before each piece; once it is set, no further piece starts.
      boolean isCancelled = (Boolean) cancelled.invoke();
      if (isCancelled) {
        break;
      }

      // done is shared with the sink wrapping writer; when it is true, the remaining Badini
      // segments and all later pieces are skipped.
      Ref.BooleanRef done = new Ref.BooleanRef();
      Function1 sink = PhonemizerKt.trackRejectedChunks(writer, done);

      Language language = piece.language;
      boolean produced;
      // The branch follows the Language: ENGLISH uses the English engine, ARABIC the Arabic model,
      // and BADINI and KURMANJI the Badini engine.
      if (language == Language.ENGLISH) {
        // Flags are spelled out as names, with false as the second argument, before the English
        // engine reads them.
        produced = this.englishVoice.generate(TextUtilsKt.replaceFlags(piece.text, false),
            options.voiceName, options.speed, options.pitch, cancelled, sink);
      } else if (language == Language.ARABIC) {
        ServiceHolder holder = this.arabicVoice;
        // Arabic pieces use the true form of replaceFlags.
        String withFlagNames = TextUtilsKt.replaceFlags(piece.text, true);
        float speed = options.speed;
        float pitch = options.pitch;
        AssetManager assets = holder.assets;
        TtsModel model;
        synchronized (holder) {
          // The Arabic model is loaded once; after a failure the Badini voice reads Arabic.
          if (holder.model == null && !holder.loadFailed) {
            // loadFailed is set only on failure, so a failed load is never retried, and a successful
            // load leaves model non-null. Because both checks run under the holder lock,
            // concurrent callers load at most once.
            TtsModel loaded;
            try {
              PhonemizerAssets phonemizer = new PhonemizerAssets(assets, 0);
              byte[] onnx = VoiceRepository.readAssetBytes(assets, "ar/model.onnx");
              byte[] encoder = VoiceRepository.readAssetBytes(assets, "ar/catt_encoder.onnx");
              byte[] decoder = VoiceRepository.readAssetBytes(assets, "ar/catt_decoder.onnx");
              loaded = new TtsModel(phonemizer, onnx, encoder, decoder);
            } catch (Throwable e) {
              Log.e("CyderoVoice", "Arabic voice failed to load; Arabic is read by the Badini voice", e);
              holder.loadFailed = true;
              loaded = null;
            }
            holder.model = loaded;
          }
          model = holder.model;
        }

        // Without a model, the holder's own engine speaks the Arabic text with the voice looked up
        // from the saved voice setting, and forceKurmanji is false.
        if (model == null) {
          TtsEngine engine = holder.engine;
          produced = engine.streamSpeech(withFlagNames, engine.findVoice(VoiceSettings.getVoice(holder.context)),
              speed, pitch, false, cancelled, sink);
        } else {
          // Locking the model lets only one caller generate with it at a time.
          synchronized (model) {
            // Speed is kept in [0.5, 3.0], so 4.0 becomes 3.0 and 0.2 becomes 0.5; pitch is only
            // multiplied by the fixed factor.
            float clampedSpeed = RangesKt.coerceIn(speed, 0.5F, 3.0F);
            float scale = pitch * 0.0577623F;
            Ref.BooleanRef isDone = new Ref.BooleanRef();
            HashMap tokenCache = new HashMap();
            Phonemizer phonemizer = new Phonemizer(model, tokenCache);
            try {
              int maxTokens = model.maxTokens;
              // The text is split by maxTokens, using a tokenCache that lives for this call only;
              // isDone goes to AudioChunkTask and is read afterwards as the produced result.
              TextUtilsKt.speakText(withFlagNames, maxTokens, phonemizer, cancelled,
                  new AudioChunkTask(cancelled, model, clampedSpeed, scale, isDone, sink));
            } catch (IllegalArgumentException e) {
              // Speaking this piece stops; whatever was produced so far counts.
            }
            produced = isDone.element;
          }
        }
      } else if (language == Language.BADINI || language == Language.KURMANJI) {
        // Kurmanji pieces reuse the Badini engine with forceKurmanji set.
        boolean forceKurmanji = options.forceKurmanji || piece.language == Language.KURMANJI;
        EmojiSearchIndex emojiIndex = this.dictionary;
        List segments;
        if (emojiIndex != null) {
          String original = piece.text;
          // Emoji modifiers are removed and currency matches are rewritten by RewriteRule(0)
          // before the keyword scan.
          String withoutModifiers = TextUtilsKt.stripEmojiModifiers(original);
          RewriteRule rule = new RewriteRule(0);
          String normalized = EmojiSearchIndex.CURRENCY_PATTERN.replace(withoutModifiers, rule);
          ArrayList parts = new ArrayList();
          segments = parts;
          StringBuilder builder = new StringBuilder(normalized.length() + 16);

          // Longest keyword match first; otherwise emojis become their names, spoken by the English voice.
          int pos = 0;
          String prev = null;
          // At each position the longest keyword, up to maxKeyLength chars, wins, with shorter
          // lengths tried down to one. A match appends its value with a space on each side and
          // skips the matched chars.
          while (pos < normalized.length()) {
            int possible = normalized.length() - pos;
            int keyLength = Math.min(emojiIndex.maxKeyLength, possible);
            String keywordValue;
            while (true) {
              if (keyLength <= 0) {
                keyLength = 0;
                keywordValue = null;
                break;
              }
              keywordValue = (String) emojiIndex.keywords.get(normalized.substring(pos, pos + keyLength));
              if (keywordValue != null) {
                break;
              }
              keyLength--;
            }

            if (keywordValue != null) {
              // prev suppresses a value equal to the last keyword or emoji name, so repeats
              // separated only by whitespace are spoken once. "😀 😀" names one emoji, while "😀a😀"
              // names two, because "a" resets prev.
              if (!keywordValue.equals(prev)) {
                builder.append(' ');
                builder.append(keywordValue);
                builder.append(' ');
              }
              pos += keyLength;
              prev = keywordValue;
            } else {
              int tokenCode = normalized.codePointAt(pos);
              int tokenCpCount = Character.charCount(tokenCode);
              if (TextUtilsKt.isEmojiCodePoint(tokenCode)) {
                String emojiName;
                // Two regional indicators in a row form one flag, described in English, and both
                // are consumed; a lone one is spoken as "flag".
                if (127462 <= tokenCode && tokenCode < 127488) {
                  int nextIndex = pos + tokenCpCount;
                  if (nextIndex < normalized.length()) {
                    int nextCode = normalized.codePointAt(nextIndex);
                    if (127462 <= nextCode && nextCode < 127488) {
                      tokenCpCount += Character.charCount(normalized.codePointAt(nextIndex));
                      emojiName = TextUtilsKt.flagName(tokenCode, nextCode, Locale.ENGLISH);
                    } else {
                      emojiName = "flag";
                    }
                  } else {
                    emojiName = "flag";
                  }
                } else {
                  emojiName = TextUtilsKt.emojiName(tokenCode);
                }
                // A named emoji closes the pending text as its own Badini segment and adds its
                // name as an English segment; an emoji with no name is dropped and emits nothing.
                if (emojiName != null && !emojiName.equals(prev)) {
                  if (!StringsKt.isBlank(builder)) {
                    String pending = builder.toString();
                    parts.add(new Segment(pending, false));
                  }
                  builder.setLength(0);
                  parts.add(new Segment(emojiName, true));
                }
                if (emojiName != null) {
                  prev = emojiName;
                }
              } else {
                if (!Character.isWhitespace(tokenCode)) {
                  prev = null;
                }
                builder.appendCodePoint(tokenCode);
              }
              pos += tokenCpCount;
            }
          }
          // Remaining non-blank text becomes the last Badini segment; blank leftovers are skipped.
          if (!StringsKt.isBlank(builder)) {
            String pending = builder.toString();
            parts.add(new Segment(pending, false));
          }
          builder.setLength(0);
        } else {
          // Without a dictionary the whole piece is one Badini segment.
          segments = CollectionsKt.listOf(new Segment(piece.text, false));
        }

        produced = false;
        for (Object item : segments) {
          Segment seg = (Segment) item;
          // Cancellation or done stops the remaining segments of this piece.
          if ((Boolean) cancelled.invoke() || done.element) {
            break;
          }
          boolean spoke;
          if (seg.english) {
            app.normalize.TtsEngine englishEngine = this.englishVoice;
            // An English segment with no English engine is skipped and counts as not produced.
            spoke = englishEngine != null
                ? englishEngine.generate(seg.text, options.voiceName, options.speed, options.pitch, cancelled, sink)
                : false;
          } else {
            spoke = this.badiniVoice.streamSpeech(seg.text, options.voice, options.speed,
                options.pitch, forceKurmanji, cancelled, sink);
          }
          // produced becomes true once any segment produces audio and then stays true.
          if (spoke || produced) {
            produced = true;
          } else {
            produced = false;
          }
        }
      } else {
        throw new NoWhenBranchMatchedException();
      }

      if (emittedAny || produced) {
        emittedAny = true;
      } else {
        emittedAny = false;
      }

      // A done flag ends the whole speak call, not just this piece.
      if (done.element) {
        break;
      }
    }
  }
}
