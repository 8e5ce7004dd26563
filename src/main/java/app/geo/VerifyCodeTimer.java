/*
 * Drives a 60-second countdown on a button through a Handler. A caller sends message 1 through
 * getHandler(). That disables the button, shows 60 and schedules tick messages one second apart,
 * each carrying the remaining count in arg1. Each tick lowers the count by one, so arg1 60 shows
 * 59, and the tick with arg1 1 re-enables the button with its original label.
 */
package app.geo;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.belrilin.wang.R;

public class VerifyCodeTimer {
    private static final int STATE_START = 1;
    private static final int COUNTDOWN_SECONDS = 60;
    private static final int MSG_TICK = 2;

    private Activity activity;
    private Button button;
    /**
     * The no-argument constructor binds the handler to the looper of the thread that builds this
     * object, and that thread must be the UI thread for the button updates to be allowed.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == STATE_START) {
                button.setEnabled(false);
                button.setTextColor(activity.getResources().getColor(R.color.setup_text));
                button.setText(activity.getString(R.string.verification_timer, COUNTDOWN_SECONDS));
                Message nextMsg = obtainMessage(MSG_TICK);
                nextMsg.arg1 = COUNTDOWN_SECONDS;
                sendMessageDelayed(nextMsg, 1000);
            } else if (msg.what == MSG_TICK) {
                int elapsed = (msg.arg1 - 1);
                if (elapsed > 0) {
                    button.setEnabled(false);
                    button.setTextColor(activity.getResources().getColor(R.color.setup_text));
                    button.setText(activity.getString(R.string.verification_timer, elapsed));
                    Message next = obtainMessage(MSG_TICK);
                    next.arg1 = elapsed;
                    sendMessageDelayed(next, 1000);
                } else {
                    button.setEnabled(true);
                    button.setTextColor(activity.getResources().getColor(R.color.white));
                    button.setText(R.string.get_verificationcode);
                    // Drops any tick still queued, so the countdown stops here.
                    removeMessages(MSG_TICK);
                }
            }
        }

    };

    public VerifyCodeTimer(Activity activity, Button countdownButton) {
        this.activity = activity;
        this.button = countdownButton;
    }

    public Handler getHandler() {
        return handler;
    }

}
