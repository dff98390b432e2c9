/*
 * Stand-in for the fingersearch offline word-selection SDK, which no package registry serves: it
 * finds the word at an index of the text without its leading blanks, as its caller counts, with
 * the platform's word boundaries.
 */
package com.fingersearch.offlinewordselection;

import android.content.Context;
import android.text.TextUtils;

import java.text.BreakIterator;

public class OfflineWordSelection {

    /**
     * The word around the index in the trimmed text, packed with TextUtils.packRangeInLong; (index, index) where there
     * is no word.
     */
    public static long selectWordsSmart(Context context, String text, int index) {
        text = text == null ? null : text.trim();
        if (text == null || index < 0 || index >= text.length()) {
            return TextUtils.packRangeInLong(-1, -1);
        }
        BreakIterator words = BreakIterator.getWordInstance();
        words.setText(text);
        int end = words.following(index);
        int start = words.previous();
        if (!Character.isLetterOrDigit(text.codePointAt(start))) {
            return TextUtils.packRangeInLong(index, index);
        }
        return TextUtils.packRangeInLong(start, end);
    }
}
