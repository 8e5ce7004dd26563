/*
 * Builds and shows an alert for an UpdateInfo, with the version as title and the notes as message.
 * OK starts DownloadService with the info's URL. A forced update gets no Cancel button and can't
 * be dismissed by back or an outside tap, so OK is the only way out.
 */
package app.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.belrilin.wang.model.UpdateInfo;
import com.belrilin.wang.service.DownloadService;

/**
 * Offers a new version: its number and notes; updating downloads it through DownloadService. A
 * forced update can't be put off.
 */
public class UpdateDialog {

    private final Activity activity;
    private final UpdateInfo info;
    /**
     * Shown by the check at launch rather than on the user's request.
     */
    private final boolean automatic;

    public UpdateDialog(Activity activity, UpdateInfo info, boolean automatic) {
        this.activity = activity;
        this.info = info;
        this.automatic = automatic;
    }

    public void show() {
        // A missing info or a closing activity shows nothing, since showing a dialog over a
        // finishing activity can fail for lack of a window token.
        if (info == null || activity.isFinishing()) {
            return;
        }
        // Only the value 1 means forced; any other value lets the user cancel.
        boolean forced = info.getForcedUpdate() == 1;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(info.getVersion())
                .setMessage(info.getNotes())
                .setCancelable(!forced)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The service gets the download URL as an extra; the dialog does not wait
                        // for the download or track it.
                        Intent intent = new Intent(activity, DownloadService.class);
                        intent.putExtra(DownloadService.URL_EXTRA, info.getUrl());
                        activity.startService(intent);
                    }
                });
        if (!forced) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        builder.show();
    }
}
