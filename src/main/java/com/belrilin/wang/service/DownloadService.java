/*
 * An IntentService that downloads one file from the URL extra into the app's download directory
 * and then starts the package installer on it. While it downloads, a notification shows the
 * integer percentage. Toasts are posted to the main thread at the start and on failure. Each
 * intent is handled on the IntentService worker thread, one at a time.
 */
package com.belrilin.wang.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.belrilin.wang.R;

import app.util.StorageHelper;

import app.util.ToastUtil;

import hk.cloudcall.common.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载apk文件，安装 支持通知栏下载
 */
public class DownloadService extends IntentService {

    /**
     * Extra key the caller must set to the full download URL.
     */
    public static final String URL_EXTRA = "url";
    
    private static final String TAG = "DownloadService";
    
    private static final int BUFFER_SIZE = 1024 * 10;//每次读取的缓冲长度
    
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    private Handler handler;

    public DownloadService() {
	super("DownloadService");
    }

    @Override
    public void onCreate() {
	super.onCreate();
	// onHandleIntent runs off the main thread, so toasts go through this main-looper Handler.
	handler = new Handler(getMainLooper());
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {
	notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this);
        // The notification title is the app label and its icon is the app icon.
        String appName = getString(getApplicationInfo().labelRes);
        int icon = getApplicationInfo().icon;
        notificationBuilder.setContentTitle(appName).setSmallIcon(icon);
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        String mUrl = intent.getStringExtra(URL_EXTRA);
        handler.post(new Runnable() {
            @Override
            public void run() {
        	ToastUtil.showToast(DownloadService.this, R.string.start_download);
            }
        });
        try {
	    HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
	    connection.setRequestMethod("GET");
	    connection.setDoOutput(false);
	    connection.setConnectTimeout(10 * 1000);
	    connection.setReadTimeout(10 * 1000);
	    connection.setRequestProperty("Connection", "Keep-Alive");
	    connection.setRequestProperty("Charset", "UTF-8");
	    connection.setRequestProperty("Accept-Encoding", "identity");
	    connection.connect();
	    long totalSize = connection.getContentLength();
	    inputStream = connection.getInputStream();
	    File apkPath = StorageHelper.getDownloadDir(DownloadService.this);
	    // The local name is everything after the last slash: ".../a/app.apk" gives "app.apk".
	    String filename = mUrl.substring(mUrl.lastIndexOf("/") + 1, mUrl.length());

	    File file = new File(apkPath, filename);

	    fileOutputStream = new FileOutputStream(file);
	    byte[] buffer = new byte[BUFFER_SIZE];
	    int readSize;
	    int progress = 0;
	    long receiveSize = 0;

	    // read returns -1 only at end of stream; each chunk is written before progress is
	    // computed.
	    while ((readSize = inputStream.read(buffer)) != -1) {
		receiveSize += readSize;
		fileOutputStream.write(buffer, 0, readSize);

		// Integer percent: 1,000,000 of 2,000,000 bytes gives 50. updateProgress is called only
		// when that value changes, so there are at most about a hundred notification updates.
		int currentProgress = (int) ((receiveSize * 100) / totalSize);
		if (currentProgress != progress) {
		    progress = currentProgress;
		    updateProgress(progress);
		}
	    }
	    
	    // 下载成功
	    notificationBuilder.setContentText(getString(R.string.download_success)).setProgress(0, 0, false);
	    Intent versionUpdateIntent = new Intent(Intent.ACTION_VIEW);
	    // Sets the downloaded file to mode 644 before the installer is asked to open it. The
	    // process is started but not waited for.
	    String[] commands={"chmod","644",file.toString()};
	    ProcessBuilder builder = new ProcessBuilder(commands);
	    builder.start();
	    versionUpdateIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
	    versionUpdateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    versionUpdateIntent.addCategory(Intent.CATEGORY_DEFAULT);
	    startActivity(versionUpdateIntent);
	    // Removes the progress notification, which always uses id 0.
	    notificationManager.cancel(0);
	} catch (Exception e) {
	    Logger.error(TAG, "download apk file error" , e);
	    handler.post(new Runnable() {
	        @Override
	        public void run() {
		    ToastUtil.showToast(DownloadService.this, R.string.update_fail);
	        }
	    });
	} finally {
	    // Each stream is closed separately, so a failure closing one still lets the other close.
	    if (fileOutputStream != null) {
		try {
		    fileOutputStream.close();
		} catch (IOException e) {
		    e.printStackTrace();
		}
	    }

	    if (inputStream != null) {
		try {
		    inputStream.close();
		} catch (IOException e) {
		    e.printStackTrace();
		}
	    }
	}
    }

    /**
     * Rebuilds the notification with the new percent. At 100 it cancels the notification instead
     * of showing it, and the content intent is an empty Intent.
     */
    private void updateProgress(int progress) {
	notificationBuilder.setContentText(getString(R.string.download_progress, progress)).setProgress(100, progress, false);
	PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
	notificationBuilder.setContentIntent(pendingIntent);
	if (progress != 100) {
	    notificationManager.notify(0, notificationBuilder.build());
	} else {
	    notificationManager.cancel(0);
	}
    }
}
