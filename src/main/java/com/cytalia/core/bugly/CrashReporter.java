/*
 * Static facade over the Bugly CrashReport API. init configures reporting with a channel, a device
 * ID, ANR monitoring and a crash callback, and the user-data setters attach or remove tagged
 * values on later reports. Until init has completed the setters do nothing, guarded by a volatile
 * flag. When Bugly handles a crash, the nested callback starts a thread that shows an exit toast
 * and then ends the process, while the report goes on with the default extra data.
 */
package com.cytalia.core.bugly;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class CrashReporter {
    /**
     * Set only at the end of init; it is volatile so that setters running on other threads see it
     * once Bugly is configured.
     */
    private static volatile boolean initialized = false;

    /**
     * 通过调用Bugly接口，触发一次 JAVA 异常崩溃
     *
     * @param context ctx
     */
    public static void triggerJavaCrash(Context context) {
        // Asks Bugly to raise a test Java crash.
        CrashReport.testJavaCrash();
    }

    public static void throwTestError(final Context context) {
        // Always throws, so the crash travels the normal uncaught-exception path rather than
        // Bugly's test hook.
        throw new IllegalArgumentException("Test error");
    }

    /**
     * Ignored before init; after init it sets the user ID on reports.
     */
    public static void setUserId(final String deviceId) {
        if (initialized) {
            CrashReport.setUserId(deviceId);
        }
    }

    /**
     * A null ID removes the UserId entry from the report's user data, and any other value replaces
     * it; before init nothing happens.
     */
    public static void setUserIdData(final Context context, final String deviceId) {
        if (initialized) {
            if (deviceId == null) {
                CrashReport.removeUserData(context, "UserId");
            } else {
                CrashReport.putUserData(context, "UserId", deviceId);
            }
        }
    }

    /**
     * Same pattern for the UserNumber entry: null removes it, and nothing happens before init.
     */
    public static void setUserNumber(final Context context, final String userNumber) {
        if (initialized) {
            if (userNumber == null) {
                CrashReport.removeUserData(context, "UserNumber");
            } else {
                CrashReport.putUserData(context, "UserNumber", userNumber);
            }
        }
    }

    /**
     * Same pattern for the ServerName entry: null removes it, and nothing happens before init.
     */
    public static void setServerName(final Context context, final String serverName) {
        if (initialized) {
            if (serverName == null) {
                CrashReport.removeUserData(context, "ServerName");
            } else {
                CrashReport.putUserData(context, "ServerName", serverName);
            }
        }
    }

    /**
     * The strategy is fully configured before initCrashReport receives it, and the flag is raised
     * last, so setters called in the meantime stay no-ops.
     */
    public static void init(
            final StatApplicationBase context,
            final String appId,
            final String deviceId,
            final String channel
    ) {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // The callback keeps the application so it can show the toast and read the package name
        // when a crash is handled.
        strategy.setCrashHandleCallback(new CrashCallback(context));
        strategy.setAppChannel(channel);
        strategy.setDeviceID(deviceId);
        strategy.setEnableANRCrashMonitor(true);
        CrashReport.initCrashReport(context, appId, false, strategy);
        // The device ID serves as the user ID until setUserId is called with another value.
        CrashReport.setUserId(deviceId);
        initialized = true;
    }

    // Activity 生命周期统计钩子，当前为空实现
    public static void onActivityCreate(final Activity activity) {
    }

    public static void onActivityStart(final Activity activity) {
    }

    public static void onActivityResume(final Activity activity) {
    }

    public static void onActivityPause(final Activity activity) {
    }

    public static void onActivityStop(final Activity activity) {
    }

    public static void onActivityDestroy(final Activity activity) {
    }

    /**
     * 在Activity 中的fragment生命周期中添加的方法
     *
     * @param fragment
     */
    public static void onFragmentResume(Fragment fragment) {
    }

    /**
     * 在Activity 中的fragment生命周期中添加的方法
     *
     * @param fragment
     */
    public static void onFragmentPause(Fragment fragment) {
    }

    /* -------------------------------------------------------------------------- */
    /*                                  CrashCallback                             */
    /* -------------------------------------------------------------------------- */

    private static class CrashCallback extends CrashReport.CrashHandleCallback {
        /**
         * Minute resolution; this formatter is shared by all callback instances.
         */
        private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
        private final StatApplicationBase application;

        private CrashCallback(final StatApplicationBase application) {
            this.application = application;
        }

        /**
         * Starts the exit-toast thread without waiting for it, then returns the superclass's
         * default extra data for the report. It is synchronized, so concurrent crashes enter one
         * at a time.
         */
        @Override public synchronized Map<String, String> onCrashHandleStart(
                int crashType, String errorType, String errorMessage, String stackTrace) {
            showExitToastAndKill(crashType, errorType, errorMessage, stackTrace);
            return super.onCrashHandleStart(
                    crashType, errorType, errorMessage, stackTrace);
        }

        @Override public synchronized byte[] onCrashHandleStart2GetExtraDatas(
                int crashType, String errorType, String errorMessage, String stackTrace) {
            return super.onCrashHandleStart2GetExtraDatas(crashType, errorType, errorMessage, stackTrace);
        }

        /**
         * The thread prepares a Looper because Toast needs one, shows the toast and loops to
         * process it; after the loop returns it waits three seconds and kills the process. The
         * result is always true.
         */
        private boolean showExitToastAndKill(int crashType, String errorType, String errorMessage,
                                             String stackTrace) {
            new Thread() {
                @Override public void run() {
                    Looper.prepare();
                    try {
                        String appName = getAppName(application);
                        // Falls back to the package name when the label lookup returned null.
                        String toastMsg = appName != null ? appName
                                + " will exit because of a program error"
                                : application.getPackageName() + " will exit because of a program error";
                        Toast.makeText(application, toastMsg, Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Looper.loop();
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                }
            }.start();
            return true;
        }

        /**
         * Null when the lookup throws; callers then use the package name.
         */
        private static String getAppName(Context context) {
            String appName = null;
            String packageName = context.getPackageName();
            try {
                ApplicationInfo applicationInfo = context.getPackageManager()
                        .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                final String label = context.getPackageManager()
                        .getApplicationLabel(applicationInfo).toString();
                appName = label;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return appName;
        }

        /** 保存错误信息到文件中 */
        private void writeCrashLog(
                final StatApplicationBase application,
                int crashType, String errorType, String errorMessage, String stackTrace) {
            // Writes only when storage is mounted, one file per minute under <external
            // storage>/HLW/Log/<package>. The file holds a tab-separated header line with crash
            // type, error type, device ID and channel, followed by the message and the stack trace
            // on separate lines.
            if (Environment.getExternalStorageState().equals(     // Environment.MEDIA_MOUNTED
                    Environment.MEDIA_MOUNTED)) {
                String logDir = Environment.getExternalStorageDirectory().getAbsoluteFile()
                        + File.separator + "HLW/Log" + File.separator + application.getPackageName();
                File dir = new File(logDir);
                if (!dir.exists()) dir.mkdirs();
                String file = logDir + File.separator + getTimestamp() + ".log";
                try {
                    File crashLog = new File(file);   // log日志文件
                    crashLog.createNewFile();  // true add  false replace
                    // FileWriter without append truncates an existing log from the same minute.
                    FileWriter writer = new FileWriter(crashLog);
                    writer.write("CrashType=");
                    writer.write(String.valueOf(crashType));
                    writer.write("\tErrorType=");
                    // String.valueOf turns a null error type into the text null.
                    writer.write(String.valueOf(errorType));
                    writer.write("\tDeviceId=");
                    writer.write(application.getDeviceId());
                    writer.write("\tChannelName=");
                    writer.write(application.getChannel());
                    writer.write("\n");
                    writer.write(errorMessage);
                    writer.write("\n");
                    writer.write(stackTrace);
                    writer.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /** 获取当前时间 */
        private static String getTimestamp() {
            return dateFormat.format(new Date());
        }
    }
}
