/*
 * Stand-in for the customer-service chat SDK's message (com.hyphenate.chat, not served by any
 * registry): a text body, the contents (cards such as an order or a visited product), attributes,
 * and who sent it to whom. Kept in memory by ChatManager.
 */
package com.hyphenate.chat;

import com.hyphenate.helpdesk.model.Content;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Message {
    private final String msgId;
    private final String from;
    private final String to;
    private final String text;
    private final Direct direct;
    private final Type type;
    private final Map<String, Object> attributes = new HashMap<>();
    private final List<Content> contents = new ArrayList<>();

    private Message(String from, String to, String text, Direct direct, Type type) {
        this.msgId = UUID.randomUUID().toString();
        this.from = from;
        this.to = to;
        this.text = text;
        this.direct = direct;
        this.type = type;
    }

    /** A text message from the logged-in account to the given peer. */
    public static Message createTxtSendMessage(String content, String toUser) {
        return new Message(ChatClient.getInstance().currentUserName(), toUser, content == null ? "" : content,
                Direct.SEND, Type.TXT);
    }

    public void addContent(Content content) {
        if (content != null) {
            contents.add(content);
        }
    }

    public List<Content> getContents() {
        return new ArrayList<>(contents);
    }

    public void setAttribute(String key, int value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, JSONObject value) {
        attributes.put(key, value);
    }

    /** The attribute as a JSON object, or null when it is not set. */
    public JSONObject getJSONObjectAttribute(String key) throws JSONException {
        Object value = attributes.get(key);
        if (value == null || value instanceof JSONObject) {
            return (JSONObject) value;
        }
        return new JSONObject(value.toString());
    }

    public Direct direct() {
        return direct;
    }

    public Type getType() {
        return type;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getText() {
        return text;
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Type {
        TXT
    }
}
