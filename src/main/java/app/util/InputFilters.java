/*
 * Holds an InputFilter that blocks emoji and a check for characters other than letters, digits,
 * '_' and '-'. The filter runs on each edit, while the check takes a whole string.
 */
package app.util;

import android.text.InputFilter;
import android.text.Spanned;

import app.nav.EmojiUtil;

/**
 * Input rules of the app's text fields.
 */
public class InputFilters {

    /** Rejects typed or pasted text that holds an emoji; other text passes unchanged. */
    public static class EmojiInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            // Only the inserted span start..end is checked, so emoji already in the field stay; ""
            // drops the whole insertion, so a paste mixing text and one emoji adds nothing, and
            // null keeps the source as typed.
            if (EmojiUtil.containsEmoji(source.subSequence(start, end))) {
                return "";
            }
            return null;
        }
    }

    /**
     * True when the text holds a character other than a letter (any script), a digit, '_' or
     * '-', such as punctuation, spaces or emoji.
     */
    public static boolean containsSpecialChars(String text) {
        if (text == null) {
            return false;
        }
        // Steps by code point, so a surrogate pair such as an emoji is tested as one character and
        // not as two halves.
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (!Character.isLetterOrDigit(cp) && cp != '_' && cp != '-') {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }
}
