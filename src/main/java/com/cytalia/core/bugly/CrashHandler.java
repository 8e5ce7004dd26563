/*
 * Installs itself as the default handler for uncaught exceptions. On a crash it shows an exit
 * toast, writes the stack trace to a timestamped file on external storage, waits three seconds and
 * then kills the process. init must run first, because the crash path reads the stored context for
 * the toast, the package name and the log directory. The single instance is created eagerly and
 * shared through getInstance.
 */
package com.cytalia.core.bugly;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p>
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录错误报告.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = CrashHandler.class.getName();
    /**
     * Minute resolution: a crash at 14:05 gives a file name ending in 1405.log, so two crashes in
     * the same minute map to the same file name.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
    private static CrashHandler INSTANCE = new CrashHandler();
    /** 系统默认的UncaughtException处理类 */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private CrashHandler() {}

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Stores the context for the crash path and records the previously installed default handler
     * before replacing it with this instance; a second call records this instance as the previous
     * handler.
     */
    public void init(Context context) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * uncaughtException 回调函数
     */
    @Override public void uncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();
        handleException(ex);    // 自定义错误处理 收集错误
        try {                  // 退出程序
            // The pause gives the toast thread time to display its message before the process is
            // killed; an interrupt only cuts the wait short.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Both calls end the process, so control never returns to the crashing thread.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    /**
     * 自定义错误处理,收集错误信息 <br>
     * @return true: 已经处理
     */
    private boolean handleException(Throwable ex) {
        // A null throwable skips both the toast and the log and reports false.
        if (ex == null) return false;
        // The toast runs on its own thread because Toast needs a thread with a Looper; prepare
        // gives this new thread one, and loop keeps the thread processing the toast until the
        // process dies.
        new Thread() {
            @Override public void run() {
                Looper.prepare();
                try {
                    String appName = getAppName(context);
                    // Falls back to the package name when the label lookup returned null.
                    String toastMsg = appName != null ? appName
                            + " will exit because of a program error"
                            : context.getPackageName() + " will exit because of a program error";
                    Toast.makeText(context, toastMsg, Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Looper.loop();
            }
        }.start();
        // Any failure while writing the log is printed and swallowed, so the crash path still
        // reaches the sleep and the kill.
        try {
            saveCrashLog(context, ex);  // 保存日志文件
            formatStackTrace(context, ex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private void saveCrashLog(Context context, Throwable ex) {
        // Nothing is written unless external storage is mounted.
        if (Environment.getExternalStorageState().equals(     // Environment.MEDIA_MOUNTED
                Environment.MEDIA_MOUNTED)) {
            // The path is <external storage>/HLW/Log/<package name>, and it is created with its
            // parents when missing.
            String logDir = Environment.getExternalStorageDirectory().getAbsoluteFile()
                    + File.separator + "HLW/Log" + File.separator + context.getPackageName();
            File dir = new File(logDir);
            if (!dir.exists()) dir.mkdirs();
            String file = logDir + File.separator + getTimestamp() + ".log";
            try {
                File crashLog = new File(file);   // log日志文件
                crashLog.createNewFile();  // true add; false replace
                // FileOutputStream without append truncates an existing file of the same name, so
                // a second crash in the same minute replaces the first log.
                PrintWriter writer = new PrintWriter(
                        new OutputStreamWriter(new FileOutputStream(file)), true);
                ex.printStackTrace(writer);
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

    /** 生成堆栈文本, 结果目前未被使用 */
    private void formatStackTrace(Context context, Throwable ex) {
        StringWriter sw = new StringWriter();
        PrintWriter  pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
    }

    /**
     * 获取AppName
     */
    private static String getAppName(Context context) {
        // Returns the label shown for the application, or null if the lookup throws, which callers
        // treat as a missing name.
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
}
