/*
 * Stand-in for the chat UI kit's chat screen base (com.hyphenate.helpdesk.easeui.ui, not served by
 * any registry). The subclass sets the peer and adds the chat fragment; the base tells UIProvider
 * while the screen is in the foreground.
 */
package com.hyphenate.helpdesk.easeui.ui;

import android.support.v4.app.FragmentActivity;

import com.hyphenate.helpdesk.easeui.UIProvider;

public class BaseChatActivity extends FragmentActivity {
    protected String toChatUsername;
    protected CustomChatFragment chatFragment;

    @Override
    protected void onResume() {
        super.onResume();
        UIProvider.getInstance().pushActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UIProvider.getInstance().popActivity(this);
    }
}
