/*
 * Static string helpers: blank checks and defaults, whitespace collapsing and HTML unescaping,
 * pixel-width line wrapping, URL decoding, joining and random strings. getStringPerLine greedily
 * packs words into lines narrower than a width measured with a Paint. getTextViewLineCount counts
 * those lines, and getThresholdLength walks them, calling itself to fit a suffix onto the last
 * allowed line. The compiled patterns and the shared Random are static fields used by these
 * methods.
 */
package com.zomato.commons.helpers;

import android.graphics.Paint;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.zomato.commons.network.NetworkConfigHolder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * A container of utilities which supplement the java.lang.String class
 */
public final class Strings {

    public Strings() {
        throw new AssertionError("No instances.");
    }

    public static String valueOrDefault(String value, String defaultValue) {
        return isNullOrEmpty(value) ? defaultValue : value;
    }

    @Deprecated
    public static boolean isNullOrEmpty(CharSequence s) {
        // Whitespace-only text counts as empty, so valueOrDefault("  ", "x") returns "x".
        return s == null || s.toString().trim().isEmpty();
    }

    public static String getAstrixAppendedString(String tagInnerString) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Null or blank input yields just "*". Otherwise the trimmed text comes first, so " Name "
        // gives "Name*".
        if (!isNullOrEmpty(tagInnerString)) {
            ssb.append(tagInnerString.trim());
        }
        ssb.append("*");
        return ssb.toString();
    }

    public static String getEllipsizeAddedTruncatedString(String value,
                                                          int approxMaxLength) {

        if (value == null)
            return "";

        // Runs of spaces, CR and LF collapse into one space; tabs are left alone.
        String singleSpacedValue = whitespacePattern.matcher(value).replaceAll(" ");
        // The test uses the trimmed length but the cut uses the untrimmed text, which is at least
        // as long, so substring stays in range. "Hello   world" with 5 gives "Hello...". Length is
        // counted before unescaping, so HTML entities count at their escaped length.
        String truncatedString = singleSpacedValue.trim().length() > approxMaxLength ? singleSpacedValue.substring(0,
                approxMaxLength) + ELLIPSIZE : singleSpacedValue;
        return unescapeHtml(truncatedString);
    }

    public static String unescapeHtml(String value) {
        String unescapedString = "";

        try {
            if (!isNullOrEmpty(value)) {
                // Blank lines must be replaced first. Otherwise newlinePattern's [\r\n]+ would
                // turn "a\n\nb" into a single <br/>; with this order it becomes "a<br/><br/>b".
                value = blankLinePattern.matcher(value).replaceAll(
                        "<br/><br/>");
                value = newlinePattern.matcher(value).replaceAll("<br/>");
                // toString drops the spans and keeps only the rendered text. A null or blank
                // value, or any throwable, leaves the result empty.
                Spanned result = Html.fromHtml(value);
                unescapedString = result.toString();
            }
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
        return unescapedString;
    }

    public static ArrayList<String> getStringPerLine(String value,
                                                     float textSizeInPxWidth, Paint textPaint) {

        ArrayList<String> stringPerLine = new ArrayList<>();
        ArrayList<String> lineWords = new ArrayList<String>();
        if (TextUtils.isEmpty(value)) {
            return stringPerLine;
        }
        // \s matches single whitespace characters including newlines. So consecutive spaces
        // produce empty words, and hard line breaks are treated as spaces.
        String[] nativeLinesSplitArr = value.split("\\s");
        for (String word : nativeLinesSplitArr) {
            List<String> wordsPartList = null;
            if (textPaint.measureText(word) < textSizeInPxWidth) {
                ArrayList<String> partArray = new ArrayList<String>();
                partArray.add(word);
                wordsPartList = partArray;
            }
            else {
                if (TextUtils.isEmpty(word) || textPaint.measureText(word) <= textSizeInPxWidth) {
                    wordsPartList = Arrays.asList(word);
                }
                else {
                    // A word wider than the line is cut into chunks. The substring grows one
                    // character at a time, and once it measures at least the width, all but its
                    // last character is emitted. At 10 px per character and 25 px width, "abcdef"
                    // becomes "ab", "cd", "ef".
                    int start = 0;
                    int end = 1;
                    wordsPartList = new ArrayList<String>();
                    while (end <= word.length()) {
                        String test = word.substring(start, end);
                        float textTestSize = textPaint.measureText(test);
                        if (textTestSize >= textSizeInPxWidth) {
                            wordsPartList.add(word.substring(start, end - 1));
                            start = end - 1;
                        }
                        if (end == word.length()) {
                            wordsPartList.add(word.substring(start, end));
                        }
                        end++;
                    }
                }
            }
            for (String wordPart : wordsPartList) {
                lineWords.add(wordPart);
                String currentLine = TextUtils.join(" ", lineWords);
                float actualWidth = textPaint.measureText(currentLine);

                // Each part is added tentatively. If the joined line reaches the width, the line
                // without that part is emitted and the part starts the next line. At 10 px per
                // character including spaces and 55 px width, "ab cd ef" gives "ab cd" then "ef".
                if (actualWidth >= textSizeInPxWidth) {
                    lineWords.remove(lineWords.size() - 1);
                    stringPerLine.add(TextUtils.join(" ", lineWords));
                    lineWords.clear();
                    lineWords.add(wordPart);
                }
            }
        }
        if (!lineWords.isEmpty()) {
            stringPerLine.add(TextUtils.join(" ", lineWords));
        }

        return stringPerLine;
    }

    /**
     * Returns the number of characters that should be included in a concatenated String
     *
     * @param value - The String that is to be added to the View
     * @param lineLimit - The number of Lines to Show
     * @param eraseSuffix - The additional suffix that should be present
     * @param helpdeskTag - Text appended after the suffix
     * @param textSizeInPxWidth - The width of the TextView
     * @param textPaint - The textPaint of the TextView
     * @return integer
     */
    public static int getThresholdLength(String value, int lineLimit, String eraseSuffix, CharSequence helpdeskTag, float textSizeInPxWidth, Paint textPaint) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        String[] breaksArray = Pattern.compile("\n").split(value);
        int charCount = 0;
        int lineCount = 0;
        int extraChars = 0;
        eraseSuffix += helpdeskTag;

        for (int lineIndex = 0; lineIndex < breaksArray.length; lineIndex++) {
            List<String> lineStrings = getStringPerLine(breaksArray[lineIndex], textSizeInPxWidth, textPaint);
            for (int partIndex = 0; partIndex < lineStrings.size(); partIndex++) {
                String stringInLine = lineStrings.get(partIndex);
                lineCount++;
                charCount += stringInLine.length();

                if (lineCount == lineLimit) {
                    // Reaching the limit on the last wrapped line of the last paragraph means the
                    // whole text fits, so the full length is returned.
                    if (partIndex == lineStrings.size() - 1 && lineIndex == breaksArray.length - 1) {
                        return value.length();
                    }
                    if (eraseSuffix.length() > 0) {
                        // Leaves room on the last line for the suffix.
                        String test = stringInLine + eraseSuffix;
                        // With a one-line limit and no suffix, the call returns how many
                        // characters of line plus suffix fit on one line, and the overflow is
                        // removed. If "aaaa bbbb..." fits only 10 of its 12 characters, 2 come off
                        // charCount.
                        int maxCharsPerLine = getThresholdLength(test, 1, "", "", textSizeInPxWidth, textPaint);
                        int erasedChars = Math.max(0, test.length() - maxCharsPerLine);
                        charCount -= erasedChars;
                    }

                    // extraChars equals the number of lines before this one. It adds back one
                    // character per break for the space or newline that wrapping dropped.
                    charCount += extraChars;
                    return charCount;
                }
                extraChars++;
            }
        }
        return value.length();
    }

    public static int getTextViewLineCount(String value, float textSizeInPxWidth, Paint textPaint) {
        // Newlines are not split first here, unlike in getThresholdLength, so explicit breaks add
        // no lines of their own.
        List<String> stringPerLine = getStringPerLine(value, textSizeInPxWidth, textPaint);
        return stringPerLine.size();
    }

    public static String decodeString(String value) {
        String decoded = value;
        try {
            // '+' decodes to a space and %XX sequences decode as UTF-8. A malformed escape raises
            // IllegalArgumentException, which is logged inside a StringDecodingException, and the
            // input is returned unchanged.
            decoded = URLDecoder.decode(value, StandardCharsets.UTF_8.name());
        }
        catch (UnsupportedEncodingException | IllegalArgumentException e) {
            NetworkConfigHolder.Companion.getNetworkCommunicator().logAndPrintException(new StringDecodingException("Could not decode " + value, e));
        }
        return decoded;
    }

    public static String truncateAt(String string, int length) {
        return string.length() > length ? string.substring(0, length) : string;
    }

    public static boolean isNumeric(String string) {
        // Accepts only an optional leading minus followed by one or more digits, so "+5", "1.5"
        // and "" fail. There is no range check, so digit strings too long for an int still match.
        return string.matches("-?\\d+");
    }

    public static String trimTabs(String textValueString) {
        if(TextUtils.isEmpty(textValueString))
            return "";
        else
            return textValueString.replaceAll("\t", " ").trim();
    }

    /**
     * Only LF is removed inside the text. A CR stays unless it sits at an end, where trim drops
     * it.
     */
    public static String trimNewLines(String textValueString) {
        if(TextUtils.isEmpty(textValueString))
            return "";
        else
            return textValueString.replaceAll("\n", "").trim();
    }

    public static String join(Set<String> set, String delimiter) {
        // A null set yields null and an empty set yields "". The delimiter goes only between
        // elements, in the set's iteration order, so {a, b} with "," gives "a,b".
        String strClasses = null;
        if (set != null) {
            StringBuilder builder = new StringBuilder();
            for (Iterator<String> iter = set.iterator(); iter.hasNext();) {
                builder.append(iter.next());
                if (!iter.hasNext()) {
                    break;
                }
                builder.append(delimiter);
            }
            strClasses = builder.toString();
        }
        return strClasses;
    }

    public static class StringDecodingException extends Exception {
        public StringDecodingException(String message, Exception e) {
            super(message, e);
        }
    }

    public static final String ELLIPSIZE = "...";
    /**
     * Matches two or more line breaks, each CRLF, CR or LF, with optional spaces around them.
     */
    public final static Pattern blankLinePattern = Pattern
            .compile("[ ]*(?>\r\n|\r|\n)(?:[ ]*(?>\r\n|\r|\n))+[ ]*");
    public final static Pattern newlinePattern = Pattern
            .compile("[ ]*[\r\n]+[ ]*");
    public static final Pattern whitespacePattern = Pattern.compile( "[\r\n ]+" );

    public static final String ALPHANUMERIC = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ" ;
    public static final Random random = new Random();

    public static String randomString( int length) {
        return randomStringWithCharSet(length, ALPHANUMERIC);
    }

    public static String randomStringWithCharSet( int length, String characters) {
        // Each character is drawn uniformly from characters, and length 0 gives "". An empty
        // character set with a positive length makes nextInt throw.
        int len = characters.length();
        StringBuilder builder = new StringBuilder(length);
        for( int i = 0; i < length; i++) {
            builder.append(characters.charAt(random.nextInt(len)));
        }
        return builder.toString();
    }
}
