/*
 * Stand-in for the customer-service chat UI kit's notifier (com.hyphenate.helpdesk.easeui, not
 * served by any registry): holds the app's notification texts and gives a short vibration for a
 * new message when the app may vibrate. No sound is played.
 */
package com.hyphenate.helpdesk.easeui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Vibrator;

import com.hyphenate.chat.Message;

public class Notifier {
    private final Context context;
    private NotificationInfoProvider notificationInfoProvider;

    Notifier(Context context) {
        this.context = context;
    }

    public void setNotificationInfoProvider(NotificationInfoProvider provider) {
        this.notificationInfoProvider = provider;
    }

    public void viberateAndPlayTone(Message message) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.VIBRATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(100);
        }
    }

    public interface NotificationInfoProvider {
        String getDisplayedText(Message message);

        String getLatestText(Message message, int fromUsersNum, int messageNum);

        String getTitle(Message message);

        int getSmallIcon(Message message);

        android.content.Intent getLaunchIntent(Message message);
    }
}
