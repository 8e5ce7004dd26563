/*
 * Runs under Robolectric because the filters work on Android text types. The emoji filter is fed
 * text as an editor would insert it, and EmojiUtil and containsSpecialChars are checked on sample
 * strings.
 */
package app.util;

import android.text.InputFilter;
import android.text.SpannableString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.nav.EmojiUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The text rules of names, addresses and comments: no emoji gets in, and a nickname with special
 * characters is not offered for editing.
 */
@RunWith(RobolectricTestRunner.class)
public class InputFiltersTest {

    /**
     * Calls filter as an editor does when text is inserted at the end of a field that already
     * holds three characters; by the InputFilter contract an empty result drops the insertion and
     * null keeps it as typed.
     */
    private static CharSequence type(InputFilter filter, String text) {
        return filter.filter(text, 0, text.length(), new SpannableString("abc"), 3, 3);
    }

    @Test
    public void emojiFilterRejectsEmojiAndKeepsOtherText() {
        InputFilter filter = new InputFilters.EmojiInputFilter();
        assertEquals("", type(filter, "ok \uD83D\uDE00"));
        assertEquals("", type(filter, "\u2600"));
        assertEquals("", type(filter, "\u2764\uFE0F"));
        assertNull(type(filter, "废料 Copper-2, 25°C ©"));
        // only the inserted part counts
        assertNull(filter.filter("\uD83D\uDE00ab", 2, 4, new SpannableString(""), 0, 0));
    }

    @Test
    public void emojiCheckOfTheEditorsMatchesTheFilter() {
        assertTrue(EmojiUtil.containsEmoji("店铺\uD83C\uDF89"));
        assertFalse(EmojiUtil.containsEmoji("店铺 No.1"));
        assertFalse(EmojiUtil.containsEmoji(null));
    }

    @Test
    public void specialCharactersAreAnythingButLettersDigitsAndDashes() {
        // Underscore and Han letters are allowed, while a space, punctuation or an emoji makes the
        // name special.
        assertFalse(InputFilters.containsSpecialChars("张三_abc-12"));
        assertTrue(InputFilters.containsSpecialChars("a b"));
        assertTrue(InputFilters.containsSpecialChars("name!"));
        assertTrue(InputFilters.containsSpecialChars("张三\uD83D\uDE00"));
    }
}
