/*
 * Stand-in for the chat UI kit's message helpers (com.hyphenate.helpdesk.easeui.util, not served by
 * any registry).
 */
package com.hyphenate.helpdesk.easeui.util;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.model.Content;

import java.util.Map;

public class CommonUtils {
    /**
     * A one-line summary of the message: its text, else the first filled field of its first card.
     */
    public static String getMessageDigest(Message message, Context context) {
        // Context is ignored; the kit uses it to label image, voice and file messages.
        if (!TextUtils.isEmpty(message.getText())) {
            return message.getText();
        }
        for (Content content : message.getContents()) {
            for (Map.Entry<String, String> field : content.getFields().entrySet()) {
                if (!TextUtils.isEmpty(field.getValue())) {
                    return field.getValue();
                }
            }
        }
        return "";
    }
}
