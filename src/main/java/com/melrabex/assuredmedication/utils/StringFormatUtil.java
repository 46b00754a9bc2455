/*
 * Builds styled text: a copy of a string with its keyword matches coloured by ForegroundColorSpan,
 * the colour resource resolved through ContextCompat.
 */
package com.melrabex.assuredmedication.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/** Text styling. */
public final class StringFormatUtil {

    private StringFormatUtil() {
    }

    /** text with every occurrence of keyword (ignoring case) in the given colour; a null or empty keyword leaves it plain. */
    public static CharSequence findSpecWordAndHighLight(Context context, String text, String keyword, @ColorRes int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        if (text == null || keyword == null || keyword.isEmpty()) {
            return builder;
        }
        int colorValue = ContextCompat.getColor(context, color);
        // Both sides are lowercased so matching ignores case; the indexes found here are applied
        // to the original text.
        String lowerText = text.toLowerCase();
        String lowerKey = keyword.toLowerCase();
        // The search resumes after the end of each match, so matches never overlap: "aaa" with
        // keyword "aa" colours only the first two characters.
        for (int start = lowerText.indexOf(lowerKey); start >= 0; start = lowerText.indexOf(lowerKey, start + lowerKey.length())) {
            builder.setSpan(new ForegroundColorSpan(colorValue), start, start + lowerKey.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
