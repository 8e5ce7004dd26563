/*
 * Stand-in for the chat UI kit's user helpers (com.hyphenate.helpdesk.easeui.util, not served by
 * any registry). Agents have no pictures here: the avatar becomes a plain coloured square.
 */
package com.hyphenate.helpdesk.easeui.util;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.hyphenate.chat.Message;

public class UserUtil {
    public static void setAgentNickAndAvatar(Context context, Message message, ImageView userAvatarView) {
        userAvatarView.setImageDrawable(null);
        userAvatarView.setBackgroundColor(Color.rgb(0x3F, 0x7F, 0xBF));
    }
}
