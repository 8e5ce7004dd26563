/*
 * Sends order and product-track messages into the current customer-service conversation, building
 * their payloads with ProductKfHelper. CcwKfActivity.sendPendingMessage calls one of the two send
 * methods depending on where the chat was opened from. Clicks on message bubbles are passed to
 * ProductKfHelper, and the default handling still runs afterwards.
 */
package com.belrilin.wang.kf;

import android.os.Parcelable;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.ui.CustomChatFragment;
import com.hyphenate.helpdesk.model.VisitorTrack;

public class KfChatFragment extends CustomChatFragment {
    @Override
    public void sendOrderMessage(Parcelable typeParcel) {
        // The text body is empty; the order info added as content carries the payload. Nothing is
        // sent if creation returns null.
        Message message = Message.createTxtSendMessage("", toChatUsername);
        if (message != null) {
            message.addContent(ProductKfHelper.buildOrderInfo(typeParcel));
            attachMessageAttrs(message);
            ChatClient.getInstance().getChat().sendMessage(message);
        }
    }

    @Override
    public void sendTrackMessage(Parcelable typeParcel) {
        Message message = Message.createTxtSendMessage("", toChatUsername);
        if (message != null) {
            VisitorTrack track = ProductKfHelper.buildVisitorTrack(message, typeParcel);
            // Tags the message with the product type, in addition to the visitor track content
            // added next.
            message.setAttribute("TYPE_KF_RECORD", ProductKfHelper.getProductType(typeParcel));
            message.addContent(track);
            attachMessageAttrs(message);
            ChatClient.getInstance().getChat().sendMessage(message);
        }
    }

    @Override
    public boolean onMessageBubbleClick(final Message message) {
        ProductKfHelper.handleMessageClick(getActivity(), message);
        //消息框点击事件，这里不做覆盖，如需覆盖，return true
        return false;
    }

}
