/*
 * Persists session data in one private SharedPreferences file and keeps a process-wide memory copy
 * of several values in static fields, so every instance sees the same copy. Most getters check
 * memory first and fall back to parsing preferences; setters update memory and then write. Login
 * data passes through Cipher, objects are stored as JSON via JsonCodec, and free-form values go
 * through the custom-key methods under a fixed prefix. Writes use the synchronous commit, except
 * three flag setters that use apply.
 */
package app.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import app.nav.JsonCodec;
import app.util.Cipher;
import com.belrilin.wang.model.AdvInfo;
import com.belrilin.wang.model.OutsideUrlInfo;
import com.belrilin.wang.model.Region;
import com.belrilin.wang.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PrefsSessionStore implements SessionStore {
	private static final String PREFS_NAME = "chaichewang";
	private static final String CUSTOM_KEY_PREFIX = "customsttings_";
	protected final SharedPreferences prefs;
	protected final Context context;

	private static volatile String[] cachedStrings = new String[2];
	private static volatile Region currentRegion = null;
	private static volatile Region actualRegion = null;
	/**
	 * The int fields use -1 to mean not loaded yet, which sends the getters to preferences.
	 */
	private static volatile int currentIndex = -1;
	private static volatile int currentMallIndex = -1;
	private static volatile int shoppingCarIndex = -1;
	private static volatile ArrayList<AdvInfo> advInfos = null;
    private static volatile OutsideUrlInfo outsideUrlInfo = null;
	/**
	 * These maps hold custom values under their prefixed keys, misses included: a missing int is
	 * cached as -1 and a missing string as null, so preferences are read once per key.
	 */
	private static final Map<String, String>  customStrings    = new HashMap<String, String>();
	private static final Map<String, Integer> customInts    = new HashMap<String, Integer>();

	public PrefsSessionStore(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		this.context = context;
	}

	@Override
	public String getLastLoginAccount() {
		String cipher = prefs.getString("lastLoginAccount", null);
		// Returns null when nothing was stored; otherwise decrypts with Cipher.getKey().
		return (cipher != null) ? Cipher.decrypt(Cipher.getKey(), cipher) : null;
	}

	@Override
	public void setLastLoginAccount(String account) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("lastLoginAccount", Cipher.encryptDefault(account));
		editor.commit();
	}

	@Override
	public User getLoginUser() {
		User user = null;
		String cipher = prefs.getString("loginuser", null);
		if (cipher != null) {
			String json = Cipher.decrypt(Cipher.getKey(), cipher);
			// A failed decrypt and a JSON parse error both end in returning null, the same as
			// having no stored user.
			if (json != null) {
				try {
					user = JsonCodec.getInstance().fromJson(json, User.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return user;
	}

	@Override
	public void setLoginUser(User user) {
		String json = null;
		SharedPreferences.Editor editor = prefs.edit();
		if (user != null) {
			try {
				json = JsonCodec.getInstance().toJson(user);
				json = Cipher.encrypt(Cipher.getKey(), json);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// If serialization or encryption threw or gave null, nothing is written and the
			// previously stored user stays in place.
			if (json == null) {
				return;
			}
			editor.putString("loginuser", json);
			// The phone number goes under its own key, encrypted, and only when non-empty; the
			// null-user branch removes only "loginuser".
			if (!TextUtils.isEmpty(user.getTelNumber())) {
				editor.putString("loginusernumber", Cipher.encrypt(Cipher.getKey(), user.getTelNumber()));
			}
		} else {
			editor.remove("loginuser");
		}
		editor.commit();
	}

	@Override
	public void setCurrentRegion(Context context, Region position) {
		SharedPreferences.Editor editor = prefs.edit();

		// Memory is set before the write, so a serialization failure leaves memory holding the new
		// region while preferences keep the old JSON.
		currentRegion = position;
		try {
			editor.putString("currentPosition", JsonCodec.getInstance().toJson(position));
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Region getCurrentRegion(Context context) {
		Region position = currentRegion;
		if (position != null) {
			return position;
		}
		// A region parsed here is not stored back into the field, so each call before the next set
		// parses again; missing or empty JSON gives null.
		String json = prefs.getString("currentPosition", null);
		if (!TextUtils.isEmpty(json)) {
			try {
				position = JsonCodec.getInstance().fromJson(json, Region.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return position;
	}

	@Override
	public void setActualRegion(Context context, Region position) {
		SharedPreferences.Editor editor = prefs.edit();

		actualRegion = position;
		try {
			editor.putString("actualPosition", JsonCodec.getInstance().toJson(position));
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Region getActualRegion(Context context) {
		// This is the same lookup as getCurrentRegion but on its own field and key, so the two
		// regions stay independent.
		Region position = actualRegion;
		if (position != null) {
			return position;
		}
		String json = prefs.getString("actualPosition", null);
		if (!TextUtils.isEmpty(json)) {
			try {
				position = JsonCodec.getInstance().fromJson(json, Region.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return position;
	}
	

	@Override
	public void setCurrentIndex(Context context, int index) {
		currentIndex = index;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("currentIndex", index);
		editor.commit();
	}

	@Override
	public int getCurrentIndex() {
		// Preferences default to 1. After setCurrentIndex(-1), memory misses but the stored -1 is
		// found, so -1 is returned.
		return currentIndex != -1 ? currentIndex : prefs.getInt("currentIndex", 1);
	}

	@Override
	public int getCurrentMallIndex(Context context) {
		return currentMallIndex != -1 ? currentMallIndex : prefs.getInt("currentMallIndex", 1);
	}

	@Override
	public void setCurrentMallIndex(Context context, int index) {
		currentMallIndex = index;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("currentMallIndex", index);
		editor.commit();
	}

    @Override
    public int getShoppingCarIndex(Context context) {
		// Unlike the other indexes the default is -1, and setting -1 removes the key, so both
		// memory and preferences then answer -1.
		return shoppingCarIndex != -1 ? shoppingCarIndex : prefs.getInt("shoppingCarIndex", -1);
    }

    /**
     * -1 clears the stored index.
     */
    @Override
    public void setShoppingCarIndex(Context context, int carIndex) {
		shoppingCarIndex = carIndex;
		SharedPreferences.Editor editor = prefs.edit();
		if (carIndex == -1) {
			editor.remove("shoppingCarIndex");
		} else {
			editor.putInt("shoppingCarIndex", carIndex);
		}
		editor.commit();
    }
	@Override
	public void setWxUser(Context context, User user) {
		SharedPreferences.Editor editor = prefs.edit();
		if (user != null) {
			editor.putString("wxNickName", user.getWxNickName());
			editor.putString("wxIconUrl", user.getWxIconUrl());
			editor.putString("unionid",user.getWxUnionid());
		} else {
			editor.putString("wxNickName", "");
			editor.putString("wxIconUrl", "");
			editor.putString("unionid","");
		}
		editor.commit();
	}

	@Override
	public User getWxUser(Context context) {
		// Always returns a new User carrying only these three fields, never null; unset fields are
		// empty strings.
		User user = new User();
		user.setWxNickName(prefs.getString("wxNickName", ""));
		user.setWxIconUrl(prefs.getString("wxIconUrl", ""));
		user.setWxUnionid(prefs.getString("unionid",""));
		return user;
	}

	@Override
	public boolean isFirstInBidNotice(Context context) {
		return prefs.getBoolean("FirstInBidNotice", true);
	}

	@Override
	public void setFirstInBidNotice(Context context, boolean isFirst) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("FirstInBidNotice", isFirst);
		editor.apply();
	}

	@Override
	public boolean hasAdvInfo(Context context) {
		// "advinfo" is also the key where setAdvInfos stores a JSON string; a stored string
		// counts as present when it is non-empty.
		try {
			// getBoolean throws ClassCastException when the key holds a string, which is how the
			// JSON case reaches the catch.
			return prefs.getBoolean("advinfo", false);
		} catch (ClassCastException e) {
			return !TextUtils.isEmpty(prefs.getString("advinfo", null));
		}
	}

	@Override
	public void setTimestamp(Context context, long timestamp) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("time", timestamp);
		editor.apply();
	}

	@Override
	public long getTimestamp(Context context) {
		return prefs.getLong("time", 0l);
	}

	@Override
	public void setSupplyBid(Context context, int bit) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("supply_bid", bit);
		editor.apply();
	}

	@Override
	public int getSupplyBid(Context context) {
		return prefs.getInt("supply_bid", 0);
	}

	@Override
	public ArrayList<AdvInfo> getAdvInfos(Context context) {
		// Only setAdvInfos fills the memory copy; a list read from preferences is returned without
		// being cached.
		if (advInfos != null) return advInfos;

		ArrayList<AdvInfo> list = null;
		try {
			String json = prefs.getString("advinfo", null);
			if (!TextUtils.isEmpty(json)) {
				try {
					// The TypeToken carries the ArrayList<AdvInfo> element type, which a class
					// literal cannot; a parse failure returns null.
					list = (ArrayList<AdvInfo>) JsonCodec.getInstance().fromJson(json, new TypeToken<ArrayList<AdvInfo>>() {
					}.getType());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public void setAdvInfos(Context context, ArrayList<AdvInfo> infos) {
		// Memory is updated first. A serialization failure is swallowed, so preferences keep their
		// previous value.
		advInfos = infos;
		SharedPreferences.Editor editor = prefs.edit();
		try {
			editor.putString("advinfo", JsonCodec.getInstance().toJson(infos));
			editor.commit();
		} catch (Exception e) {

		}
	}


	@Override
	public OutsideUrlInfo getOutsideUrlInfo(Context context) {
		// Returns the static field when it is set. The local declared below shadows it, so a value
		// parsed from preferences is not cached.
		if (outsideUrlInfo != null) return outsideUrlInfo;

		OutsideUrlInfo outsideUrlInfo = null;
		try {
			String json = prefs.getString("outSideUrlInfo", null);
			if (!TextUtils.isEmpty(json)) {
				try {
					outsideUrlInfo = JsonCodec.getInstance().fromJson(json, OutsideUrlInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return outsideUrlInfo;
	}

	@Override
	public void setOutsideUrlInfo(Context context, OutsideUrlInfo outsideUrlInfo) {
		// Qualified with the class name because the parameter shadows the static field.
		PrefsSessionStore.outsideUrlInfo = outsideUrlInfo;
		SharedPreferences.Editor editor = prefs.edit();
		try {
			editor.putString("outSideUrlInfo", JsonCodec.getInstance().toJson(outsideUrlInfo));
			editor.commit();
		} catch (Exception e) {

		}
	}

	@Override
	public void setCustomInt(String key, int i) {
		// The prefix keeps custom keys apart from the store's own keys in the same file; for
		// example "USER_TYPE" is stored as "customsttings_USER_TYPE".
		key = CUSTOM_KEY_PREFIX + key;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, i);
		// The map is updated after the synchronous write, so a later getCustomInt returns i
		// without touching preferences.
		editor.commit();
		synchronized (customInts) {
			customInts.put(key, i);
		}
	}

	/**
	 * Returns -1 when the key was never stored; values are cached in memory.
	 */
	@Override
	public int getCustomInt(String key) {
		key = CUSTOM_KEY_PREFIX + key;
		// This check runs without the lock. The locked recheck below keeps two threads that both
		// miss from each reading preferences and inserting.
		if (customInts.containsKey(key)) {
			return customInts.get(key);
		}
		synchronized (customInts) {
			if (customInts.containsKey(key)) {
				return customInts.get(key);
			}
			int value = prefs.getInt(key, -1);
			customInts.put(key, value);
			return value;
		}
	}

    @Override
    public void setCustomString(String key, String value) {
		key = CUSTOM_KEY_PREFIX + key;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
		synchronized (customStrings) {
			customStrings.put(key, value);
		}
    }

    @Override
    public String getCustomString(String key) {
		key = CUSTOM_KEY_PREFIX + key;
		// containsKey is true for a cached null, so after its first lookup a missing key is
		// answered from memory.
		if (customStrings.containsKey(key)) {
			return customStrings.get(key);
		}
		synchronized (customStrings) {
			if (customStrings.containsKey(key)) {
				return customStrings.get(key);
			}
			String value = prefs.getString(key, null);
			customStrings.put(key, value);
			return value;
		}
    }
}
