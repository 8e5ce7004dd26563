/*
 * Stand-in for the customer-service chat UI kit's provider (com.hyphenate.helpdesk.easeui, not
 * served by any registry): holds the app's profile provider and the notifier, and keeps the chat
 * screens that are in the foreground.
 */
package com.hyphenate.helpdesk.easeui;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.hyphenate.chat.Message;

import java.util.ArrayList;
import java.util.List;

public class UIProvider {
    private static final UIProvider INSTANCE = new UIProvider();

    private final List<Activity> activities = new ArrayList<>();
    private UserProfileProvider userProfileProvider;
    private Notifier notifier;

    public static UIProvider getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (notifier == null) {
            notifier = new Notifier(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }

    public void setUserProfileProvider(UserProfileProvider userProfileProvider) {
        this.userProfileProvider = userProfileProvider;
    }

    /** Lets the app's profile provider fill the avatar of a message, when one is set. */
    public void setNickAndAvatar(Context context, Message message, ImageView avatarView) {
        if (userProfileProvider != null) {
            userProfileProvider.setNickAndAvatar(context, message, avatarView);
        }
    }

    public synchronized Notifier getNotifier() {
        return notifier;
    }

    public synchronized boolean hasForegroundActivies() {
        return !activities.isEmpty();
    }

    public synchronized void pushActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(0, activity);
        }
    }

    public synchronized void popActivity(Activity activity) {
        activities.remove(activity);
    }

    public interface UserProfileProvider {
        void setNickAndAvatar(Context context, Message message, ImageView userAvatarView);
    }
}
