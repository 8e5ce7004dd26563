/*
 * Chat screen for the customer-service conversation named in the launching intent's extras. It
 * hosts a KfChatFragment that receives the same extras as arguments, and binds the chat manager's
 * UI to that conversation. One second later it sends any pending product or order message
 * described in the "extra_bundle" extra. If no chat manager is available, it closes at once.
 * Pending delayed work is dropped when the activity is destroyed.
 */
package com.belrilin.wang.kf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;

import com.belrilin.wang.R;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.ChatManager;
import com.hyphenate.helpdesk.easeui.ui.BaseChatActivity;

public class CcwKfActivity extends BaseChatActivity {
    /**
     * Created on the main thread together with the activity, so the delayed runnable below runs on
     * the UI thread.
     */
    private Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ease_activity_chat);

        Intent intent = this.getIntent();
        // The launching intent must carry extras, or this line throws.
        toChatUsername = intent.getExtras().getString("extra_service_im_number");
        chatFragment = new KfChatFragment();
        chatFragment.setArguments(intent.getExtras());
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, chatFragment).commit();

        ChatManager manager = ChatClient.getInstance().chatManager();
        if (manager != null) {
            manager.bindChatUI(toChatUsername);
            // The send runs 1000 ms later; fragment commit() is asynchronous, so the fragment is
            // attached well after the transaction above.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendPendingMessage();
                }
            }, 1000);
        } else {
            finish();
        }
    }

    private void sendPendingMessage() {
        // The bundle comes from KFLoginActivity.buildChatBundle. Only the two source values below
        // send anything; a null bundle, a null source or any other value sends nothing.
        Bundle bundle = getIntent().getBundleExtra("extra_bundle");
        if (bundle != null) {
            String from = bundle.getString("INTENT_FROM");
            Parcelable typeParcel = bundle.getParcelable("INTENT_TYPE_PAR");
            if (from != null) {
                switch (from) {
                    case "FROM_PRODUCT_DETAIL":
                        chatFragment.sendTrackMessage(typeParcel);
                        break;
                    case "FROM_ORDER_DETAIL":
                        chatFragment.sendOrderMessage(typeParcel);
                        break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops a sendPendingMessage that is still waiting, so it cannot run against a
            // destroyed activity and fragment.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
