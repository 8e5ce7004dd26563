/*
 * Opens or creates the database file under the context's database path, creates the area table if
 * it is missing, empties it, and inserts ten rows: two provinces, four cities and four districts,
 * linked through parent_code with levels 0, 1 and 2. Each row's py is its name in lower case, and
 * its spell is its letter in lower case. Callers install the table before building a picker or
 * adapter that reads areas.
 */
package com.belrilin.wang.ui.widget;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Writes a small area table (two provinces, their cities and districts) where AreaResolver reads
 * it.
 */
public final class AreaTestData {

    private AreaTestData() {
    }

    public static void install(Context context) {
        File file = context.getDatabasePath("DataBase.db");
        // openOrCreateDatabase does not create missing directories, so the parent is made first.
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS area (_id INTEGER PRIMARY KEY, code TEXT, name TEXT, parent_code TEXT,"
                + " level INTEGER, py TEXT, letter TEXT, spell TEXT)");
        // Emptying first keeps repeated installs in one run from duplicating rows.
        db.execSQL("DELETE FROM area");
        // Each row holds code, name, parent code, level and letter; for example, Wuxi, 320200,
        // sits under 320000 at level 1 with letter W, and has two districts.
        String[][] rows = {
                {"110000", "Beijing", "0", "0", "B"},
                {"320000", "Jiangsu", "0", "0", "J"},
                {"110100", "Beijing City", "110000", "1", "B"},
                {"320100", "Nanjing", "320000", "1", "N"},
                {"320200", "Wuxi", "320000", "1", "W"},
                {"320500", "Nantong", "320000", "1", "N"},
                {"110101", "Dongcheng", "110100", "2", "D"},
                {"320102", "Xuanwu", "320100", "2", "X"},
                {"320202", "Liangxi", "320200", "2", "L"},
                {"320205", "Xishan", "320200", "2", "X"},
        };
        for (String[] row : rows) {
            db.execSQL("INSERT INTO area (code, name, parent_code, level, py, letter, spell) VALUES (?, ?, ?, ?, ?, ?, ?)",
                    new Object[]{row[0], row[1], row[2], row[3], row[1].toLowerCase(), row[4], row[4].toLowerCase()});
        }
        db.close();
    }
}
