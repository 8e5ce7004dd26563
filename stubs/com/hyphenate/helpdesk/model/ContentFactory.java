/*
 * Stand-in for the customer-service chat SDK's content factory (com.hyphenate.helpdesk.model, not
 * served by any registry). Each content starts empty, or with the string fields of the given JSON.
 */
package com.hyphenate.helpdesk.model;

import org.json.JSONObject;

import java.util.Iterator;

public class ContentFactory {
    public static OrderInfo createOrderInfo(JSONObject json) {
        return fill(new OrderInfo(), json);
    }

    public static VisitorTrack createVisitorTrack(JSONObject json) {
        return fill(new VisitorTrack(), json);
    }

    public static VisitorInfo createVisitorInfo(JSONObject json) {
        return fill(new VisitorInfo(), json);
    }

    public static AgentIdentityInfo createAgentIdentityInfo(JSONObject json) {
        return fill(new AgentIdentityInfo(), json);
    }

    public static QueueIdentityInfo createQueueIdentityInfo(JSONObject json) {
        return fill(new QueueIdentityInfo(), json);
    }

    private static <T extends Content> T fill(T content, JSONObject json) {
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                content.put(key, json.optString(key));
            }
        }
        return content;
    }
}
