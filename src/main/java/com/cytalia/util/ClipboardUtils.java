/*
 * Copies text to the system clipboard as a plain-text clip with no label. When the clipboard
 * service comes back null, nothing is copied.
 */
package com.cytalia.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {

    /** Puts the text on the clipboard as plain text. */
    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }
}
