/*
 * Stand-in for the share SDK's platform (cn.sharesdk.framework, not served by any registry): a
 * named share target, and the content shared to it. The social services are not rebuilt.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_SHARE = 9;

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The content of one share, by field name (title, text, url...). */
    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<>();

        public void set(String key, Object value) {
            params.put(key, value);
        }

        public void setText(String text) {
            set("text", text);
        }

        public void setTitle(String title) {
            set("title", title);
        }

        public HashMap<String, Object> toMap() {
            return new HashMap<>(params);
        }
    }
}
