/*
 * Persists several independent lists of search strings in SharedPreferences and reads them back.
 * Every list is stored the same way: its size goes under a count key such as DATA_SHOP, and each
 * item goes under a prefix plus its index, such as dataShop0 and dataShop1. The constructor opens
 * one preferences file per list. Each save method writes the count and the items through one
 * editor and commits them synchronously. Each load method reopens its file, reads the count and
 * then reads that many items. The goods, ding and against lists all live in the SEARCH_LIST_GOODS
 * file and are kept apart only by their keys.
 */
package app.geo;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryStore {
    public static final String PREFS_SHOP = "SEARCH_LIST_SHOP";
    public static final String PREFS_GOODS = "SEARCH_LIST_GOODS";
    public static final String PREFS_WANT_BUY = "SEARCH_LIST_WANT_BUY";
    public static final String PREFS_WANT_SUPPLY = "SEARCH_LIST_WANT_SUPPLY";
    public static final String PREFS_NEWS = "SEARCH_LIST_NEWS";
    /**
     * Both of these equal PREFS_GOODS, so anything opened with them shares the goods history file.
     */
    public static final String PREFS_GOODS_SECOND = "SEARCH_LIST_GOODS";
    public static final String PREFS_GOODS_THIRD = "SEARCH_LIST_GOODS";
    public static final String KEY_NEWS = "DATA_NEWS";
    public static final String KEY_SHOP = "DATA_SHOP";
    public static final String KEY_GOODS = "DATA_GOODS";
    public static final String KEY_WANT = "DATA_WANT";
    public static final String KEY_SUPPLY = "DATA_SUPPLY";
    public static final String KEY_GOODS_AGAINST = "DATA_GOODS_AGAIST";

    private Activity activity;
    /**
     * The ding and against fields are opened on the goods file, so all three point at the same
     * stored data; each load method reassigns its field before reading.
     */
    public SharedPreferences shopPrefs, goodsPrefs, wantPrefs, supplyPrefs, dingPrefs, againstPrefs, newsPrefs;
    public SharedPreferences defaultPrefs;
    public static final String KEY_GOODS_DING = "DATA_GOODS_DING";

    /**
     * The Activity is kept so that the load methods can reopen their files later.
     */
    public SearchHistoryStore(Activity activity) {
        this.activity = activity;
        shopPrefs = activity.getSharedPreferences(PREFS_SHOP, Activity.MODE_PRIVATE);
        goodsPrefs = activity.getSharedPreferences(PREFS_GOODS, Activity.MODE_PRIVATE);
        wantPrefs = activity.getSharedPreferences(PREFS_WANT_BUY, Activity.MODE_PRIVATE);
        supplyPrefs = activity.getSharedPreferences(PREFS_WANT_SUPPLY, Activity.MODE_PRIVATE);
        dingPrefs = activity.getSharedPreferences(PREFS_GOODS, Activity.MODE_PRIVATE);
        againstPrefs = activity.getSharedPreferences(PREFS_GOODS, Activity.MODE_PRIVATE);
        newsPrefs = activity.getSharedPreferences(PREFS_NEWS, Activity.MODE_PRIVATE);
    }

    /**
     * A null list throws NullPointerException at size(). Saving a shorter list does not delete
     * older items: after saving [a, b] and then [c], DATA_SHOP is 1 and dataShop1 still holds b,
     * but loadShopList reads only index 0.
     */
    public void saveShopList(List<String> saveList) {
        SharedPreferences.Editor editor = shopPrefs.edit();
        editor.putInt(KEY_SHOP, saveList.size());
        for (int i = 0; i < saveList.size(); i++) {
            // On Android, putting a null value removes the key, so a null item reads back as null
            // through the load default.
            editor.putString("dataShop" + i, saveList.get(i));
        }
        // commit writes before it returns, so a load that follows sees the new list; its boolean
        // result is ignored.
        editor.commit();
    }


    public List<String> loadShopList() {
        shopPrefs = activity.getSharedPreferences(PREFS_SHOP, Activity.MODE_PRIVATE);
        List<String> searchDataList = new ArrayList<String>();
        // A file with no saved count yields 0, and therefore an empty list rather than null.
        int size = shopPrefs.getInt(KEY_SHOP, 0);
        for (int i = 0; i < size; i++) {
            // Items missing from the file come back as null entries, so the returned list can hold
            // nulls.
            searchDataList.add(shopPrefs.getString("dataShop" + i, null));
        }
        return searchDataList;
    }

    public void saveGoodsList(List<String> saveList) {
        SharedPreferences.Editor editor = goodsPrefs.edit();
        editor.putInt(KEY_GOODS, saveList.size());
        for (int i = 0; i < saveList.size(); i++) {
            editor.putString("dataGoods" + i, saveList.get(i));
        }
        editor.commit();
    }

    public List<String> loadGoodsList() {
        goodsPrefs = activity.getSharedPreferences(PREFS_GOODS, Activity.MODE_PRIVATE);
        List<String> searchDataList = new ArrayList<String>();
        int size = goodsPrefs.getInt(KEY_GOODS, 0);
        for (int i = 0; i < size; i++) {
            searchDataList.add(goodsPrefs.getString("dataGoods" + i, null));
        }
        return searchDataList;
    }


    public void saveWantList(List<String> saveList) {
        SharedPreferences.Editor editor = wantPrefs.edit();
        editor.putInt(KEY_WANT, saveList.size());
        for (int i = 0; i < saveList.size(); i++) {
            editor.putString("dataWant" + i, saveList.get(i));
        }
        editor.commit();
    }

    public List<String> loadWantList() {
        wantPrefs = activity.getSharedPreferences(PREFS_WANT_BUY, Activity.MODE_PRIVATE);
        List<String> searchDataList = new ArrayList<String>();
        int size = wantPrefs.getInt(KEY_WANT, 0);
        for (int i = 0; i < size; i++) {
            searchDataList.add(wantPrefs.getString("dataWant" + i, null));
        }
        return searchDataList;
    }

    public void saveSupplyList(List<String> saveList) {
        SharedPreferences.Editor editor = supplyPrefs.edit();
        editor.putInt(KEY_SUPPLY, saveList.size());
        for (int i = 0; i < saveList.size(); i++) {
            editor.putString("dataSupply" + i, saveList.get(i));
        }
        editor.commit();
    }

    public List<String> loadSupplyList() {
        supplyPrefs = activity.getSharedPreferences(PREFS_WANT_SUPPLY, Activity.MODE_PRIVATE);
        List<String> searchDataList = new ArrayList<String>();
        int size = supplyPrefs.getInt(KEY_SUPPLY, 0);
        for (int i = 0; i < size; i++) {
            searchDataList.add(supplyPrefs.getString("dataSupply" + i, null));
        }
        return searchDataList;
    }

    /**
     * Uses DATA_GOODS_DING and the dataDing prefix inside the goods file, so its keys do not
     * collide with the goods list keys.
     */
    public void saveDingList(List<String> saveList) {
        SharedPreferences.Editor editor = dingPrefs.edit();
        editor.putInt(KEY_GOODS_DING, saveList.size());
        for (int i = 0; i < saveList.size(); i++) {
            editor.putString("dataDing" + i, saveList.get(i));
        }
        editor.commit();
    }


    public List<String> loadDingList() {
        dingPrefs = activity.getSharedPreferences(PREFS_GOODS, Activity.MODE_PRIVATE);
        List<String> searchDataList = new ArrayList<String>();
        int size = dingPrefs.getInt(KEY_GOODS_DING, 0);
        for (int i = 0; i < size; i++) {
            searchDataList.add(dingPrefs.getString("dataDing" + i, null));
        }
        return searchDataList;
    }

    public void saveAgainstList(List<String> saveList) {
        // The editor comes from dingPrefs, which opens the same goods file as againstPrefs, so
        // loadAgainstList reads what this writes.
        SharedPreferences.Editor editor = dingPrefs.edit();
        editor.putInt(KEY_GOODS_AGAINST, saveList.size());
        for (int i = 0; i < saveList.size(); i++) {
            // The dataAgaist prefix must match the one in loadAgainstList exactly, or the saved
            // items would not be found.
            editor.putString("dataAgaist" + i, saveList.get(i));
        }
        editor.commit();
    }


    public List<String> loadAgainstList() {
        againstPrefs = activity.getSharedPreferences(PREFS_GOODS, Activity.MODE_PRIVATE);
        List<String> searchDataList = new ArrayList<String>();
        int size = againstPrefs.getInt(KEY_GOODS_AGAINST, 0);
        for (int i = 0; i < size; i++) {
            searchDataList.add(againstPrefs.getString("dataAgaist" + i, null));
        }
        return searchDataList;
    }

    public void saveNewsList(List<String> saveList) {
        SharedPreferences.Editor editor = newsPrefs.edit();
        editor.putInt(KEY_NEWS, saveList.size());
        for (int i = 0; i < saveList.size(); i++) {
            editor.putString("dataNews" + i, saveList.get(i));
        }
        editor.commit();
    }

    public List<String> loadNewsList() {
        newsPrefs = activity.getSharedPreferences(PREFS_NEWS, Activity.MODE_PRIVATE);
        List<String> searchDataList = new ArrayList<String>();
        // News history is kept in its own file, SEARCH_LIST_NEWS, with its count under DATA_NEWS.
        int size = newsPrefs.getInt(KEY_NEWS, 0);
        for (int i = 0; i < size; i++) {
            searchDataList.add(newsPrefs.getString("dataNews" + i, null));
        }
        return searchDataList;
    }
}
