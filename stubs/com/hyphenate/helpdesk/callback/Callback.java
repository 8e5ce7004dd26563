/*
 * Stand-in for the customer-service chat SDK's result callback (com.hyphenate.helpdesk, not served by
 * any registry). See com.hyphenate.chat.ChatClient.
 */
package com.hyphenate.helpdesk.callback;

public interface Callback {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
