/*
 * Stand-in for the chat UI kit's intent builder (com.hyphenate.helpdesk.easeui.util, not served by
 * any registry): the intent that opens a chat screen, with the extras keys that the chat screens
 * read.
 */
package com.hyphenate.helpdesk.easeui.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.hyphenate.helpdesk.model.VisitorInfo;

public class IntentBuilder {
    public static final String EXTRA_SERVICE_IM_NUMBER = "extra_service_im_number";
    public static final String EXTRA_SHOW_NICK = "extra_show_nick";
    public static final String EXTRA_VISITOR_INFO = "extra_visitor_info";
    public static final String EXTRA_BUNDLE = "extra_bundle";

    private final Context context;
    private Class<?> targetClass;
    private String serviceIMNumber;
    private boolean showUserNick;
    private VisitorInfo visitorInfo;
    private Bundle bundle;

    public IntentBuilder(Context context) {
        this.context = context;
    }

    public IntentBuilder setTargetClass(Class<?> targetClass) {
        this.targetClass = targetClass;
        return this;
    }

    public IntentBuilder setServiceIMNumber(String serviceIMNumber) {
        this.serviceIMNumber = serviceIMNumber;
        return this;
    }

    public IntentBuilder setShowUserNick(boolean showUserNick) {
        this.showUserNick = showUserNick;
        return this;
    }

    public IntentBuilder setVisitorInfo(VisitorInfo visitorInfo) {
        this.visitorInfo = visitorInfo;
        return this;
    }

    public IntentBuilder setBundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public Intent build() {
        Intent intent = new Intent(context, targetClass);
        intent.putExtra(EXTRA_SERVICE_IM_NUMBER, serviceIMNumber);
        intent.putExtra(EXTRA_SHOW_NICK, showUserNick);
        if (visitorInfo != null) {
            intent.putExtra(EXTRA_VISITOR_INFO, visitorInfo);
        }
        if (bundle != null) {
            intent.putExtra(EXTRA_BUNDLE, bundle);
        }
        return intent;
    }
}
