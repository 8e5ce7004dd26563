/*
 * Shows an uncancellable "signed out" dialog that any code in the app can start as an activity. OK
 * opens the login screen, and every dismissal finishes this activity so it leaves nothing behind.
 */
package com.belrilin.wang.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/**
 * Tells the user, from anywhere in the app, that the session has ended; OK opens the login.
 */
public class LogoutDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity has no content of its own; the dialog is all the user sees.
        new AlertDialog.Builder(this)
                .setTitle("Signed out")
                .setMessage("Your account has been signed out. Please sign in again.")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The login screen is started before the dialog closes, and the dismiss
                        // listener then finishes this activity.
                        startActivity(new Intent(LogoutDialogActivity.this, LoginActivity.class));
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Runs on every dismissal, so the empty activity never outlives its
                        // dialog.
                        finish();
                    }
                })
                .show();
    }
}
