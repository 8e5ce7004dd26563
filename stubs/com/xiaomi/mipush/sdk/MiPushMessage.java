/*
 * Stand-in for the push SDK's message (com.xiaomi.mipush.sdk, not served by any registry): the
 * content of a push and the topic or alias it was sent to. The push service is not rebuilt.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private final String content;
    private final String topic;
    private final String alias;

    public MiPushMessage(String content, String topic, String alias) {
        this.content = content;
        this.topic = topic;
        this.alias = alias;
    }

    public String getContent() {
        return content;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }
}
