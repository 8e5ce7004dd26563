/*
 * Represents one message for display and navigation. BUILDER reads it from a message list reply,
 * and the Parcel constructor and writeToParcel carry it between components in one fixed field
 * order. The fields have getters only, so after creation no method shown here changes a message.
 * hasAction and MESSAGE_TYPE_SYSTEM give callers the two checks the class defines on its codes.
 */
package com.belrilin.wang.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.JsonBuilder;
import app.net.JsonEntity;

/**
 * A message to the user: its type, subtype and action (what a tap opens), category, sender,
 * title, text and time, and the product or order it is about.
 */
public class UserMessage implements Parcelable, JsonEntity {

    private int type;
    private int subType;
    private int actionType;
    private int messageType;
    private int category;
    private String code;
    private String title;
    private String subtitle;
    private String content;
    /**
     * BUILDER always sets time, so it is null only on a message made with the no-argument
     * constructor.
     */
    private Date time;
    private String iconUrl;
    /**
     * entityId is a long read with optLong, while orderId and orderUid are strings, so the related
     * item and order ids are kept as the reply gives them.
     */
    private long entityId;
    private String orderId;
    private int orderType;
    private String orderUid;
    private String senderName;

    public int getType() {
        return type;
    }

    public int getSubType() {
        return subType;
    }

    public int getActionType() {
        return actionType;
    }

    public int getMessageType() {
        return messageType;
    }

    public int getCategory() {
        return category;
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getContent() {
        return content;
    }

    public Date getTime() {
        return time;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public long getEntityId() {
        return entityId;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getOrderUid() {
        return orderUid;
    }

    public String getSenderName() {
        return senderName;
    }

    /** The message type of a message the system sent, not a user. */
    public static final int MESSAGE_TYPE_SYSTEM = 1;

    /** Whether the message leads somewhere when tapped. */
    public boolean hasAction() {
        // Any nonzero action type counts. A reply without action_type, which optInt turns into 0,
        // gives a message that does nothing when tapped.
        return actionType != 0;
    }

    public UserMessage() {
    }

    protected UserMessage(Parcel in) {
        type = in.readInt();
        subType = in.readInt();
        actionType = in.readInt();
        messageType = in.readInt();
        category = in.readInt();
        code = in.readString();
        title = in.readString();
        subtitle = in.readString();
        content = in.readString();
        // The time arrives as its millisecond value, with -1 standing for a null time, so -1
        // becomes null and any other value becomes a new Date.
        long timeTime = in.readLong();
        time = timeTime == -1 ? null : new Date(timeTime);
        iconUrl = in.readString();
        entityId = in.readLong();
        orderId = in.readString();
        orderType = in.readInt();
        orderUid = in.readString();
        senderName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(subType);
        dest.writeInt(actionType);
        dest.writeInt(messageType);
        dest.writeInt(category);
        dest.writeString(code);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(content);
        // Writes -1 for a null time so the Parcel constructor can restore null; the order of all
        // writes must match the reads there.
        dest.writeLong(time == null ? -1 : time.getTime());
        dest.writeString(iconUrl);
        dest.writeLong(entityId);
        dest.writeString(orderId);
        dest.writeInt(orderType);
        dest.writeString(orderUid);
        dest.writeString(senderName);
    }

    public static final Creator<UserMessage> CREATOR = new Creator<UserMessage>() {
        @Override
        public UserMessage createFromParcel(Parcel in) {
            return new UserMessage(in);
        }

        @Override
        public UserMessage[] newArray(int size) {
            return new UserMessage[size];
        }
    };


    /**
     * Reads one message of the message list reply; create_time is seconds since the epoch.
     */
    public static final JsonBuilder BUILDER = new JsonBuilder() {
        @Override
        public UserMessage build(JSONObject json) throws JSONException {
            UserMessage message = new UserMessage();
            message.type = json.optInt("type");
            message.subType = json.optInt("sub_type");
            message.actionType = json.optInt("action_type");
            message.messageType = json.optInt("message_type");
            message.category = json.optInt("category");
            message.code = json.optString("code");
            message.title = json.optString("title");
            message.subtitle = json.optString("subtitle");
            // The message text is read from the key message, not content.
            message.content = json.optString("message");
            message.iconUrl = json.optString("icon_url");
            message.entityId = json.optLong("entity_id");
            message.orderId = json.optString("order_id");
            message.orderType = json.optInt("order_type");
            message.orderUid = json.optString("order_uid");
            message.senderName = json.optString("sender_name");
            // create_time is multiplied by 1000L in long arithmetic to get milliseconds, so
            // 1500000000 becomes 1500000000000. A missing create_time gives 0 and therefore the
            // epoch, not null.
            message.time = new Date(json.optLong("create_time") * 1000L);
            return message;
        }
    };
}
