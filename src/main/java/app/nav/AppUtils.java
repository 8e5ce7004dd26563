/*
 * Static helpers shared across screens. The navigation methods each build an Intent for a target
 * activity and attach string-keyed extras (INTENT_STOREID, INTENT_TYPE, INTENT_PRODUCT_ID,
 * INTENT_UID, contant_type), so these keys must match what the opened screens read. The remaining
 * helpers close database resources, cache the channel tag, throttle repeated clicks, map
 * trade-type labels to codes, format times and dates, and check input text against regular
 * expressions. The class itself keeps only two static fields of mutable state: the cached channel
 * and the last accepted click time. Date formatting builds a new SimpleDateFormat on each call, in
 * the default locale and time zone.
 */
package app.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.widget.Toast;

import com.belrilin.wang.R;
import com.belrilin.wang.model.StoreDetail;
import com.belrilin.wang.ui.StoreDetailActivity;
import com.belrilin.wang.ui.WebActivity;
import com.belrilin.wang.ui.home.waste.PublishWasteDetailsActivity;
import com.belrilin.wang.ui.home.waste.WasteBidListActivity;
import com.belrilin.wang.ui.home.waste.WasteProductDetailsActivity;
import com.belrilin.wang.ui.tab.MainActivity;
import com.belrilin.wang.ui.user.MyPublishListActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.api.RequestHelper;
import app.geo.AreaCache;
import app.geo.CacheProvider;
import app.session.UserSession;
import app.util.ToastUtil;
import app.util.DateUtils;

public class AppUtils {
    /**
     * Channel value read once from manifest metadata and then reused; it is volatile so a value
     * written on one thread is visible to the others.
     */
    private static volatile String channel = null;

    public static void openHomeInfo(Activity activity, int type){
        // Opens the waste info web page; the title and the address both come from string
        // resources, and type is passed through to WebActivity unchanged.
        WebActivity.startWaste(activity, activity.getString(R.string.waste_selection_2),
                activity.getString(R.string.url_home_info),true,type);
    }

    public static void openBidRule(Activity activity,int type){
        // The rule page address is the resource value converted by RequestHelper.toFlwUrl, with
        // the numeric type appended as text; for example, type 2 adds "2" to the end.
        String url = RequestHelper.toFlwUrl(activity.getString(R.string.waste_bid_rule))
                .concat(String.valueOf(type));
        WebActivity.startWaste(activity, activity.getString(R.string.bid_rule),url,true,type);
    }

    public static void openMyPublishList(Context context, int bid_id){
        Intent intent = new Intent(context, MyPublishListActivity.class);
        // bid_id selects the list content: 1 gives "chop", 2 gives "component", and any other
        // value, including 0 or a negative number, falls back to "waste".
        if (bid_id == 1) {
            intent.putExtra("contant_type", "chop");
        } else if (bid_id == 2) {
            intent.putExtra("contant_type", "component");
        } else {
            intent.putExtra("contant_type", "waste");
        }
        context.startActivity(intent);
    }



    public static Context getAppContext(Context context) {
        // Null-safe: a null context returns null instead of throwing.
        return (context == null ? null : context.getApplicationContext());
    }

    public static String getChannel(Context context) {
        // Only a non-null result stops later lookups, so if the metadata entry is absent the
        // lookup runs again on every call. Concurrent first calls may each perform the read.
        if (channel != null) {
            return channel;
        }
        channel = ToastUtil.getMetaData(context, "HLW_CHANNEL");
        return channel;
    }

