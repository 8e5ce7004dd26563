/*
 * Shows an indeterminate progress dialog. show(message) updates the text of a dialog that is
 * already showing instead of showing it again, and dismiss does nothing when the dialog is not
 * showing.
 */
package app.nav;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.belrilin.wang.R;

/**
 * A progress dialog with a message; without one it says that it is loading.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public void show(String message) {
        setMessage(TextUtils.isEmpty(message) ? getContext().getString(R.string.refresh_loading) : message);
        if (!isShowing()) {
            show();
        }
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
    }
}
