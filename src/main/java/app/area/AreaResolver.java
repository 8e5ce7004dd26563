/*
 * Answers area lookups with SQL queries on the area table of an on-device database, copying the
 * file from assets first when it is missing. Every public lookup ends in query, which calls the
 * synchronized loadAreas, opens the file read-only, reads the matching rows into Area objects
 * sorted by letter and then code, and closes both cursor and database before it returns. Single
 * lookups ask for one row and take the first; list lookups take every match. No connection or
 * cache is kept between calls, so each lookup reopens the file.
 */
package app.area;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrilin.wang.model.Area;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.database.WasteDatabaseContract.AreaColumns;
import app.database.WasteInfoDatabase;

/**
 * Provinces (level 0), cities (level 1) and districts (level 2) by their administrative code,
 * from the area table of the database that ships in assets (copied on first use, as
 * WasteInfoDatabase does). Lookups give null, or an empty list, when the table can't be read.
 */
public class AreaResolver {

    private static final String DATABASE_NAME = "DataBase.db";
    private static final String TABLE = "area";
    private static final String[] COLUMNS = {AreaColumns.codeColumn, AreaColumns.nameColumn,
            AreaColumns.parentCodeColumn, AreaColumns.letterColumn};

    /**
     * Beijing, Tianjin, Shanghai and Chongqing: their cities are not a level of their own.
     */
    private static final String[] MUNICIPALITIES = {"110000", "120000", "310000", "500000"};

    private AreaResolver() {
    }

    /**
     * Exact string match against the four codes; any other string, and null, gives false.
     */
    public static boolean isMunicipality(String code) {
        if (code == null) {
            return false;
        }
        for (String municipality : MUNICIPALITIES) {
            if (municipality.equals(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the database into place when it is not there yet; a query waits for a copy under way.
     */
    public static synchronized void loadAreas(Context context) {
        // The check and the copy run under the class lock, so two threads can't both start a copy
        // of the same file.
        if (!context.getDatabasePath(DATABASE_NAME).exists()) {
            WasteInfoDatabase.copyDatabaseFromAssets(context.getApplicationContext());
        }
    }

    public static boolean isAreasLoaded(Context context) {
        // Reads at most one row of any level; a missing file or a failed read gives an empty list
        // and so false. Because it goes through query, asking can itself start the copy.
        return !query(context, null, null, "1").isEmpty();
    }

    public static String getAreaName(Context context, String code) {
        Area area = getAreaById(context, code);
        return area != null ? area.getName() : null;
    }

    public static Area getAreaById(Context context, String code) {
        if (code == null) {
            return null;
        }
        // Only one row is read; should several rows share the code, the one that sorts first by
        // letter and code is returned.
        return first(query(context, AreaColumns.codeColumn + " = ?", new String[]{code}, "1"));
    }

    public static Area findAreaByName(Context context, String name) {
        if (name == null) {
            return null;
        }
        return first(query(context, AreaColumns.nameColumn + " = ?", new String[]{name}, "1"));
    }

    public static ArrayList<Area> getAreasByParent(Context context, String parentCode) {
        // String.valueOf turns a null parent into the text "null", which is then bound as the
        // argument.
        return query(context, AreaColumns.parentCodeColumn + " = ?", new String[]{String.valueOf(parentCode)}, null);
    }

    /**
     * Code to area for each code that is found.
     */
    public static Map<String, Area> getAreaMap(Context context, List<String> codes) {
        // One query per code. Codes not found, null ones included, are left out, and a code given
        // twice ends up as one entry.
        Map<String, Area> map = new HashMap<>();
        if (codes != null) {
            for (String code : codes) {
                Area area = getAreaById(context, code);
                if (area != null) {
                    map.put(code, area);
                }
            }
        }
        return map;
    }

    /**
     * All cities, by initial letter.
     */
    public static ArrayList<Area> getAreas(Context context) {
        return getCities(context);
    }

    /**
     * Cities whose name, pinyin or initials contain the key.
     */
    public static ArrayList<Area> searchAreas(Context context, String key) {
        // A null key becomes "%%", which matches every level-1 row with any of the four columns
        // set. Example: key "bj" binds "%bj%" to each of the four LIKE arguments.
        String like = "%" + (key == null ? "" : key) + "%";
        return query(context, AreaColumns.levelColumn + " = 1 AND (" + AreaColumns.nameColumn + " LIKE ? OR "
                        + AreaColumns.pyColumn + " LIKE ? OR " + AreaColumns.spellColumn + " LIKE ? OR "
                        + AreaColumns.letterColumn + " LIKE ?)",
                new String[]{like, like, like, like}, null);
    }

    public static ArrayList<Area> getProvinces(Context context) {
        return getLevel(context, 0);
    }

    public static ArrayList<Area> getCities(Context context) {
        return getLevel(context, 1);
    }

    public static ArrayList<Area> getDistricts(Context context) {
        return getLevel(context, 2);
    }

    private static ArrayList<Area> getLevel(Context context, int level) {
        // The level is bound as text, for example "1" for cities.
        return query(context, AreaColumns.levelColumn + " = ?", new String[]{String.valueOf(level)}, null);
    }

    private static Area first(List<Area> areas) {
        // Null when the list is empty, which also covers a failed read.
        return areas.isEmpty() ? null : areas.get(0);
    }

    private static ArrayList<Area> query(Context context, String selection, String[] args, String limit) {
        ArrayList<Area> areas = new ArrayList<>();
        // The path is taken before loadAreas so that the same File is checked after the copy; if
        // the file still doesn't exist, the result is empty.
        File file = context.getDatabasePath(DATABASE_NAME);
        loadAreas(context);
        if (!file.exists()) {
            return areas;
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            // The columns come back in COLUMNS order, which the getString(0) to getString(3) reads
            // below rely on; a null limit reads every match.
            cursor = db.query(TABLE, COLUMNS, selection, args, null, null,
                    AreaColumns.letterColumn + ", " + AreaColumns.codeColumn, limit);
            while (cursor.moveToNext()) {
                areas.add(new Area(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so that neither is left open when the query or a row read throws.
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return areas;
    }
}
