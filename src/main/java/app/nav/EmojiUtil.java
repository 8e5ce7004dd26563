/*
 * Scans text one code point at a time and stops at the first one that isEmoji accepts.
 */
package app.nav;

/**
 * Tells emoji apart from the text that names, addresses and comments may hold.
 */
public class EmojiUtil {

    /** True when the text holds an emoji, or a joiner or variation selector of one. */
    public static boolean containsEmoji(CharSequence text) {
        if (text == null) {
            return false;
        }
        String s = text.toString();
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            if (isEmoji(cp)) {
                return true;
            }
            // Steps by charCount so that a surrogate pair is tested once as a whole code point; an
            // unpaired surrogate is tested on its own.
            i += Character.charCount(cp);
        }
        return false;
    }

    static boolean isEmoji(int cp) {
        // Pictographs, dingbats and the other symbols from U+2000 on (Latin-1 signs such as the
        // degree sign stay allowed), lone surrogates, the zero-width joiner and variation selectors.
        int type = Character.getType(cp);
        // Example: U+2764 is an OTHER_SYMBOL above U+2000, so it counts; U+1F600 falls in the last
        // range whatever its type.
        return (type == Character.OTHER_SYMBOL && cp >= 0x2000)
                || type == Character.SURROGATE
                || cp == 0x200D
                || (cp >= 0xFE00 && cp <= 0xFE0F)
                || (cp >= 0x1F000 && cp <= 0x1FAFF);
    }
}
