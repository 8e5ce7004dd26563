/*
 * Starts screens with intents that carry one extra each, under the IntentKeys that the target
 * screens read, and reads those extras back on the receiving side. Senders and readers pair by
 * key: startWithString pairs with getOrderId, getKeyword and getSinglePhotoUrl; startWithId and
 * startForResult(Context) pair with getOrderType and getRoleKey; startWithData pairs with
 * getCachedStoreInfo and getRoleKey. Result screens finish through setResultAndFinish, whose flag
 * picks RESULT_OK or RESULT_CANCELED.
 */
package app.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import com.belrilin.wang.model.MallOrder;
import com.belrilin.wang.ui.WebActivity;

import app.constants.IntentKeys;

/**
 * Opens screens with their extras and finishes screens with a result. The extras go under the keys
 * that the receiving screens read (IntentKeys): an int under INTENT_TYPE, a Bundle under BUNDLE, a
 * Parcelable under INTENT_TYPE_PAR, a String under contant_type.
 */
public class Navigator {

    private Navigator() {
    }

    public static void open(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    /**
     * Opens a URL in the app's web screen.
     */
    public static void open(Activity activity, String url) {
        // The page opens with an empty title.
        WebActivity.startWeb(activity, "", url);
    }

    public static void startWithBundle(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(IntentKeys.bundle, bundle);
        context.startActivity(intent);
    }

    public static void startWithId(Context context, Class<?> cls, int id) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(IntentKeys.intentType, id);
        context.startActivity(intent);
    }

    public static void startWithData(Context context, Class<?> cls, Parcelable data) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(IntentKeys.intentTypePar, data);
        context.startActivity(intent);
    }

    /**
     * The data under INTENT_TYPE_PAR, for a result under the request code.
     */
    public static void open(Activity activity, Class<?> cls, Parcelable data, int requestCode) {
        // Same as startForResult with a Parcelable; only the argument order differs.
        startForResult(activity, cls, data, requestCode);
    }

    public static void startWithString(Context context, Class<?> cls, String value) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(IntentKeys.contantType, value);
        context.startActivity(intent);
    }

    /**
     * The context must be an Activity, which gets the result. The request code also goes under
     * INTENT_TYPE, where the screens started this way read their mode (the address manager, the
     * category pickers).
     */
    public static void startForResult(Context context, Class<?> cls, int requestCode) {
        Intent intent = new Intent(context, cls);
        // The cast below throws ClassCastException for any other kind of context.
        intent.putExtra(IntentKeys.intentType, requestCode);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public static void startForResult(Activity activity, Class<?> cls, int requestCode, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        // Unlike the fragment variant, this sets the bundle extra even when the bundle is null.
        intent.putExtra(IntentKeys.bundle, bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Started through the fragment, so that the fragment gets the result.
     */
    public static void startForResult(Activity activity, Fragment fragment, Class<?> cls, int requestCode,
                                      Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtra(IntentKeys.bundle, bundle);
        }
        // The activity serves only as the intent's context; the result goes to the fragment's
        // onActivityResult.
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startForResult(Activity activity, Class<?> cls, Parcelable data, int requestCode) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra(IntentKeys.intentTypePar, data);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    public static void setResultAndFinish(Activity activity, Intent data, boolean ok) {
        activity.setResult(ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        activity.finish();
    }

    public static String getOrderId(Activity activity) {
        return activity.getIntent().getStringExtra(IntentKeys.contantType);
    }

    public static int getOrderType(Activity activity) {
        // 0 when the screen was started without an int under INTENT_TYPE.
        return activity.getIntent().getIntExtra(IntentKeys.intentType, 0);
    }

    /**
     * The order's id: that of the order under INTENT_TYPE_PAR when a list row hands the whole order,
     * else the int under INTENT_TYPE.
     */
    public static int getRoleKey(Activity activity) {
        Parcelable order = activity.getIntent().getParcelableExtra(IntentKeys.intentTypePar);
        if (order instanceof MallOrder) {
            // The order id is kept as text; an id that is not a decimal int throws
            // NumberFormatException.
            return Integer.parseInt(((MallOrder) order).getId());
        }
        // Any other Parcelable, or none, falls back to the int, which is 0 when absent.
        return activity.getIntent().getIntExtra(IntentKeys.intentType, 0);
    }

    public static boolean isStoreUser(Activity activity) {
        // isStoreUser and isEditable read the same boolean key, so its meaning depends on the
        // screen that sent it; it is false when absent.
        return activity.getIntent().getBooleanExtra(IntentKeys.intentTypeBoolean, false);
    }

    public static boolean isEditable(Activity activity) {
        return activity.getIntent().getBooleanExtra(IntentKeys.intentTypeBoolean, false);
    }

    public static String getKeyword(Activity activity) {
        return activity.getIntent().getStringExtra(IntentKeys.contantType);
    }

    public static String getSinglePhotoUrl(Activity activity) {
        return activity.getIntent().getStringExtra(IntentKeys.contantType);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> T getCachedStoreInfo(Activity activity) {
        // Unchecked: the type the caller assigns to decides the cast, and a different Parcelable
        // fails there with ClassCastException; the result is null when the extra is absent.
        return (T) activity.getIntent().getParcelableExtra(IntentKeys.intentTypePar);
    }
}
