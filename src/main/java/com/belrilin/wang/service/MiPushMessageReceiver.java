/*
 * A Mi Push receiver that records the topic or alias of incoming messages and routes a clicked
 * notification to a screen. The click handler parses the message content JSON into a
 * MiPushContent. If the app is running, it maps the content's type string to a branch number and
 * opens a web, message, waste, finance or promotion activity, passing the content's file value as
 * a URL or a numeric id. Otherwise it starts SplashActivity with the raw values in a bundle.
 * onReceiveRegisterResult keeps the registration id after a successful register command.
 */
package com.belrilin.wang.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.belrilin.wang.R;
import com.belrilin.wang.model.MiPushContent;
import com.belrilin.wang.ui.Activities.PromotionDetailActivity;
import com.belrilin.wang.ui.SplashActivity;
import com.belrilin.wang.ui.WebActivity;
import com.belrilin.wang.ui.home.finance.FinanceDetailActivity;
import com.belrilin.wang.ui.home.waste.WasteBidZoneActivity;
import com.belrilin.wang.ui.home.waste.WasteProductDetailsActivity;
import com.belrilin.wang.ui.user.MessageActivity;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import app.nav.PhoneDialer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class MiPushMessageReceiver extends PushMessageReceiver {

    private static final String TAG = "MiPushMessageReceiver";
    private String mRegId;
    private String mTopic;
    private String mAlias;
    private String mAccount;
    private String mStartTime;
    private String mEndTime;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // A non-empty topic takes priority; the alias is stored only when the topic is empty.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        
        // Null here means the content was not valid JSON or lacked a required key, and then the
        // click does nothing.
        MiPushContent miPushContent = getContent(message);
        
        if (miPushContent != null) {
        	// A running app is routed straight to the target screen, and a cold start goes through
        	// SplashActivity.
        	if (PhoneDialer.isAppRunning(context)) {
        		if (!TextUtils.isEmpty(miPushContent.getType())) {
        			try {
					// 消息类型映射到下面的处理分支
					int type = -1;
					// Translates the server's type string into a branch number: for example, "3"
					// becomes 4, which opens WasteBidZoneActivity. Any string not listed leaves -1
					// and falls to the default branch, the message list.
					switch (miPushContent.getType()) {
					case "0":
					    type = 0;
					    break;
					case "1":
					    type = 2;
					    break;
					case "2":
					    type = 1;
					    break;
					case "3":
					    type = 4;
					    break;
					case "4":
					    type = 6;
					    break;
					case "5":
					    type = 8;
					    break;
					case "6":
					    type = 5;
					    break;
					case "7":
					    type = 9;
					    break;
					case "8":
					    type = 7;
					    break;
					case "9":
					    type = 10;
					    break;
					case "10":
					    type = 3;
					    break;
					case "11":
					    type = 11;
					    break;
					}
					
					switch (type) {
					case 0:
					    // Only messageType "11" opens the news detail, using the file value as the
					    // news id. Otherwise there is no break, so control falls through into case
					    // 1 and opens the message list.
					    if (miPushContent.getMessageType().equals("11")) {
						goNewsWeb(context, context.getString(R.string.headline_news_detail), null,Integer.parseInt(miPushContent.getFile()), 0);
						break;
					    }
					case 1:
					    goMessageActivity(context);
					    break;
					case 2:
					    goWebActivity(context, miPushContent);
					    break;
					case 3:
					    goSupplyBidWebActivity(context, miPushContent);
					    break;
					case 4:
					case 5:
					    context.startActivity(new Intent(context,
						WasteBidZoneActivity.class).setFlags(
						    Intent.FLAG_ACTIVITY_NEW_TASK));
					    break;
					case 6:
					case 7:
					    // The file value is parsed as a long product id.
					    context.startActivity(new Intent(context,
						WasteProductDetailsActivity.class).setFlags(
						    Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(
						    "INTENT_PRODUCT_ID", Long.parseLong(miPushContent.getFile())));
					    break;
					case 8:
					    Intent intent4 = new Intent(context,
						    FinanceDetailActivity.class);
					    intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					    // The file value is parsed as the int sent under INTENT_TYPE. Status 4 and
					    // index 2 are fixed.
					    intent4.putExtra("INTENT_TYPE",Integer.parseInt(miPushContent.getFile()));
					    intent4.putExtra("INTENT_STATUS", 4);
					    intent4.putExtra("INTENT_CURRENT_INDEX", 2);
					    context.startActivity(intent4);
					    break;
					case 9:
					case 10:
					    context.startActivity(new Intent(context,
						    PromotionDetailActivity.class).setFlags(
						    Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(
						    "INTENT_ACTIVITY_ID",Integer.parseInt(miPushContent.getFile())).putExtra(
						    "INTENT_ACTIVITY_TYPE",3));
					    break;
					case 11:
					    goNewsWeb(context, context.getString(R.string.headline_news_detail), null,Integer.parseInt(miPushContent.getFile()), 0);
					    break;
					default:
					    goMessageActivity(context);
					    Log.e(TAG, "This content type has not been defined yet ...");
					    break;
					}
				} catch (Exception e) {
				    // Catches parse failures of the file value and a null messageType, so a bad
				    // message opens nothing.
				    e.printStackTrace();
				}
        			
        		}
        	} else {
        		Intent intent = new Intent(context, SplashActivity.class);
        		Bundle bundle = new Bundle();
        		bundle.putString("title", "行业资讯");
        		// The splash screen gets the raw, unmapped type string and the file value under
        		// "url".
        		bundle.putString("url", miPushContent.getFile());
        		bundle.putString("INTENT_MESSAGE_TYPE", miPushContent.getType());
        		bundle.putBoolean("IS_OPERATION", true);
        		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		intent.putExtra("BUNDLE", bundle);
        		context.startActivity(intent);
        	}
        }
    }

    private void goWebActivity(Context context, MiPushContent miPushContent) {
	Intent intent2 = new Intent(context, WebActivity.class);
	intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	intent2.putExtra("title", "行业资讯");
	intent2.putExtra("currentType", 6);
	intent2.putExtra("url", miPushContent.getFile());
	intent2.putExtra("IS_OPERATION", true);
	context.startActivity(intent2);
    }
    
    /**
     * Public and static so other code can open a news detail. The branches here pass a null url
     * and rely on the id.
     */
    public static void goNewsWeb(Context context, String title,String url, int id, int newsType) {
	Intent intent = new Intent(context,WebActivity.class);
	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	intent.putExtra("title", title);
	intent.putExtra("url", url);
	intent.putExtra("id", id);
	intent.putExtra("newsType", newsType);
	intent.putExtra("IS_OPERATION", false);
	context.startActivity(intent);
    }
    
    private void goSupplyBidWebActivity(Context context,MiPushContent miPushContent) {
	Intent intent = new Intent(context,WebActivity.class);
	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	// Same screen as goWebActivity but with a different title, currentType 5 instead of 6.
	intent.putExtra("title", "供求资讯");
	intent.putExtra("currentType", 5);
	intent.putExtra("url", miPushContent.getFile());
	intent.putExtra("IS_OPERATION", true);
	context.startActivity(intent);
    }
    
    private void goMessageActivity(Context context) {
	Intent intent = new Intent(context,MessageActivity.class);
	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	// Extra set on every message-list launch from a notification.
	intent.putExtra("constant_key", true);
	context.startActivity(intent);
    }
    
    private MiPushContent getContent(MiPushMessage message) {
    	MiPushContent miPushContent = null;
    	try {
    	    miPushContent = new MiPushContent();
    	    JSONObject jsonObject = new JSONObject(message.getContent());
    	    // getString throws when a key is missing, so every key except mfile is required. Any
    	    // failure makes the method return null rather than a partly filled object.
    	    miPushContent.setCreateTimeStamp(jsonObject.getString("createtimestamp"));
    	    miPushContent.setDuration(jsonObject.getString("duration"));
    	    if (jsonObject.has("mfile")) {
    	    	miPushContent.setFile(jsonObject.getString("mfile"));
    	    }
    	    miPushContent.setMessage(jsonObject.getString("message"));
    	    miPushContent.setMessageType(jsonObject.getString("messageType"));
    	    miPushContent.setReceiver(jsonObject.getString("receiver"));
    	    miPushContent.setSender(jsonObject.getString("sender"));
    	    miPushContent.setSenderName(jsonObject.getString("senderName"));
    	    miPushContent.setTitle(jsonObject.getString("title"));
    	    miPushContent.setType(jsonObject.getString("type"));
    	} catch (Exception e) {
    	    miPushContent = null;
    	    e.printStackTrace();
    	}
    	return miPushContent;
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The first command argument, or null when there are none, is used as the registration id.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            // Result code 0 means success; only then is the registration id stored.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        } else {
            message.getReason();
        }
    }

    @SuppressLint("SimpleDateFormat")
    private static String getSimpleDate() {
        // "hh" is a 12-hour hour with no AM/PM marker, so 15:04:05 prints as 03:04:05.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd hh:mm:ss");
        return format.format(new Date());
    }
}
