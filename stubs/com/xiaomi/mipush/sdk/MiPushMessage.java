// Stand-in for the Xiaomi MiPush SDK (not served by any registry): only the members this app calls.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** A push message: content, its topic or alias, the notification title and description, extras. */
public class MiPushMessage implements Serializable {

    private final String content;
    private final String topic;
    private final String alias;
    private final String title;
    private final String description;
    private final HashMap<String, String> extra;

    MiPushMessage(String content, String topic, String alias, String title, String description,
                  Map<String, String> extra) {
        this.content = content;
        this.topic = topic;
        this.alias = alias;
        this.title = title;
        this.description = description;
        this.extra = extra == null ? new HashMap<String, String>() : new HashMap<>(extra);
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

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
