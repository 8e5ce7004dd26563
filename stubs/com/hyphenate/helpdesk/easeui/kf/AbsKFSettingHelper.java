/*
 * Stand-in for the chat UI kit's settings helper base (com.hyphenate.helpdesk.easeui.kf, not served
 * by any registry). The app's subclass holds all the logic; the base has none.
 */
package com.hyphenate.helpdesk.easeui.kf;

public abstract class AbsKFSettingHelper {
    protected AbsKFSettingHelper() {
    }
}