    public static void closeDatabase(SQLiteDatabase database) {
        // Skips null and already-closed databases; an exception thrown by close is printed and
        // swallowed, so the caller never sees it.
        if (database != null && database.isOpen()) {
            try {
                database.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void closeCursor(Cursor cursor) {
        // Same rules as closeDatabase: null or already-closed cursors are skipped, and close
        // failures are only printed.
        if (cursor != null && !cursor.isClosed()) {
            try {
                cursor.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void resetState(Context context) {
        // Resets three separate caches in a fixed order: the image loader, the area cache, then
        // the date helper state.
        ImageLoader.clear(context);
        AreaCache.clearCache();
        DateUtils.reset();
    }

    public static void openStoreDetail(Activity activity, int mid, int type,
                                       int requestCode) {
        Intent intent = new Intent(activity, StoreDetailActivity.class);
        // mid is sent as the store id; the result returns to the calling activity's
        // onActivityResult with requestCode.
        intent.putExtra("INTENT_STOREID", mid);
        intent.putExtra("INTENT_TYPE", type);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openStoreDetailWithType(Context context, StoreDetail detail, int type) {
        Intent intent = new Intent(context, StoreDetailActivity.class);
        // detail must be non-null, because getPosition is called without a check, unlike in
        // openStoreDetailWithUid. The store id sent is detail.getPosition().
        intent.putExtra("INTENT_STOREID", detail.getPosition());
        intent.putExtra("INTENT_TYPE", type);
        context.startActivity(intent);
    }

    public static void openStoreDetailWithUid(Context context, StoreDetail detail){
        // A null detail only shows the no-store toast and opens nothing. Otherwise the type comes
        // from detail.getKind() and the current user's id is read from the cached session.
        if(detail == null){
            ToastUtil.showToast(context, R.string.no_store);
        }else {
            Intent intent = new Intent(context, StoreDetailActivity.class);
            intent.putExtra("INTENT_STOREID", detail.getPosition());
            intent.putExtra("INTENT_TYPE", detail.getKind());
            intent.putExtra("INTENT_UID", UserSession.getUserIdInt(CacheProvider.getCache(context)));
            context.startActivity(intent);
        }
    }

    public static void refreshMainTab(Context context) {
        // Acts only when the context is itself a MainActivity; any other context, including an
        // application context, is ignored.
        if (context instanceof MainActivity) {
            MainActivity activity = (MainActivity) context;
            if (activity != null) {
                activity.selectSecondTab();
            }
        }
    }

    public static void openMain(Context context, int typ) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("INTENT_TYPE", typ);
        context.startActivity(intent);
    }

    /**
     * 打开拆件产品、湿料产品、废料产品等物品详情
     * @param context
     * @param cls
     * @param productId
     */
    public static void openProductDetail(Context context, Class<?> cls, long productId) {
        // cls decides which detail screen opens; every screen receives the id as a long under
        // INTENT_PRODUCT_ID.
        Intent intent = new Intent(context, cls);
        intent.putExtra("INTENT_PRODUCT_ID", productId);
        context.startActivity(intent);
    }

    /**
     * 打开拆件产品、湿料产品、废料产品等物品详情
     * @param context
     * @param cls
     * @param productId
     * @param uid
     */
    public static void openProductDetailWithUid(Context context, Class<?> cls, long productId, int uid) {
        // Same as openProductDetail, and also sends the user id under INTENT_UID.
        Intent intent = new Intent(context, cls);
        intent.putExtra("INTENT_PRODUCT_ID", productId);
        intent.putExtra("INTENT_UID", uid);
        context.startActivity(intent);
    }

    /**
     * 打开废料详情
     * @param context
     * @param productId
     * @param bid_status
     * @param uid
     */
    public static void openWasteDetail(Context context, long productId, int bid_status, int uid) {
        // bid_status 1 opens the bid list and passes the user id, while 2 opens the publish
        // details without it; any other status starts nothing.
        if (bid_status == 1) {
            AppUtils.openProductDetailWithUid(context, WasteBidListActivity.class, productId, uid);
        }else if (bid_status == 2) {
            AppUtils.openProductDetail(context, PublishWasteDetailsActivity.class, productId);
        }
    }

    public static void openWasteProductDetail(Activity activity, long productId, int itemType, int myUid, int requestCode){
        // Only itemType 3 opens a screen, and any other value returns with no effect. Only the
        // product id is sent, and the result comes back with requestCode.
        if(itemType == 3){
            Intent intent = new Intent(activity, WasteProductDetailsActivity.class);
            intent.putExtra("INTENT_PRODUCT_ID", productId);
            activity.startActivityForResult(intent, requestCode);
        }
    }


    /**
     * Time of the last click that isFastClick let through, in epoch milliseconds. It starts at 0,
     * so the first call is never fast.
     */
    private static long lastClickTime;
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // A click within 2000 ms of the last accepted one counts as fast and does not move
        // lastClickTime, so the window is measured from the accepted click, not the latest tap.
        // Example: with a click accepted at 0 ms, a tap at 1500 returns true and a tap at 2500
        // returns false. A zero or negative gap, such as after a clock change, counts as not fast.
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 2000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static void showNetworkError(Context context) {
        ToastUtil.showToast(context, R.string.network_error);
    }


    /**
     * 将交易方式文字转换为对应的类型编号，无法识别时返回-1
     *
     * @param context
     * @param type
     * @return
     */
    public static int parseDealType(Context context, String type) {
        // Compares the label exactly against localized string resources, so the result depends on
        // the current locale's strings. Mapping: against_deal gives 2, dian_deal 3, dutchAction 1
        // and priceTranslate 0; null, empty or unknown text keeps -1.
        int dealType = -1;
        if (!TextUtils.isEmpty(type)) {
            if (type.equals(context.getString(R.string.against_deal))) {
                dealType = 2;
            } else if (type.equals(context.getString(R.string.dian_deal))) {
                dealType = 3;
            } else if (type.equals(context.getString(R.string.dutchAction))) {
                dealType = 1;
            } else if(type.equals(context.getString(R.string.priceTranslate))){
                dealType = 0;
            }
        }
        return dealType;
    }

    /**
     * 格式化秒数显示
     *
     * @param context
     * @param seconds
     * @return
     */
    public static String formatElapsed(Context context, int seconds) {
        String result;
        // The comparisons are strict, so a value exactly on a unit boundary falls to the smaller
        // unit, and the division truncates. 3600 s is not above 3600 and reads as 60 minutes;
        // 90000 s gives 1 day; 60 s or less, including zero and negative values, reads as just
        // now.
        if (seconds > 24 * 3600) {
            result = String.valueOf(seconds/(24*3600))+ context.getString(R.string.day)
                    + context.getString(R.string.beforeTime);
        } else if (seconds > 3600) {
            result = String.valueOf(seconds/3600)+  context.getString(R.string.hours)
                    + context.getString(R.string.beforeTime);
        } else if (seconds > 60) {
            result = String.valueOf(seconds/60) +   context.getString(R.string.minutes)
                    + context.getString(R.string.beforeTime);
        }else{
            result = String.valueOf(context.getString(R.string.justNow));
        }
        return result;
    }


    /**
     * 判断时间是否是当前日期
     *
     * @param date ：需要判断的时间  不为空
     * @return boolean
     */
    public static boolean isSameDay(Date date) {
        // Both calendars use the default time zone, and matching era, year and day-of-year
        // identifies one calendar day. A null date throws inside setTime.
        Calendar now = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        boolean isSameDay = (cal.get(Calendar.ERA) == now.get(Calendar.ERA))
                && (cal.get(Calendar.YEAR) == now.get(Calendar.YEAR))
                && (cal.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR));
        return isSameDay;
    }

    /**
     * 将日期转换成yyyy-MM-dd格式字符串
     *
     * @param date
     * @return
     */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * 将日期转换成yyyy-MM-dd HH:mm:ss 格式字符串
     *
     * @param date
     * @return
     */
    public static String formatDateTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }



    /**
     * 根据传入的日期格式化输出
     *
     * @param date
     * @return
     */
    public static String formatDateOrTime(Date date) {
        if (date == null) {
            // Checked here so that a null date fails with a clear message rather than deep inside
            // isSameDay.
            throw new IllegalArgumentException("date is null");
        }

        if (isSameDay(date)) {
            // Characters 11 to 15 of "yyyy-MM-dd HH:mm:ss" are HH:mm, so a time from today shows
            // only hour and minute, and any other day shows yyyy-MM-dd.
            return formatDateTime(date).substring(11, 16);
        } else {
            return formatDate(date);
        }
    }



    /**
     * 正整数和两位小数：^(([1-9]\d{0,9})|0)(\.\d{1,2})?$
     */
    public static boolean isPrice(CharSequence input) {
        // The integer part is 0 or 1 to 10 digits without a leading zero, optionally followed by a
        // dot and one or two digits: 0.5 and 12.34 pass, while 01, 12. and 12.345 fail. The
        // pattern is compiled on every call.
        String regex = "^(([1-9]\\d{0,9})|0)(\\.\\d{1,2})?$";
        Pattern pt = Pattern.compile(regex);
        Matcher mc = pt.matcher(input);
        return mc.matches();
    }

    /**
     * 判断是否为银行账号或信用卡
     */
    public static boolean isBankCard(CharSequence input) {
        // Exactly 16 or 19 digits with nothing else, so spaces or dashes fail.
        String regex = "^(\\d{16}|\\d{19})$";
        Pattern pt = Pattern.compile(regex);
        Matcher mc = pt.matcher(input);
        return mc.matches();
    }

    /**
     * 判断是否为用户名或真实姓名
     */
    public static boolean isValidName(CharSequence input) {
        String regex = "^([\\u4e00-\\u9fa5]+|([a-zA-Z]+\\s?)+)$";
        Pattern pt = Pattern.compile(regex);
        Matcher mc = pt.matcher(input);
        return mc.matches();
    }

    /**
     * 判断是否是合法的手机号码
     *
     * @param mobile 手机号码
     * @return boolean.
     */
    public static boolean isPhoneNumber(CharSequence mobile) {
        // Eleven characters: a three-character prefix from the listed groups followed by eight
        // digits.
        String regex = "^((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0,3,5-8])|(18[0-9]))\\d{8}$";
        Pattern pt = Pattern.compile(regex);
        Matcher mc = pt.matcher(mobile);
        return mc.matches();
    }

    /**
     * 判断是否是合法邮箱地址
     *
     * @param email 邮箱 地址
     * @return boolean.
     */
    public static boolean isEmail(CharSequence email) {
        // The domain must be a single label of lowercase letters or digits followed by .com, .cn,
        // .net or .com.cn, so upper-case domains and subdomains fail.
        String regex = "^[a-zA-Z0-9._%+-]+@[a-z0-9]+\\.(com|cn|net|com\\.cn)$";
        Pattern pt = Pattern.compile(regex);
        Matcher mc = pt.matcher(email);
        return mc.matches();
    }

    /**
     * 判断是否是合法的身份证号码
     *
     * @param input
     * @return
     */
    public static boolean isIdCard(CharSequence input) {
        String IDNumRegX = "(\\d{15}$)|(\\d{17}[0-9xX]$)";
        // Pattern.matches requires the whole input to match: 15 digits, or 17 digits followed by a
        // digit, x or X. This checks format only; isValidIdCardChecksum tests the check character.
        return Pattern.matches(IDNumRegX, input);
    }

    /**
     * 校验18位身份证号是否合法  校验规则如下：
     * 1.十七位数字本体码加权求和公式 S = Sum(Ai * Wi), i = 0...16，先对前17位数字的权求和 Ai:表示第i位置上的身份证号码数字值 Wi:表示第i位置上的加权因子 Wi: 7 9 10 5 8 4 2 1 6 3 7 9 10 5 8 4 2 2.计算模
     * Y = mod(S, 11) 3.通过模得到对应的校验码 Y: 0 1 2 3 4 5 6 7 8 9 10 校验码: 1 0 X 9 8 7 6 5 4 3 2
     *
     * @param input
     * @return
     */
    public static boolean isValidIdCardChecksum(CharSequence input) {
        boolean flag = true;
        // Inputs of any length other than 18 are not rejected here and return true; isIdCard is
        // the method that covers length and format.
        if (input.length() == 18) {
            int[] weight = new int[]{7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
            char[] check = new char[]{'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
            int sum = 0;
            for (int i = 0; i < 17; ++i) {
                // Each of the first 17 characters must be a digit, otherwise Integer.parseInt
                // throws NumberFormatException. Example: a weighted sum of 57 gives 57 % 11 = 2,
                // so the last character must be X.
                sum += weight[i] * Integer.parseInt(String.valueOf(input.charAt(i)));
            }

            // Compared after upper-casing, so a lower-case 'x' check character matches 'X' as
            // isIdCard accepts it.
            if (Character.toUpperCase(input.charAt(17)) != check[sum % 11]) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * 判断是否是合法的15位身份证号码
     *
     * @param input
     * @return
     */
    public static boolean isIdCard15(CharSequence input) {
        String IDNumRegX = "\\d{15}$";
        return Pattern.matches(IDNumRegX, input);
    }

    /**
     * 时间戳转换格式
     *
     * @param endTime
     * @return
     */
    public static String formatTimestamp(int endTime) {
        // endTime is in Unix seconds, and multiplying by 1000L widens to long before the product,
        // so large second counts do not overflow int. Zero or a negative value shows "--".
        if (endTime <= 0) {
            return "--";
        } else {
            return new SimpleDateFormat("yyyy/MM/dd").format(new Date(endTime * 1000L));
        }
    }

    /**
     * 获取距今天指定天数的日期字符串，格式 yyyy-MM-dd
     *
     * @param date 相距天数
     * @return 返回的日期
     */
    public static String getDateAfterDays(int date) {
        // date is a day offset from now: 1 is tomorrow and -1 is yesterday, and Calendar.add rolls
        // over months and years.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DATE, date);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    public static void showToast(Context context, String text, int gravity) {
        // Places the toast at the given gravity with no x or y offset.
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    /**
     * @param time 时间【秒】
     * @return
     */
    public static String formatRelativeTime(long time) {

        // time is in Unix seconds; millis is how long ago that moment was.
        Date date = new Date(time * 1000L);
        long millis = Calendar.getInstance().getTimeInMillis() - date.getTime();

        int ONE_SECOND = 1000;
        int ONE_MINUTE = 1000 * 60;
        int ONE_HOUR = 1000 * 60 * 60;
        int ONE_DAY = ONE_HOUR * 24;
        // The buckets truncate: under 60 s shows seconds, under an hour minutes, under a day
        // hours, and anything older shows yyyy-MM-dd. Example: 5,400,000 ms ago is 90 minutes,
        // which is past ONE_HOUR, so 5400000/3600000 gives 1小时前. A future time gives a negative
        // difference and lands in the seconds branch.
        if (millis < ONE_MINUTE) {
            return millis / ONE_SECOND + "秒前";
        } else if (millis < ONE_HOUR) {
            return millis / ONE_MINUTE + "分钟前";
        } else if (millis < ONE_DAY) {
            return millis / ONE_HOUR + "小时前";
        } else {
            // DateFormat.format accepts a Number, so the long millisecond value is formatted
            // directly without building a Date.
            return new SimpleDateFormat("yyyy-MM-dd").format(time * 1000L);
        }
    }



}
