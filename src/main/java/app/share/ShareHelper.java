/*
 * Opens the one-key share dialog for a product and reports the outcome both to the user, through
 * toasts, and to the server, through a share record. showShare fills the dialog with the product
 * name, note and link. Its result listener calls recordShareByPlatform on success (status 1) or
 * failure (status 2), but only when storeStats is non-null, while a cancel only shows a toast.
 * recordShareByPlatform turns the platform name into a rank code, recordShare writes the status
 * and rank into the caller's StoreStats object, and submitShare sends that object through OrderApi
 * on an IO thread and shows the server's message on the main thread.
 */
package app.share;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.rx.ApiObservable;

import app.api.OrderApi;
import app.api.RequestHelper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import app.nav.AppUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.model.StoreStats;
import com.mob.tools.utils.UIHandler;

import app.net.ApiResponse;

import app.util.ToastUtil;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ShareHelper {

    // 分享默认的Logo地址
    public final static String shareLogoUrl = RequestHelper.toWwwUrl("/images/logo/tradeapp/share/share_logo.png");


    public static void showShare( Context context, final String productName, final String note,
            final String linkUrl, final String shareUrl, final StoreStats storeStats) {
        final OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();

        // 分享的回调事件
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // 不修改各平台的分享内容
            }
        });
        // 分享结果的回调事件
        oks.setCallback(new PlatformActionListener() {
            // A failure always shows a toast, and the record call runs only when storeStats was
            // supplied.
            public void onError(Platform platform, int action, Throwable t) {
                // 统计分享所有平台的失败的次数
                if (storeStats != null) {
                    recordShareByPlatform(context, platform, storeStats, 2);
                }
                ToastUtil.showToast(context,R.string.share_failed);
            }

            public void onComplete(Platform platform, int action, HashMap<String,Object> res) {
                // The empty Message only carries the callback to UIHandler. The success toast is
                // shown by that callback, and the share record is submitted right after without
                // waiting for it.
                Message msg = new Message();

                // 统计分享所有平台的成功的次数
                UIHandler.sendMessage(msg, new Handler.Callback() {
                    public boolean handleMessage(Message msg) {
                        ToastUtil.showToast(context,R.string.share_success);
                        return false;
                    }
                });

                if(storeStats != null){
                    recordShareByPlatform(context, platform, storeStats, 1);
                }
            }

            public void onCancel(Platform platform, int action) {
                // A cancellation is neither counted nor recorded; it only shows a toast.
                ToastUtil.showToast(context,R.string.share_cancel);
            }
        });
        oks.setTitle(productName);
        oks.setTitleUrl(linkUrl);
        oks.setText(note);
        oks.setImageUrl("http://www.tradeapp.example/images/logo/tradeapp/share/share_logo.png");
        oks.setUrl(linkUrl);
        oks.setComment(note);
        // The site name comes from the app_name string resource of the core module.
        oks.setSite(context.getResources().getString(com.cytalia.core.R.string.app_name));
        oks.setSiteUrl(linkUrl);
        // 是否使用 通知方式 的分享进度条
        oks.setSilent(true);
        // 启动分享GUI
        oks.show(context);
    }


    public static void setTextWithPrefix(Platform.ShareParams paramsToShare, final String productName,
            final String note, final String linkUrl) {
        // The text is the name and the link joined with no separator; for example, name "Copper"
        // and link "/p/9" give "Copper/p/9". This replaces any text already set.
        paramsToShare.setText(productName + linkUrl);
    }


    public static void setTitleAndText(Platform.ShareParams paramsToShare, String productName,
            String note, String linkUrl) {
        // Overwrites both the title and the text of the given params.
        paramsToShare.setTitle(productName);
        paramsToShare.setText( note);
    }


    public static void recordShareByPlatform(Context context, Platform platform,
            StoreStats storeStats, int newStatus) {
        String platformName = platform.getName();
        // Each recognised name maps to its own rank code from 1 to 5 and is compared
        // case-sensitively. An unknown name, or a null one, records nothing.
        if (platformName != null) {
            //  QQ好友
            if (platformName.equals("QQ")) {
                recordShare(context, storeStats, newStatus, 1);
            }
            //  QQ空间
            else if (platformName.equals("QZone")) {
                recordShare(context, storeStats, newStatus, 2);
            }
            //  新浪微博
            else if (platformName.equals("SinaWeibo")) {
                recordShare(context, storeStats, newStatus, 5);
            }
            //  微信好友
            else if (platformName.equals("Wechat")) {
                recordShare(context, storeStats, newStatus, 3);
            }
            //  微信朋友圈
            else if (platformName.equals("WechatMoments")) {
                recordShare(context, storeStats, newStatus, 4);
            }
        }
    }


    /**
     * Overwrites stock (the share status, sent as target) and rank on the caller's storeStats before submitting. A later share reusing
     * the same object will see the previous values.
     */
    public static void recordShare(final Context context, final StoreStats storeStats,
            int note, int rank) {
        storeStats.setStock(note);
        storeStats.setRank(rank);
        submitShare(context, storeStats);
    }


    /**
     * 调用API完成分享之后到记录
     */
    public static void submitShare(final Context context, final StoreStats storeStats) {
        // saveShareRecord runs inside the subscribe callback, which subscribeOn moves to an IO
        // thread. observeOn delivers both consumers on the Android main thread, so the toasts
        // below run there.
        ApiObservable.create(new FlowableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(FlowableEmitter<ApiResponse> emitter) throws Exception {
                ApiObservable.emit(emitter,
                        OrderApi.saveShareRecord(context, storeStats));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        // A message toast appears only for a non-null, successful response that
                        // carries a message. Unsuccessful responses show nothing.
                        if (apiResponse != null && apiResponse.isSuccess() && apiResponse.getMessage() != null) {
                            ToastUtil.showToast(context, apiResponse.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any error emitted by the stream shows the generic network error instead
                        // of a specific message.
                        AppUtils.showNetworkError(context);
                    }
                });
    }
}
