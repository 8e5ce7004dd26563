/*
 * Declares the session storage contract that UserSession and GuideState call through: the login
 * user and last account, two regions, tab indexes, the fields kept by setWxUser, flags and a
 * timestamp, ad and URL info, and free-form custom values. PrefsSessionStore implements it on
 * SharedPreferences.
 */
package app.session;

import android.content.Context;

import com.belrilin.wang.model.AdvInfo;
import com.belrilin.wang.model.OutsideUrlInfo;
import com.belrilin.wang.model.Region;
import com.belrilin.wang.model.User;

import java.util.ArrayList;

public interface SessionStore {
	String getLastLoginAccount();
	void setLastLoginAccount(String account);
	
	User getLoginUser();
	void setLoginUser(User user);
	
	/**
	 * The current and actual regions are stored separately, and neither is derived from the other.
	 */
	void setCurrentRegion(Context context, Region position);
	Region getCurrentRegion(Context context);
	
	void setActualRegion(Context context, Region position);
	Region getActualRegion(Context context);
	
	void setCurrentIndex(Context context, int index);
	
	int getCurrentIndex();
	
	int getCurrentMallIndex(Context context);

	void setCurrentMallIndex(Context context, int index);
	
	/**
	 * 购物车切换tab记录
	 */
    int getShoppingCarIndex(Context context);

    void setShoppingCarIndex(Context context,int carIndex);

    void setWxUser(Context context, User user);
	User getWxUser(Context context);
	
	void setFirstInBidNotice(Context context, boolean isFirst);

	/** Whether the bid notice has not been shown yet: true until setFirstInBidNotice(false). */
	boolean isFirstInBidNotice(Context context);
	
	boolean hasAdvInfo(Context context);
	
	void setTimestamp(Context context, long timestamp);
	long getTimestamp(Context context);
	
	void setSupplyBid(Context context, int bit);
	int getSupplyBid(Context context);
	
	ArrayList<AdvInfo> getAdvInfos(Context context);
	void setAdvInfos(Context context, ArrayList<AdvInfo> infos);

    OutsideUrlInfo getOutsideUrlInfo(Context context);
    void setOutsideUrlInfo(Context context, OutsideUrlInfo outsideUrlInfo);

    /**
     * Keys are free-form and shared by all callers; GuideState uses NEED_SHOW_GUIDE and USER_TYPE.
     */
    void setCustomInt(String key, int i);
	int getCustomInt(String key);

	void setCustomString(String key, String value);
	String getCustomString(String key);
}
