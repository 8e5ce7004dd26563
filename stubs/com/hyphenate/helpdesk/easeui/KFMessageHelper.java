/*
 * Stand-in for the chat UI kit's message helper base (com.hyphenate.helpdesk.easeui, not served by
 * any registry). The app's subclass holds all the logic; the base has none.
 */
package com.hyphenate.helpdesk.easeui;

public class KFMessageHelper {
    public KFMessageHelper() {
    }
}
