/*
 * Looks up names by numeric id in a prebuilt SQLite file shipped in the app's assets. The first
 * lookup copies that file into the databases directory, unless a file of the expected byte size is
 * already there, and only then builds the shared helper. Each lookup reads one column of one row
 * and then closes the database. If the copy fails, the lookup returns null and the next call tries
 * again.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.nav.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WasteInfoDatabase {
    private static final String tableName = "waste_info";
    private static final String[] projection = {WasteDatabaseContract.SimpleColumns.columnName};
    /**
     * Set once under instanceLock and read without it; volatile lets other threads see the
     * finished helper.
     */
    private static volatile DatabaseHelper helperInstance = null;
    private static final Object instanceLock = new Object();

    public static String queryNameById(Context context, int id) {
        String name = null;
        DatabaseHelper helper = getHelper(context);
        if (helper != null) {
            // Locking on the shared helper stops one thread from closing the database in finally
            // while another thread is still querying it.
            synchronized (helper) {
                SQLiteDatabase db = helper.getReadableDatabase();
                Cursor cursor = null;
                try {
                    cursor = db.query(tableName, projection,
                            WasteDatabaseContract.SimpleColumns.columnId + " = ?",
                            new String[]{String.valueOf(id)},
                            null, null, null);
                    // If no row matches, name stays null; if several rows share the id, only the
                    // first one is read.
                    if (cursor != null && cursor.moveToFirst()) {
                        name = cursor.getString(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    AppUtils.closeCursor(cursor);
                    // The database is closed after every lookup; the next getReadableDatabase call
                    // reopens it.
                    AppUtils.closeDatabase(db);
                }
            }
        }
        return name;
    }

    /**
     * Double-checked: the second null test under the lock keeps two simultaneous first callers
     * from both copying the file.
     */
    private static DatabaseHelper getHelper(Context context) {
        if (helperInstance != null) {
            return helperInstance;
        }
        synchronized (instanceLock) {
            if (helperInstance != null) {
                return helperInstance;
            }
            if (copyDatabaseFromAssets(context.getApplicationContext())) {
                helperInstance = new DatabaseHelper(context.getApplicationContext());
            }
        }
        return helperInstance;
    }

    /**
     * assets目录下DataBase.db文件的大小
     */
    private static final long ASSETS_DATABASE_SIZE = 1363968;

    public static boolean isDatabaseCopied(Context context) {
        File file = context.getDatabasePath(DatabaseHelper.DATABASE_NAME);
        // Only an exact length counts; a file cut short by an interrupted copy has a different
        // size and is treated as not copied.
        return file.exists() && file.length() == ASSETS_DATABASE_SIZE;
    }

    /**
     * 拷贝数据库
     */
    public static boolean copyDatabaseFromAssets(Context context) {
        File file = context.getDatabasePath(DatabaseHelper.DATABASE_NAME);
        if (file.exists()) {
            if (file.length() == ASSETS_DATABASE_SIZE) {
                return true;
            } else {
                try {
                    file.delete();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            File directory = new File(file.getParent());
            if (!directory.exists()) {
                directory.mkdirs();
            }
            // This returns false when the file is still present, for instance because the delete
            // above did not remove it; the copy is then skipped.
            if (!file.createNewFile()) {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        try {
            // Copy db file from asset and store it into databases directory.
            InputStream inputStream = context.getAssets().open(DatabaseHelper.DATABASE_NAME);
            OutputStream outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = (inputStream.read(buffer))) > 0) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
            outputStream.close();
            inputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "DataBase.db";

        public DatabaseHelper(Context context) {
            // Version 1 with empty onCreate and onUpgrade, since the tables and rows come from the
            // copied asset rather than being built here.
            super(context, DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
