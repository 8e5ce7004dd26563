/*
 * The static helpers check the sign-in state and show messages; an instance builds one AlertDialog
 * from fields set by chained setters. Setters that only store (setTexts, setCancelable and the
 * listeners) must come before any call that shows, since setMessage, setTitle and every show
 * variant build the dialog at once from the current fields. Showing again dismisses the earlier
 * dialog first, so an instance has at most one dialog on screen. Button listeners are read at
 * click time, so they may change while the dialog is up.
 */
package app.nav;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.belrilin.wang.R;
import com.belrilin.wang.ui.LoginActivity;

import app.session.UserSession;

/**
 * The sign-in check (static side) and a confirm dialog (instance side): message, optional title,
 * a cancel and a confirm button, each with its own listener.
 */
public class LoginChecker {

    /**
     * Told when one of the dialog's buttons is clicked; view is the clicked button.
     */
    public interface ConfirmDialogListener {
        void onConfirm(Context context, View view);
    }

    private final Context context;
    private String title;
    private String message;
    private String cancelText;
    private String confirmText;
    /**
     * Applies both to the back key and to a touch outside the dialog.
     */
    private boolean cancelable = true;
    private ConfirmDialogListener confirmListener;
    private ConfirmDialogListener cancelListener;
    /**
     * The dialog now showing, or null after dismiss.
     */
    private AlertDialog dialog;

    public LoginChecker(Context context) {
        this.context = context;
    }

    /** Shows the dialog with this message: its callers set the listeners first and call nothing after it. */
    public LoginChecker setMessage(String message) {
        this.message = message;
        show();
        return this;
    }

    /** Shows the dialog with this question as its title, as setMessage does with a message. */
    public LoginChecker setTitle(String title) {
        this.title = title;
        show();
        return this;
    }

    public LoginChecker setTexts(String title, String message, String cancelText, String confirmText) {
        this.title = title;
        this.message = message;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        return this;
    }

    public LoginChecker setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public LoginChecker setConfirmListener(ConfirmDialogListener listener) {
        this.confirmListener = listener;
        return this;
    }

    public LoginChecker setCancelListener(ConfirmDialogListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public void show(String message) {
        this.message = message;
        show();
    }

    /**
     * A null message means the text came in the first slot: it is the message, with no title.
     */
    public void show(String title, String message) {
        // Example: show("Saved", null) shows "Saved" as the message with no title, while
        // show("Delete?", "This can't be undone") uses both.
        if (message == null) {
            this.title = null;
            this.message = title;
        } else {
            this.title = title;
            this.message = message;
        }
        show();
    }

    public void show(String message, String cancelText, String confirmText) {
        this.message = message;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        show();
    }

    public void show(String title, String message, String cancelText, String confirmText) {
        setTexts(title, message, cancelText, confirmText);
        show();
    }

    /**
     * Shows the dialog with what was set; a confirmation (a listener or a cancel text given) has its
     * cancel button.
     */
    public void show() {
        // Over a finishing activity nothing is built, and any earlier dialog stays as it is.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        // The confirm button always appears, labeled with confirmText or the platform OK text.
        builder.setPositiveButton(TextUtils.isEmpty(confirmText) ? context.getString(android.R.string.ok) : confirmText,
                new ButtonListener(true));
        // Example: showMessage sets none of these and gets one OK button; showLoginDialog sets a
        // listener and a cancel text and gets two buttons.
        if (confirmListener != null || cancelListener != null || !TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(TextUtils.isEmpty(cancelText) ? context.getString(android.R.string.cancel) : cancelText,
                    new ButtonListener(false));
        }
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /** Reads the listener at the click, since some callers set it after the dialog shows. */
    private class ButtonListener implements DialogInterface.OnClickListener {
        private final boolean confirm;

        ButtonListener(boolean confirm) {
            this.confirm = confirm;
        }

        @Override
        public void onClick(DialogInterface d, int which) {
            ConfirmDialogListener listener = confirm ? confirmListener : cancelListener;
            if (listener != null) {
                // which is the clicked button's constant, so the listener gets that button's view;
                // AlertDialog closes itself after the click.
                listener.onConfirm(context, ((AlertDialog) d).getButton(which));
            }
        }
    }

    /**
     * True when the user is signed in; otherwise opens the sign-in screen and returns false.
     */
    public static boolean checkLogin(Context context) {
        if (UserSession.isLoggedIn(context)) {
            return true;
        }
        // Opening the sign-in screen is part of the check, so a false result needs no further
        // navigation from the caller.
        goLogin(context);
        return false;
    }

    public static void goLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // Starting an activity from a context that is not an Activity needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Asks the user to sign in; confirming opens the sign-in screen.
     */
    public static void showLoginDialog(Activity activity) {
        // Cancel shows because a cancel text is given; only the confirm button has a listener.
        new LoginChecker(activity).setConfirmListener(new ConfirmDialogListener() {
            @Override
            public void onConfirm(Context context, View view) {
                goLogin(context);
            }
        }).show(activity.getString(R.string.pls_login), activity.getString(android.R.string.cancel),
                activity.getString(android.R.string.ok));
    }

    /**
     * A one-button dialog with a server or validation message.
     */
    public static void showMessage(Activity activity, String message) {
        if (activity == null || TextUtils.isEmpty(message)) {
            return;
        }
        new LoginChecker(activity).show(message);
    }

    public static void showToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public static void showNoNetwork(Activity activity) {
        // Goes through showMessage, so the network error appears as a one-button dialog, not a
        // toast.
        showMessage(activity, activity.getString(R.string.network_error));
    }

    /**
     * The store can't be opened yet in this status.
     */
    public static void showStoreStatus(Activity activity, int status) {
        showMessage(activity, "店铺审核中");
    }
}
